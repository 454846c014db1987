/*
 * Binds each RecordEntity into a row of the delete list: name, size, a title, a preview or icon,
 * and a check mark. The code from Utils.isExt decides which of the two image views is visible and
 * which fixed label ends the title. Taps on img_check go to the adapter's child-click listener.
 * The check image reflects isCheck only when the row is bound.
 */
package com.app.index.ui.adapter

import android.widget.ImageView
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Utils
import com.app.index.R
import com.app.index.entity.RecordEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DeleteFileAdapter(data: List<RecordEntity>?) : BaseQuickAdapter<RecordEntity, BaseViewHolder>(R.layout.index_item_file_delete, data) {


    override fun convert(helper: BaseViewHolder, item: RecordEntity) {
        helper.addOnClickListener(R.id.img_check)
        helper.setText(R.id.tv_file_name, item.file_name)
        helper.setText(R.id.tv_size, item.size)
        // setGone shows a view when its flag is true, so code 3 shows img and hides img1, and
        // every other code does the reverse.
        helper.setGone(R.id.img, Utils.isExt(item.ext?:"") == 3)
        helper.setGone(R.id.img1, Utils.isExt(item.ext?:"") != 3)
        when (Utils.isExt(item.ext?:"")) {
            1 -> {
                helper.setImageResource(R.id.img1, R.mipmap.index_ic_wenjianjia)
                // The parts are joined with no separator, e.g. update_time "T" and log_type_text
                // "L" give "TL文件夹".
                helper.setText(R.id.tv_title_name, item.update_time+item.log_type_text+"文件夹")
            }
            2 -> {
                helper.setImageResource(R.id.img1, R.mipmap.index_ic_wenjian)
                helper.setText(R.id.tv_title_name, item.update_time+item.log_type_text+"视频")
            }
            3 -> {
                helper.setText(R.id.tv_title_name, item.update_time+item.log_type_text+"图片")
                GlideImageUtil.loadCenterCropImage(mContext, item.save_name,
                    helper.getView<ImageView>(R.id.img))
            }
        }
        // isCheck must be non-null here, because a null value throws before the icon is set.
        helper.setImageResource(R.id.img_check,if (item.isCheck!!)  R.mipmap.index_ic_xuanzhong else R.mipmap.index_ic_weixuanzhong)


    }


}
