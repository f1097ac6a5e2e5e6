/*
 * Shows the lines in a list. They come from storage when it holds them; otherwise they are fetched
 * once through DashboardViewModel and stored, so later openings skip the request. Tapping a row
 * publishes that line on the activity-scoped SharedViewModel, where the dashboard in the same
 * activity can read it, and then pops this fragment. The back button pops it without a choice.
 */
package com.garraro.freevpn.secure.ui.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.databinding.FragmentLineBinding
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.util.CommonUtil
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.viewmodel.DashboardViewModel
import com.garraro.freevpn.secure.viewmodel.SharedViewModel

/** The line list; a tap hands the line to the dashboard through SharedViewModel and goes back. */
class LineFragment : Fragment() {
    private var _binding: FragmentLineBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any use outside that range throws,
     * because onDestroyView sets the backing field to null.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so each opening fetches into a fresh instance; sharedViewModel, by
     * contrast, is shared through the activity.
     */
    private val viewModel: DashboardViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.backBtn.setOnClickListener { parentFragmentManager.popBackStack() }
        val stored = StorageUtil.getLines()
        if (stored != null) {
            showLines(stored)
        } else {
            // Only a success is handled; on failure no adapter is set and the list stays empty.
            // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
            viewModel.lineResult.observe(viewLifecycleOwner) { result ->
                result.onSuccess {
                    StorageUtil.saveLines(it)
                    showLines(it)
                }
            }
            viewModel.lineList()
        }
    }

    private fun showLines(lines: List<Line>) {
        binding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_line, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val line = lines[position]
                holder.itemView.findViewById<TextView>(R.id.lineName).text = line.title
                // A flag with no matching asset decodes to null, which clears the icon. For
                // example, flag us reads flags/us.png.
                holder.itemView.findViewById<ImageView>(R.id.lineIcon)
                    .setImageBitmap(CommonUtil.loadImageFromAssets(holder.itemView.context, "flags/${line.flag}.png"))
                holder.itemView.setOnClickListener {
                    sharedViewModel.setResult(line)
                    parentFragmentManager.popBackStack()
                }
            }

            override fun getItemCount() = lines.size
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
