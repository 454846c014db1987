/*
 * Renders a sectioned list of file transfers with four row layouts: a header row and a content row
 * for running transfers, and a header row and a content row for finished ones. convert picks the
 * branch from each item's type and fills text and icons from the item. It also registers child
 * click targets, so the hosting screen's child-click listener gets taps on the start-all,
 * pause-all, play, detail and icon views.
 */
package com.app.index.ui.adapter

import android.widget.ImageView
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Utils
import com.app.index.R
import com.app.index.entity.ProgressEntity
import com.app.index.entity.UploadDownloadEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.io.File

class UploadAdapter(data: MutableList<UploadDownloadEntity>?):BaseMultiItemQuickAdapter<UploadDownloadEntity,BaseViewHolder>(data) {

    /**
     * These are the view-type codes. init maps each code to its layout, and an item is bound only
     * if its type is one of them.
     */
    companion object{
        const val HEAD_LOAD = 0
        const val HEAD_SUCCESS = 1
        const val CONTENT_LOAD = 2
        const val CONTENT_SUCCESS = 3
    }

    /**
     * Only the running-transfers header reads this, and only while it is being bound, so a change
     * shows after that row is bound again. True shows the start-all button and false shows the
     * pause-all button.
     */
    var isShowStart = false
    private var progressEntity = ProgressEntity()

    init {
        addItemType(HEAD_LOAD, R.layout.index_item_upload_download_head_load)
        addItemType(HEAD_SUCCESS, R.layout.index_item_upload_download_head_success)
        addItemType(CONTENT_LOAD, R.layout.index_item_upload_download_load)
        addItemType(CONTENT_SUCCESS, R.layout.index_item_upload_download_success)
    }

    fun progressEntit(entity:ProgressEntity){
        this.progressEntity = entity
    }

    override fun convert(
        helper: BaseViewHolder?,
        item: UploadDownloadEntity?
    ) {
        // A null item gives a null type, so no branch runs and the row is not bound.
        when (item?.getItemTypeOrNull()) {
            HEAD_LOAD -> {
                helper?.addOnClickListener(R.id.tv_all_start)
                helper?.addOnClickListener(R.id.tv_all_end)
                // Exactly one of the two header buttons is visible at any time.
                helper?.setGone(R.id.tv_all_end, !isShowStart)
                helper?.setGone(R.id.tv_all_start, isShowStart)
                helper?.setText(R.id.tv_title_name, item.mHederTitle)
            }
            HEAD_SUCCESS -> {
                helper?.setText(R.id.tv_title_name, item.mHederTitle)
            }
            CONTENT_LOAD -> {
                // Image files (isExt result 3) show the thumbnail view and hide the icon view.
                // Every other result does the reverse.
                helper?.setGone(R.id.img, Utils.isExt(item.ext?:"") == 3)
                helper?.setGone(R.id.img1,Utils.isExt(item.ext?:"") != 3)
                when(Utils.isExt(item.ext?:"")){
                    1 ->{//文件夹
                        helper?.setImageResource(R.id.img1,R.mipmap.index_ic_wenjianjia)
                    }
                    2 ->{//普通文件
                        helper?.setImageResource(R.id.img1,R.mipmap.index_ic_wenjian)
                    }
                    3 ->{//图片
                        GlideImageUtil.loadCenterCropImage(mContext,File(item.file_name!!),helper?.getView<ImageView>(R.id.img))
                    }
                }
                // speed must not be null here, or the !! throws. A speed of zero or below shows
                // the placeholder text instead of a rate.
                if(item.speed!! > 0){
                    helper?.setText(R.id.tv_speed, "${Utils.FormetFileSize(item.speed!!)}/s")
                }else{
                    helper?.setText(R.id.tv_speed, "准备上传")
                }
                // Speed is hidden while loadstatus is 2, the paused state.
                helper?.setGone(R.id.tv_speed,item.loadstatus != 2)

                helper?.setText(R.id.tv_title, "${Utils.getFileName(item.file_name!!)}.${item.ext}")//标题
                // The total is size converted to Long and multiplied by 1000 before formatting, so
                // size 2048 becomes 2048000. currentSize is formatted unchanged.
                helper?.setText(R.id.tv_size,"${Utils.FormetFileSize(item.currentSize!!)}/${Utils.FormetFileSize(item.size!!.toLong() * 1000)}")
                helper?.setText(R.id.tv_progress, "${item.progress!!}%")
                helper?.setImageResource(R.id.tv_bofang, if(item.loadstatus == 2) R.mipmap.index_ic_bofang else R.mipmap.index_ic_bofang_gray)
                helper?.addOnClickListener(R.id.tv_bofang)
            }
            CONTENT_SUCCESS -> {
                helper?.setText(R.id.tv_title_name, item.update_time.toString())
                helper?.setText(R.id.tv_file_name, item.file_name)
                helper?.setText(R.id.tv_size, item.size)
                helper?.setGone(R.id.img, Utils.isExt(item.ext?:"") == 3)
                helper?.setGone(R.id.img1,Utils.isExt(item.ext?:"") != 3)
                helper?.addOnClickListener(R.id.tv_detail)
                helper?.addOnClickListener(R.id.ll_success)
                helper?.addOnClickListener(R.id.img1)
                helper?.addOnClickListener(R.id.img)
                when(Utils.isExt(item.ext?:"")){
                    1 ->{//文件夹
                        helper?.setImageResource(R.id.img1,R.mipmap.index_ic_wenjianjia)
                    }
                    2 ->{//普通文件
                        helper?.setImageResource(R.id.img1,R.mipmap.index_ic_wenjian)
                    }
                    3 ->{//图片
                        // Unlike the running row, the finished row loads its thumbnail from
                        // save_name rather than from a local File built from file_name.
                        GlideImageUtil.loadCenterCropImage(mContext,item.save_name,helper?.getView<ImageView>(R.id.img))
                    }
                }
            }
        }
    }
}
