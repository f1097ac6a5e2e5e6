/*
 * Hosts the language picker: it shows a translated heading, fills the list through LanguageAdapter
 * and reacts to a chosen locale. A choice is saved and sent to SharedViewModel. It is then applied
 * to AppConfig.LANG and LanguageManager, after which a new DashboardActivity starts and the
 * hosting activity finishes. The back button instead passes the stored line, if any, to
 * SharedViewModel and pops the back stack.
 */
package com.garraro.freevpn.secure.ui.language

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.config.AppConfig
import com.garraro.freevpn.secure.databinding.FragmentLanguageBinding
import com.garraro.freevpn.secure.model.LocaleDict
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.util.DeviceIdUtil
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.viewmodel.SharedViewModel

class LanguageFragment : Fragment() {
    private var _binding: FragmentLanguageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var languageAdapter: LanguageAdapter

    private val tips: MutableMap<String, String> = mutableMapOf()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // SharedViewModel
        sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
        setupUI()

        _binding?.backBtn?.setOnClickListener {
            val line = StorageUtil.getCustomLine()
            // The back stack is popped even when no line has been stored.
            if (line != null) {
                sharedViewModel.setResult(line)
            }
            // 返回
            parentFragmentManager.popBackStack()
        }
    }



    private fun setupUI() {
        // The translated text is kept in tips under its key as well as shown as the heading.
        tips["060"] = LanguageManager.translate("060")
        binding.tvChooseLanguage.text = tips["060"]
    }

   private fun setupRecyclerView() {
    languageAdapter = LanguageAdapter(
        { item -> Log.d("===>>>", item.toString()) },
        { locale -> handleLocaleSelected(locale) }
    )
    binding.recyclerView.apply {
        adapter = languageAdapter
        layoutManager = LinearLayoutManager(context)
    }
}

    private fun handleLocaleSelected(locale: LocaleDict) {
        // Called from the adapter's tap handler, so this save runs before the adapter saves the
        // same item.
        StorageUtil.saveCustomLocale(locale)
        sharedViewModel.setLocale(locale)
        val language = DeviceIdUtil.getLocale()
        AppConfig.LANG = language
        // switchLanguage is skipped when DeviceIdUtil.getLocale returns null.
        AppConfig.LANG?.let { LanguageManager.switchLanguage(it) }

        // Starting a new DashboardActivity and finishing the hosting one closes this picker as
        // soon as a locale is chosen.
        startActivity(Intent(requireActivity(), DashboardActivity::class.java))
        requireActivity().finish()
    }



    private fun showToast(message: String) {
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment keeps no destroyed view; binding throws after
        // this.
        _binding = null
    }
}
