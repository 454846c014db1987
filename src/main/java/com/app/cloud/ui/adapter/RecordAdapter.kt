/*
 * Binds each file-transfer record, held as a string-keyed map, into an item_record_file row of a
 * BaseQuickAdapter list. The value Utils.isExt returns for "ext" picks the branch: 3 loads
 * "save_name" into the img view through Glide, and any other value shows img1 instead, with 1 and
 * 2 setting a folder or file icon there. The title joins "update_time", "log_type_text" and a
 * suffix chosen by the branch.
 */
package com.app.cloud.ui.adapter

import android.widget.ImageView
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Utils
import com.app.cloud.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RecordAdapter(data: List<Map<String, Any>>?) : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_record_file, data) {

    override fun convert(helper: BaseViewHolder?, item: Map<String, Any>?) {
        // getValue throws NoSuchElementException for a missing key, so each map must hold
        // "file_name", "size", "ext", "update_time" and "log_type_text", plus "save_name" for the
        // image branch.
        helper?.setText(R.id.tv_file_name,item?.getValue("file_name").toString())
        item?.getValue("size")?.toString()?.let { helper?.setText(R.id.tv_size, it) }
        // tv_all and ll_1 become child-click targets, reported to the item-child listener set by
        // the adapter's owner.
        helper?.addOnClickListener(R.id.tv_all)
        helper?.addOnClickListener(R.id.ll_1)
        // setGone shows the view when the flag is true and sets it GONE otherwise, so each row
        // shows exactly one of img and img1.
        helper?.setGone(R.id.img,Utils.isExt(item?.getValue("ext").toString()) ==3)
        helper?.setGone(R.id.img1,Utils.isExt(item?.getValue("ext").toString()) !=3)

        when (Utils.isExt(item?.getValue("ext").toString())) {
            1 -> {
                helper?.setImageResource(R.id.img1, R.mipmap.index_ic_wenjianjia)
                helper?.setText(R.id.tv_title_name,item?.getValue("update_time").toString()+(item?.getValue("log_type_text").toString()+"文件夹"))
                helper?.setGone(R.id.tv_all,true)
            }
            2 -> {
                helper?.setImageResource(R.id.img1, R.mipmap.index_ic_wenjian)
                helper?.setGone(R.id.tv_all,false)
                helper?.setText(R.id.tv_title_name,item?.getValue("update_time").toString()+(item?.getValue("log_type_text").toString()+"视频"))
            }
            3 -> {
                helper?.setText(R.id.tv_title_name,item?.getValue("update_time").toString()+(item?.getValue("log_type_text").toString()+"图片"))
                GlideImageUtil.loadCenterCropImage(mContext,
                    item?.getValue("save_name").toString(), if (helper != null) {
                        helper.getView<ImageView>(R.id.img)
                    } else {
                        null
                    }
                )
                helper?.setGone(R.id.tv_all,false)

            }
        }
    }
}
