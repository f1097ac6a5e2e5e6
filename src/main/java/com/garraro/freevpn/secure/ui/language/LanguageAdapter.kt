/*
 * Shows the stored locales as rows with flag, label and check mark, and keeps one row marked.
 * onBindViewHolder restores the mark for the saved locale. A tap clears the previously marked
 * holder, marks the tapped one, reports it through onLocaleSelected and saves it via StorageUtil.
 */
package com.garraro.freevpn.secure.ui.language

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.model.LocaleDict
import com.garraro.freevpn.secure.util.CommonUtil
import com.garraro.freevpn.secure.util.StorageUtil

class LanguageAdapter(
    private val onItemClick: (LocaleDict) -> Unit,
    private val onLocaleSelected: (LocaleDict) -> Unit // 添加一个自定义回调
) : RecyclerView.Adapter<LanguageHolder>() {
    // 语言列表
    var language = StorageUtil.getLocaleDict() ?: listOf()
    /**
     * Read once at construction, so the row marked on each bind is the locale saved before this
     * adapter existed.
     */
    val olditem = StorageUtil.getCustomLocale()

    /**
     * Holder last drawn as selected. A tap uses it to reset that row before marking the new one.
     * It is null until a saved row is bound or a row is tapped.
     */
    var selectedHolder: LanguageHolder? = null

    var _pos = 0

    // 上下文
    var context: Context? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LanguageHolder {
        // 获取上下文
        context = parent.context
        // 生成布局
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_language_cell, parent, false)
        return LanguageHolder(view)
    }

    /**
     * 设置cell选中
     * @param {LanguageHolder} holder
     */
    private fun setCellSelect(holder: LanguageHolder, item: LocaleDict) {
        // 更新UI
        holder.checkImg.setImageResource(R.drawable.i_dianxuan2)
        holder.baseLayout.setBackgroundResource(R.drawable.line_cell_bg)
        // Only taps reach this callback; restoring the mark on bind sets the same look directly.
        onLocaleSelected(item) // 调用自定义回调
    }

    /**
     * 设置cell未选中
     * @param {LanguageHolder} holder
     */
    private fun setCellUnselected(holder: LanguageHolder, item: LocaleDict) {
        // 更新UI
        holder.checkImg.setImageResource(R.drawable.i_dianxuan1)
        holder.baseLayout.setBackgroundResource(R.color.white)
    }

    /**
     * 绑定数据
     * @param {LanguageHolder} holder
     */
    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        // 数据
        val item = language[position]
        // 标签名
        holder.titleText.text = item.label

        // Every bind starts from the unselected look because a recycled holder may still show
        // another row's mark.
        setCellUnselected(holder, item)
        // 选中语言
        if (olditem != null) {
            if(item.code == olditem.code){
                // 缓存
                selectedHolder = holder
                // 设置cell选中
                holder.checkImg.setImageResource(R.drawable.i_dianxuan2)
                holder.baseLayout.setBackgroundResource(R.drawable.line_cell_bg)
            }
        }


        // cell点击
        holder.itemView.setOnClickListener {
            // 取消之前选中的cell
            if (selectedHolder != null) {
                setCellUnselected(selectedHolder!!, item)
            }
            setCellSelect(holder, item)
            StorageUtil.saveCustomLocale(item)
            // 缓存
            selectedHolder = holder
        }
        // For a flag of "de" this loads flags/de.png; before onCreateViewHolder has set context,
        // the bitmap is null.
        holder.imgFlag.setImageBitmap(context?.let { CommonUtil.loadImageFromAssets(it, "flags/" + item.flag + ".png") })
    }

    // 承载数据
    override fun getItemCount(): Int {
        // 条目
        return language.size
    }
}
