/*
 * Binds a conversation row: an avatar loaded from portraitUri, the name, the latest message, and a
 * time text derived from sentTime.
 */
package com.app.index.ui.adapter

import android.widget.ImageView
import com.app.baselibrary.utils.DateTimeUtils
import com.app.baselibrary.utils.GlideImageUtil
import com.app.index.R
import com.app.index.entity.IMMessageEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class IMMessageAdapter(data: List<IMMessageEntity>?) :
    BaseQuickAdapter<IMMessageEntity, BaseViewHolder>(R.layout.index_item_message_im, data) {


    override fun convert(helper: BaseViewHolder, item: IMMessageEntity) {
        GlideImageUtil.loadCenterCropImage(mContext,item.portraitUri,helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_user_name,item.name)
        helper.setText(R.id.content,item.latestMessage)
        // sentTime must be non-null, since a null throws before the text is set. The formatting
        // itself is left to DateTimeUtils.getTimeDistanceByHour.
        helper.setText(R.id.time,DateTimeUtils.getTimeDistanceByHour(item.sentTime!!))

    }


}
