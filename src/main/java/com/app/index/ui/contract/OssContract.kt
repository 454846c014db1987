/*
 * Pairs a view with a presenter that loads data, submits one FileReq transfer and lists logs by
 * log type. Results return through the view's three callbacks.
 */
package com.app.index.ui.contract

import com.app.baselibrary.base.BasePresenter
import com.app.baselibrary.base.BaseView
import com.app.baselibrary.utils.db.FileReq

interface OssContract {
    interface MvpView : BaseView {
        fun doSuccess(type : Int, data : Any?)
        fun doFail(throwable: Throwable)
        fun doMsg(msg: String)
    }

    abstract class Presenter : BasePresenter<MvpView>() {
        abstract fun mLoadData()
        abstract fun upDownFile(req: FileReq)
        abstract fun fileloglistUp(log_type : String)
    }
}
