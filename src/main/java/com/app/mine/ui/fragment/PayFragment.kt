/*
 * Shows a bottom dialog with an amount passed in through its arguments and lets the user pick one
 * of two payment options, then reports the choice. onCreateDialog builds a titleless Dialog in the
 * BottomDialog style and pins its window to the bottom at full width. It then calls initView,
 * which wires the views. Clicks on the radio buttons update type. Tapping tv_pay dismisses the
 * dialog and passes type to the listener registered through setOnSuccessClikListener. Nothing is
 * reported unless that listener was set before the tap.
 */
package com.app.mine.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.app.mine.R

class PayFragment : DialogFragment() {

    /**
     * 1 matches rb_zhifubao, which initView checks by default, and 2 matches rb_wechat.
     */
    private var type = 1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.BottomDialog)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.mine_dialog_pay_money)
        dialog.setCanceledOnTouchOutside(true)

        // 将属性设置给窗体
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN//输入法显示后，可以顶起布局
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The !! throws if the dialog has no window.
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes // 获取对话框当前的参数值

        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
        // screen width and take only the height of its content. Assigning attributes back to the
        // window applies the change.
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp

        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {
        // The cast throws if the arguments are missing or "content" is absent or not a String.
        val content = arguments?.get("content") as String
        dialog.findViewById<TextView>(R.id.total).text = content
        // This checks the button visually. type already starts at 1, so the state matches it
        // without a click.
        dialog.findViewById<RadioGroup>(R.id.RadioGroup).check(R.id.rb_zhifubao)
        dialog.findViewById<RadioButton>(R.id.rb_zhifubao).setOnClickListener {
            type = 1
        }
        dialog.findViewById<RadioButton>(R.id.rb_wechat).setOnClickListener {
            type = 2
        }
        dialog.findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // Dismisses the dialog before notifying the listener, so the listener runs after the
            // dismiss has started.
            this@PayFragment.dialog.dismiss()
            onSuccessClickListener?.OnSuccess(type)
        }
    }

    /**
     * 定义接口，实现其onclick方法的实例对象作为该回调的参数
     */
    interface OnSuccessClickListener {
        fun OnSuccess(type:Int)
    }

    /**
     * Replaces any previously registered listener.
     */
    fun setOnSuccessClikListener(listener: OnSuccessClickListener) {
            onSuccessClickListener = listener
    }

    // 用于接口回调
    private var onSuccessClickListener: OnSuccessClickListener? = null
}
