package com.app.baselibrary.base

import android.os.Bundle

abstract class MvpFragment<P : BasePresenter<V>, V : BaseView> : BaseFragment() {

    protected abstract fun getMvpView(): V
    protected abstract fun createPresenter(): P

    protected var mvpPresenter: P? = null

    /**
     * The presenter is attached before super.onCreate, so it is ready for the later lifecycle
     * callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val mvp = getMvpView()
        mvpPresenter = createPresenter()
        if (mvpPresenter != null) {
            mvpPresenter!!.attachView(mvp)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Requires a non-null presenter. Detaching cancels its pending tasks, and with them the
        // callbacks that would dismiss the loading dialog, so it is dismissed here.
        mvpPresenter!!.detachView()
        dismissRunningDialog()
        super.onDestroy()
    }

}
