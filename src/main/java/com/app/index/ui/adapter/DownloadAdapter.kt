/*
 * Drives a transfer list that mixes header rows and file rows in one adapter. Each item's type
 * picks one of four layouts registered in init, and convert binds the fields for that type.
 * Headers get a title, and in-progress headers also get the tv_all_start/tv_all_end pair switched
 * by isShowStart. In-progress rows get speed, size, progress and a play icon driven by loadstatus.
 * Finished rows get time, name and size plus several tap targets. All taps are reported through
 * the adapter's child-click listener, so the hosting screen handles them by view id.
 */
package com.app.index.ui.adapter

import android.util.Log
import android.widget.ImageView
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Utils
import com.app.index.R
import com.app.index.entity.UploadDownloadEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DownloadAdapter(data: MutableList<UploadDownloadEntity>?) :
    BaseMultiItemQuickAdapter<UploadDownloadEntity, BaseViewHolder>(data) {

    /**
     * Every type an item can report needs a layout registered here, so that the base adapter can
     * inflate the right row for it.
     */
    init {
        addItemType(HEAD_LOAD, R.layout.index_item_upload_download_head_load)
        addItemType(HEAD_SUCCESS, R.layout.index_item_upload_download_head_success)
        addItemType(CONTENT_LOAD, R.layout.index_item_upload_download_load)
        addItemType(CONTENT_SUCCESS, R.layout.index_item_upload_download_success)
    }


    companion object {
        const val HEAD_LOAD = 0
        const val HEAD_SUCCESS = 1
        const val CONTENT_LOAD = 2
        const val CONTENT_SUCCESS = 3
    }

    /**
     * Chooses the visible header button: false shows tv_all_end and hides tv_all_start, and true
     * does the reverse. It is read only in convert, so a change appears only after the header row
     * is bound again.
     */
    var isShowStart = false


    override fun convert(helper: BaseViewHolder?, item: UploadDownloadEntity?) {

        // A null item, or a type outside the four constants, binds nothing.
        when (item?.getItemTypeOrNull()) {
            HEAD_LOAD -> {
                helper?.addOnClickListener(R.id.tv_all_start)
                helper?.addOnClickListener(R.id.tv_all_end)
                helper?.setGone(R.id.tv_all_end, !isShowStart)
                helper?.setGone(R.id.tv_all_start, isShowStart)
                helper?.setText(R.id.tv_title_name, item.mHederTitle)


            }
            HEAD_SUCCESS -> {

                helper?.setText(R.id.tv_title_name, item.mHederTitle)
            }
            CONTENT_LOAD -> {

                helper?.setGone(R.id.img, Utils.isExt(item.ext?:"") == 3)
                helper?.setGone(R.id.img1, Utils.isExt(item.ext?:"") != 3)

                when (Utils.isExt(item.ext?:"")) {
                    1 -> {
                        helper?.setImageResource(R.id.img1, R.mipmap.index_ic_wenjianjia)
                    }
                    2 -> {
                        helper?.setImageResource(R.id.img1, R.mipmap.index_ic_wenjian)
                    }
                    3 -> {
                        GlideImageUtil.loadCenterCropImage(mContext, item.save_name,
                            helper?.getView<ImageView>(R.id.img))
                    }
                }
                // speed, currentSize and progress must be non-null for these rows, since a null
                // throws. A speed of zero or less shows the waiting text instead of a "/s" rate.
                if(item.speed!! > 0) {
                    helper?.setText(R.id.tv_speed, Utils.FormetFileSize(item.speed!!) + "/s")
                }else {
                    helper?.setText(R.id.tv_speed, "等待下载")
                }
                Log.i("我是下载流程",item.speed!!.toString())
                // The speed text is hidden while loadstatus is 2, the paused state. The play icon
                // uses the same test.
                helper?.setGone(R.id.tv_speed, item.loadstatus != 2)
                helper?.setText(R.id.tv_title, item.file_name)
                // Shows progress as the formatted currentSize, then "/", then item.size exactly as
                // given.
                helper?.setText(R.id.tv_size,
                    Utils.FormetFileSize(item.currentSize!!) + "/" + item.size)
                // progress is shown as a whole number with a percent sign, e.g. 45 becomes "45%".
                helper?.setText(R.id.tv_progress, item.progress!!.toString() + "%")

                //播放按钮的状态更新
                helper?.setImageResource(R.id.tv_bofang, if (item.loadstatus == 2) R.mipmap.index_ic_bofang else R.mipmap.index_ic_bofang_gray)
                helper?.addOnClickListener(R.id.tv_bofang)

            }
            CONTENT_SUCCESS -> {
                // When update_time is null, toString yields the text "null".
                helper?.setText(R.id.tv_title_name, item?.update_time.toString())
                helper?.setText(R.id.tv_file_name, item?.file_name)
                helper?.setText(R.id.tv_size, item?.size)

                helper?.setGone(R.id.img, Utils.isExt(item?.ext?: "") == 3)
                helper?.setGone(R.id.img1, Utils.isExt(item?.ext?: "") != 3)

                // Four views in a finished row report taps, and the listener tells them apart by
                // view id.
                helper?.addOnClickListener(R.id.tv_detail)
                helper?.addOnClickListener(R.id.ll_success)
                helper?.addOnClickListener(R.id.img1)
                helper?.addOnClickListener(R.id.img)
                when (Utils.isExt(item?.ext?: "")) {
                    1 -> {
                        helper?.setImageResource(R.id.img1, R.mipmap.index_ic_wenjianjia)

                    }
                    2 -> {
                        helper?.setImageResource(R.id.img1, R.mipmap.index_ic_wenjian)

                    }
                    3 -> {

                        GlideImageUtil.loadCenterCropImage(mContext, item?.save_name,
                            helper?.getView<ImageView>(R.id.img))
                    }
                }
            }
        }
    }


}
