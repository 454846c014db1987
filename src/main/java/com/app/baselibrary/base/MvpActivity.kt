/*
 * Creates the presenter and hands it the view before super.onCreate runs, and detaches it,
 * cancelling its tasks, before super.onDestroy.
 */
package com.app.baselibrary.base

import android.os.Bundle

abstract class MvpActivity<P : BasePresenter<V>, V : BaseView> : BaseActivity() {
    var mvpPresenter: P? = null
        protected set

    protected abstract fun getMvpView(): V?

    protected abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        //在presenter的 attachView() 把view的引用给presenter
        val mvpView = getMvpView()
        mvpPresenter = createPresenter()
        // The view is attached only when both the presenter and getMvpView are non-null.
        if (null != mvpPresenter && null != mvpView) {
            this.mvpPresenter!!.attachView(mvpView)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (null != mvpPresenter) {
            this.mvpPresenter!!.detachView()
        }
        super.onDestroy()
    }


}
