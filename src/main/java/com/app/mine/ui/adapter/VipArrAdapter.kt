/*
 * Fills mine_item_avatar rows from GoodsListEntity.Bean items. It loads product_url into img_vip
 * with GlideImageUtil's center-crop loader and sets the title and content text.
 */
package com.app.mine.ui.adapter

import android.widget.ImageView

import com.app.baselibrary.utils.GlideImageUtil
import com.app.mine.R
import com.app.mine.entity.GoodsListEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VipArrAdapter (data:MutableList<GoodsListEntity.Bean>?) : BaseQuickAdapter<GoodsListEntity.Bean, BaseViewHolder>(R.layout.mine_item_avatar, data){
    override fun convert(helper: BaseViewHolder, item: GoodsListEntity.Bean) {
        GlideImageUtil.loadCenterCropImage(mContext, item.product_url, helper.getView<ImageView>(R.id.img_vip))
        helper.setText(R.id.tv_name, item.title)
        helper.setText(R.id.tv_content, item.content)
    }
}
