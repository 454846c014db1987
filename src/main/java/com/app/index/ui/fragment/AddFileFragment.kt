/*
 * Shows a full-width bottom dialog whose options either hand a choice (1 or 2) back to the host
 * listener or create a folder under the parent id. Folder creation runs as a loop: the typed name
 * goes to the presenter's checkFileName, the answer comes back in doSuccess, and an accepted name
 * is sent to upDownFile while a rejected one reopens the prompt. Any other success or failure
 * closes the dialog, calls OnMsg and posts event 104. Callers pass arguments built by getBundle
 * and register the listener before the options are clicked.
 */
package com.app.index.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpDialogFragment
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.app.baselibrary.view.MyAlertDialog
import com.app.index.R
import com.app.index.ui.contract.IndexContract
import com.app.index.ui.presenter.IndexPresenter

@Route(path = "/index/AddFileFragment")
class AddFileFragment : MvpDialogFragment<IndexContract.Presenter, IndexContract.MvpView>(), IndexContract.MvpView {
    /**
     * Parent id for the check and the upload, read in initView from the "id" argument that
     * getBundle writes.
     */
    var pid = ""
    /**
     * Keeps the last typed name, because doSuccess runs later, after the check, and must upload
     * that same name.
     */
    var mFileName = ""
    /**
     * Optional; when null, the option clicks only dismiss the dialog.
     */
    private var onSuccessClickListener: OnSuccessClickListener? = null
    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): IndexContract.MvpView {
        return this
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): IndexContract.Presenter {
        return IndexPresenter()
    }

    /**
     * Builds the dialog here rather than inflating a fragment view, so the click handlers are
     * wired on the dialog's own content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.index_fragment_file_add)
        dialog.setCancelable(true)
        // The keyboard stays hidden at first, and the window pans rather than resizes when the
        // folder prompt opens.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val params = dialog.window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {
        pid = getArguments()?.getString("id").toString()
        dialog.findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dialog.dismiss()
        }
        // Options 1 and 2 are not handled here; the dialog closes and the host decides through
        // OnSuccess.
        dialog.findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            dialog.dismiss()
            if (onSuccessClickListener != null)
                onSuccessClickListener!!.OnSuccess(1)
        }
        dialog.findViewById<TextView>(R.id.tv_ship).setOnClickListener {
            dialog.dismiss()
            if (onSuccessClickListener != null)
                onSuccessClickListener!!.OnSuccess(2)
        }
        // Opens a prompt with a text field without closing this dialog, so later results can still
        // dismiss it.
        dialog.findViewById<TextView>(R.id.tv_wenjian).setOnClickListener {
            MyAlertDialog(context)
                    .builder()
                    .setTitle("新建文件夹")
                    .setEditText("请输入文件夹名字")
                    .setNegativeButton("取消", null)
                    .setEditTextButton("确认") {
                        mFileName = it
                        mvpPresenter?.checkFileName(pid, it)
                    }
                    .show()
        }
    }

    override fun doSuccess(type: Int, data: Any?) {
        // type 10 carries the result of the folder name check
        if (type == IndexPresenter.CHECKFILENAME) {
            // The cast assumes the presenter returns a Boolean for this type. True uploads the
            // folder with mode "up" and type 1. False shows the prompt again with a different
            // title, so the check repeats until a name passes or the user cancels.
            if (data as Boolean) {
                mvpPresenter?.upDownFile("up", pid, mFileName, null, "", null, null, 1)
            } else {
                MyAlertDialog(context)
                        .builder()
                        .setTitle("文件夹名称重复")
                        .setEditText("请输入文件夹名字")
                        .setNegativeButton("取消", null)
                        .setEditTextButton("确认") {
                            mFileName = it
                            mvpPresenter?.checkFileName(pid, it)
                        }
                        .show()
            }
        } else {
            // Reached for every success type other than the name check, such as the upload result.
            if (onSuccessClickListener != null)
                onSuccessClickListener!!.OnMsg()
            dialog.dismiss()
            EventBusUtils.sendEvent(EventBusEvent<Any>(104))

        }

    }

    /**
     * Failure ends the same way as a completed upload, after the default error handling.
     */
    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
        if (onSuccessClickListener != null)
            onSuccessClickListener!!.OnMsg()
        dialog.dismiss()
        EventBusUtils.sendEvent(EventBusEvent<Any>(104))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent on every destruction, whatever the outcome, including a plain close.
        EventBusUtils.sendEvent(EventBusEvent<Any>(101))
    }

    companion object {
        fun getBundle(pid: String): Bundle {
            val bundle = Bundle()
            bundle.putString("id", pid)
            return bundle
        }
    }

    interface OnSuccessClickListener {
        fun OnMsg()
        fun OnSuccess(type: Int)
    }

    fun setOnSuccessClikListener(listener: OnSuccessClickListener) {
        onSuccessClickListener = listener
    }
}
