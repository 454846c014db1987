/*
 * Shows a single shared PopupWindow, either over the activity's decor view at a given gravity or
 * dropped below an anchor view, and dims the activity while it is open. The window is built on
 * first use and kept in a companion field. Its dismiss listener restores full opacity and clears
 * the field, so the next call builds a fresh window. If a popup is still held, a later call reuses
 * it and only swaps in new content, ignoring the new width and height.
 */
package com.app.baselibrary.utils

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import com.app.baselibrary.R

class PopUtils {
    companion object {
        internal var mPopupWindow: PopupWindow? = null

        /**
         *
         * @param contentView 需要展示的view
         * @param type 展示的位置 垂直方向的位置：Gravity.CENTER_HORIZONTAL，Gravity.CENTER，Gravity.RIGHT
         * @param activity 所在的activity
         * @param width PopupWindow宽度 ViewGroup.LayoutParams.MATCH_PARENT
         * @param height PopupWindow高度 ViewGroup.LayoutParams.MATCH_PARENT
         * @param flag 是否向下展开popupWindow（1是；0否）
         * @param view 锚点view
         */

        fun showPopwindow(contentView: View, type: Int, activity: Activity, width: Int, height: Int, flag: Int, view: View): PopupWindow {
            if (mPopupWindow == null) {
                mPopupWindow = PopupWindow(contentView, width, height, true)
            }
            // The value 0x000000 has zero alpha, so the background drawn behind the content is
            // fully transparent.
            mPopupWindow!!.setBackgroundDrawable(ColorDrawable(0x000000))
            mPopupWindow!!.setFocusable(true)
            //设置点击外面可以关闭
            mPopupWindow!!.setOutsideTouchable(true)
            mPopupWindow!!.setContentView(contentView)
            mPopupWindow!!.setAnimationStyle(R.style.PopAnimationStyle)
            // Any flag other than 1 shows the window at location with type as its gravity and a
            // 0,0 offset; only 1 drops it below the anchor view.
            if (flag != 1) {
                mPopupWindow!!.showAtLocation(activity.window.decorView, type, 0, 0)
                PopUtils.darkenBackgroud(0.6f, activity.window)

                // Clearing mPopupWindow here is what lets the next showPopwindow call create a new
                // window with fresh dimensions.
                mPopupWindow!!.setOnDismissListener {
                    PopUtils.darkenBackgroud(1.0f, activity.window)
                    mPopupWindow!!.dismiss()
                    mPopupWindow = null
                }
            } else {
                mPopupWindow!!.showAsDropDown(view)
                PopUtils.darkenBackgroud(0.6f, activity.window)
                mPopupWindow!!.setOnDismissListener {
                    PopUtils.darkenBackgroud(1.0f, activity.window)
                    mPopupWindow!!.dismiss()
                    mPopupWindow = null
                }
            }
            return mPopupWindow!!
        }


        /**
         * Sets the alpha of the whole activity window, so 0.6 leaves it 60% opaque and 1.0
         * restores it; a null bgcolor throws at the !! below.
         */
        internal fun darkenBackgroud(bgcolor: Float?, window: Window) {
            val lp = window.attributes
            lp.alpha = bgcolor!!
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = lp
        }
    }
}
