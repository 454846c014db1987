/*
 * Shows a small, centred VIP upgrade prompt as a dialog with a transparent window background. The
 * prompt can be cancelled with back or closed with its close icon. Its second button closes the
 * prompt and opens the route "/mine/VIPActivity". No state is kept between showings; each call to
 * onCreateDialog builds a new dialog.
 */
package com.app.index.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.index.R

class UpgradeVIPFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)//去除标题
        dialog.setContentView(R.layout.index_fragment_add_vip)
        // Lets the back key dismiss the prompt; outside-touch behaviour is left at the style's
        // default.
        dialog.setCancelable(true)
        // A transparent window background, so only the layout's own background shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val params = dialog.window!!.attributes
        params.gravity = Gravity.CENTER//设置内容显示的位置
        // Wrap-content width lets the layout set the card's size instead of filling the screen.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT//设置宽度匹配内容
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT//设置高度匹配内容
        dialog.window!!.attributes = params

        //初始化界面数据
        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {
        dialog.findViewById<ImageView>(R.id.tv_close).setOnClickListener {
            // Dismisses through the fragment's own dialog property, which refers to the dialog
            // built in onCreateDialog once it is shown.
            this@UpgradeVIPFragment.dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            // The prompt is dismissed before navigation starts, so it is already closed when the
            // VIP screen opens.
            this@UpgradeVIPFragment.dialog.dismiss()
            ARouter.getInstance().build("/mine/VIPActivity").navigation()
        }
    }
}
