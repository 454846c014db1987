/*
 * Shows a short message that closes itself after a set number of seconds. builder() must be called
 * first, because it creates the Dialog that the other setters and show() use. The setters return
 * this, so the calls can be chained. show() starts the timer that dismisses the dialog.
 */
package com.app.baselibrary.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.widget.TextView
import com.app.baselibrary.R

/**
 * A short tip that closes itself: TipDialog(context).builder().setTitle(..).setTime(seconds)
 * .setCancelable(..).show().
 */
class TipDialog(private val context: Context) {

    /**
     * This is lateinit, so calling setTitle, setCancelable or show before builder() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog
    /**
     * Seconds the tip stays up; it is 1 unless setTime changes it.
     */
    private var time = 1

    fun builder(): TipDialog {
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.view_tip_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return this
    }

    fun setTitle(title: String?): TipDialog {
        // The tip_title view can only be found after builder() has set the content view.
        dialog.findViewById<TextView>(R.id.tip_title).text = title
        return this
    }

    /** How many seconds the tip stays up. */
    fun setTime(seconds: Int): TipDialog {
        time = seconds
        return this
    }

    fun setCancelable(cancelable: Boolean, canceledOnTouchOutside: Boolean): TipDialog {
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return this
    }

    fun show() {
        dialog.show()
        // The delay is in milliseconds, so setTime(3) gives 3000. Multiplying by 1000L keeps the
        // product a Long.
        Handler(Looper.getMainLooper()).postDelayed({
            // If the dialog is cancelable, the user may already have closed it before the timer
            // fires.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }, time * 1000L)
    }
}
