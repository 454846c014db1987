/*
 * Shows each past search as a short label in a list row.
 */
package com.app.index.ui.adapter

import com.app.index.R
import com.app.index.entity.SrarchEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchHistroyAdapter(data: List<SrarchEntity>?) :
    BaseQuickAdapter<SrarchEntity, BaseViewHolder>(R.layout.index_item_select_img, data) {

    override fun convert(helper: BaseViewHolder, item: SrarchEntity) {

            // Text longer than three characters is cut to two plus "...", e.g. "abcd" becomes
            // "ab...". Text of three characters or fewer is shown whole. A null search_content
            // throws.
            if (item.search_content?.length!! > 3) {
                helper.setText(R.id.name, item.search_content!!.substring(0, 2) + "...")
            } else {
                helper.setText(R.id.name, item.search_content)
            }

    }
}
