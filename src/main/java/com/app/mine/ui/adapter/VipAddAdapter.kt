/*
 * Binds VipEntity rows to mine_item_vip_add items and marks one row as chosen. The chosen index is
 * kept in mPosition. convert compares it with each holder's adapterPosition and sets isSelected on
 * both the row container and the check image. After setPostion, rows already on screen only redraw
 * once the caller refreshes the adapter.
 */
package com.app.mine.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.mine.R
import com.app.mine.entity.VipEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VipAddAdapter (data:MutableList<VipEntity>?) : BaseQuickAdapter<VipEntity, BaseViewHolder>(R.layout.mine_item_vip_add, data){
    /**
     * Starts at 0, so the first row shows as selected before any choice is made.
     */
    private var mPosition:Int = 0
    fun setPostion(position:Int){
        mPosition = position
    }
    override fun convert(helper: BaseViewHolder, item: VipEntity) {
        helper.setText(R.id.tv_title, item.goods_name)
        // The description view is hidden when goods_desc is null or empty.
        helper.setVisible(R.id.tv_content, !item.goods_desc.isNullOrEmpty())
        helper.setText(R.id.tv_content, item.goods_desc)
        helper.setText(R.id.tv_price_old, item.original_price)
        helper.setText(R.id.tv_price, item.goods_price)
        // Assigning the flags property directly sets strikethrough for the original price.
        helper.getView<TextView>(R.id.tv_price_old).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        helper.getView<LinearLayout>(R.id.ll_check).isSelected = (mPosition==helper.adapterPosition)
        helper.getView<ImageView>(R.id.img_check).isSelected = (mPosition==helper.adapterPosition)
    }

}
