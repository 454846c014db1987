/*
 * Binds a system message row by copying title, content and create_time straight into three text
 * views, with no formatting.
 */
package com.app.index.ui.adapter

import com.app.index.R
import com.app.index.entity.SysMessageEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SysMessageAdapter(data: List<SysMessageEntity>?) :
    BaseQuickAdapter<SysMessageEntity, BaseViewHolder>(R.layout.index_item_message_sys, data) {


    override fun convert(helper: BaseViewHolder, item: SysMessageEntity) {
        helper.setText(R.id.tv_user_name,item.title)
        helper.setText(R.id.content,item.content)
        helper.setText(R.id.time,item.create_time)
    }


}
