/*
 * Base fragment that inflates the layout from getLayoutId, then hands the view to initView and
 * tints any SwipeRefreshLayout with the primary colour. EventBus registration is tied to the
 * view's lifecycle: it is registered in onCreateView and unregistered in onDestroyView, both times
 * behind getNeedEventBus. The loading-dialog and error helpers follow the same pattern as the
 * activity base, but they keep their own dialog.
 */
package com.app.baselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.R
import com.app.baselibrary.http.AppException
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.ProgressDialog
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionFragment

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : SimpleImmersionFragment() {

    protected var mContentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        // A layoutId of zero or less leaves mContentView null, and the fragment then has no view.
        if (layoutId > 0) {
            // With a null root, the layout_ attributes on the layout's root element are not
            // applied.
            mContentView = inflater.inflate(layoutId, null)
        }
        if (getNeedEventBus()) {
            EventBus.getDefault().register(this)
        }
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated only runs when onCreateView returned a view, so mContentView is set here.
        initView(mContentView!!)
        BaseHelper.initSwipeRefreshLayoutColor(view)
    }

    /**
     * Gives fragments a white status bar with dark text, unlike the per-screen options of the
     * activity base.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).init()
    }

    override fun onDestroyView() {
        if (getNeedEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }


    private var baseActivity: BaseActivity? = null
    /**
     * Same flow as the activity version, but the toast text comes from message instead of msg. A
     * null message throws at the !!.
     */
    protected fun defOnError(t: Throwable) {
        dismissRunningDialog()
        if (t is AppException) {
            if (t.code == -10086) {
                ActivityManagerUtil.getActivityManager().finishAllActivity()
                ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()

            }
            Toa.showToast(t.message!!)
        }
    }

    private var mLoadingDialog: ProgressDialog? = null

    protected fun showRunningDialog() {
        if (mLoadingDialog == null) {
            // Uses the hosting activity as context, so it must be called while the fragment is
            // attached.
            mLoadingDialog = ProgressDialog.show(activity)
        }
        if (!mLoadingDialog?.isShowing!!) {
            mLoadingDialog?.show()
        }
    }

    protected fun dismissRunningDialog() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }

    protected fun setGone(views: View, type: Boolean) {
        views.visibility = if (type) View.VISIBLE else View.GONE
    }

    /**
     * Unlike setGone, this keeps the view's layout space by using INVISIBLE.
     */
    protected fun setVisible(views: View, type: Boolean) {
        views.visibility = if (type) View.VISIBLE else View.INVISIBLE
    }


    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(contentView: View?)

    open fun getNeedEventBus(): Boolean = false
}
