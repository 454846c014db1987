/*
 * Shows short messages to the user. Two of the methods reuse one cached system Toast kept in
 * mToast, and the third builds a new TipDialog on every call. Because the toast is shared, the
 * method that last set its text and duration decides what the next show displays.
 */
package com.app.baselibrary.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import com.app.baselibrary.base.BaseApp
import com.app.baselibrary.view.TipDialog

object Toa {

    private var mToast: Toast? = null

    /**
     *  系统的toast
     */
    fun showSysToast(context: Context, txt: String) {
        if (mToast == null) {
            // The application context, since the shared toast outlives the caller's Activity.
            mToast = Toast.makeText(context.applicationContext, txt, Toast.LENGTH_SHORT)
        }
        mToast?.setText(txt)
        // showToast may have left the shared toast long.
        mToast?.duration = Toast.LENGTH_SHORT
        mToast?.show()
    }

    /**
     * 默认吐司
     **/
    fun showToast(text: String) {
        // 只创建一次，之后复用同一个 Toast
        if (mToast == null) {
            mToast =
                Toast.makeText(BaseApp.getInstance(), text, Toast.LENGTH_LONG)
            // Gravity is set only when the toast is first created here. A toast first made by
            // showSysToast keeps its default position, even when showToast later shows it.
            mToast!!.setGravity(Gravity.CENTER, 0, 0)
        } else {
            mToast!!.setText(text)
            mToast!!.duration = Toast.LENGTH_LONG
        }
        mToast!!.show()
    }


    /**
     *提示图片+信息
     **/
    fun showToast(context: Context, text: String){
        TipDialog(context).builder().setTitle(text).setTime(1)
                .setCancelable(true, true)
                .show()
    }


}
