package com.app.baselibrary.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.app.baselibrary.R

/**
 * A small loading dialog (spinner and "加载中..."); a touch outside does not close it.
 */
class ProgressDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.view_progress_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    companion object {
        /** Creates the dialog and shows it. */
        @JvmStatic
        fun show(context: Context): ProgressDialog {
            val dialog = ProgressDialog(context)
            dialog.show()
            return dialog
        }
    }
}
