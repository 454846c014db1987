/*
 * Inflates one row per FileEntity and registers only tv_detail for child clicks. No field of the
 * item is written into the row.
 */
package com.app.index.ui.adapter

import com.app.index.R
import com.app.index.entity.FileEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MoreFileAdapter(data: List<FileEntity>?) :
    BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.index_item_file_more, data) {


    override fun convert(helper: BaseViewHolder, item: FileEntity) {
       helper.addOnClickListener(R.id.tv_detail)
    }


}
