/*
 * Shows file types for the search filter, each with its logo and name. A name is coloured
 * color_FF0025 when its id equals currentType and color_111111 otherwise. currentType starts at
 * -1, and changing it does not redraw rows by itself.
 */
package com.galnovex.sns.im.activity.search.view

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galnovex.sns.im.R

import java.util.ArrayList

class SearchFileTypeAdapter(arrayList: ArrayList<SearchFileFilterView.FileType>) :
    BaseQuickAdapter<SearchFileFilterView.FileType, BaseViewHolder>(
        arrayList
    ) {
    var currentType = -1

    init {
        // Set here because the constructor passes only the data list to BaseQuickAdapter.
        mLayoutResId = R.layout.layout_file_search_type_adapter
    }

    override fun convert(helper: BaseViewHolder, item: SearchFileFilterView.FileType) {
        helper.setImageResource(R.id.iv_file_type_logo, item.logo)
        helper.getView<TextView>(R.id.tv_file_type_name).apply {
            text = item.name
            setTextColor(
                ContextCompat.getColor(
                    mContext,
                    if (this@SearchFileTypeAdapter.currentType == item.id) R.color.color_FF0025 else R.color.color_111111
                )
            )
        }
    }
}
