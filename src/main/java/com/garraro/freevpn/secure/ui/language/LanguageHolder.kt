/*
 * Looks up a language row's four views once per inflated layout, so LanguageAdapter can set them
 * on every bind without searching again.
 */
package com.garraro.freevpn.secure.ui.language

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garraro.freevpn.secure.R

class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var baseLayout : LinearLayout = itemView.findViewById(R.id.cell_base_layout)
    var checkImg : ImageView = itemView.findViewById(R.id.checkbox)
    var titleText : TextView = itemView.findViewById(R.id.titleLabel)
    var imgFlag : ImageView = itemView.findViewById(R.id.imgFlag)
}
