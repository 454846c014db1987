/*
 * Gives a dialog fragment the same presenter lifecycle as the MVP activity, plus one reusable
 * progress dialog. Subclasses call showRunningDialog before a request and dismissRunningDialog or
 * defOnError when it ends. defOnError also shows an AppException's message, and for code -10086 it
 * first closes all activities and opens the login route.
 */
package com.app.baselibrary.base

import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.http.AppException
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.ProgressDialog

abstract class MvpDialogFragment<P : BasePresenter<V>, V : BaseView> : DialogFragment() {

    protected abstract fun getMvpView(): V
    protected abstract fun createPresenter(): P

    var mvpPresenter: P? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        val mvp = getMvpView()
        mvpPresenter = createPresenter()
        if (mvpPresenter != null) {
            mvpPresenter!!.attachView(mvp)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Requires createPresenter to have returned non-null. Detaching cancels pending tasks, and
        // with them the callbacks that would dismiss the loading dialog, so it is dismissed here.
        mvpPresenter!!.detachView()
        dismissRunningDialog()
        super.onDestroy()
    }

    /**
     * 显示请求加载对话框
     */
    protected fun showRunningDialog() {
        // The dialog is created once, from the fragment's context, and reused by later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(context)
        }
        // Checking isShowing means repeated calls before a dismiss leave one dialog on screen.
        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog?.show()
        }
    }

    private var mLoadingDialog: ProgressDialog? = null


    /**
     * 默认错误处理
     * @param t
     */
    protected fun defOnError(t: Throwable) {
        dismissRunningDialog()
        if (t is AppException) {

            if (t.code == -10086) {
                //如果被挤掉，就关闭所有activity
                ActivityManagerUtil.getActivityManager().finishAllActivity()
                ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()
            }

            // Errors that are not AppException only close the dialog, with no message.
            Toa.showToast(t.message!!)
        }
    }

    /**
     * 隐藏请求加载对话框
     */
    protected fun dismissRunningDialog() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }
}
