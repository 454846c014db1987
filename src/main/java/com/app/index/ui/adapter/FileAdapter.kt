/*
 * Binds a file row with its name, its creation time and a preview. The ext code chooses between a
 * center-cropped image load and a fixed icon. Taps on tv_detail are reported through the adapter's
 * child-click listener.
 */
package com.app.index.ui.adapter

import android.widget.ImageView
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Utils
import com.app.index.R
import com.app.index.entity.FileEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FileAdapter(data: List<FileEntity>?) :
    BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.index_item_file, data) {


    override fun convert(helper: BaseViewHolder, item: FileEntity) {
        helper.addOnClickListener(R.id.tv_detail)
        helper.setText(R.id.tv_title, item.file_name)
        helper.setText(R.id.tv_time, item.create_time)

        // A null ext is passed as an empty string. Code 3 shows img and loads save_name into it,
        // while other codes show img1 instead.
        helper.setGone(R.id.img, Utils.isExt(item.ext?: "") == 3)
        helper.setGone(R.id.img1, Utils.isExt(item.ext?: "") != 3)
        when (Utils.isExt(item.ext?: "")) {
            1 -> {
                helper.setImageResource(R.id.img1, R.mipmap.index_ic_wenjianjia)
            }
            2 -> {
                helper.setImageResource(R.id.img1, R.mipmap.index_ic_wenjian)
            }
            3 -> {
                GlideImageUtil.loadCenterCropImage(mContext, item.save_name,helper.getView<ImageView>(R.id.img))
            }

        }

    }


}
