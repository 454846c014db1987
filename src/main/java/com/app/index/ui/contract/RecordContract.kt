/*
 * Pairs a view with a presenter for paged file lists, conversations, file logs by type, and single
 * or bulk log deletion by ids and log type. Results come back through doSuccess, where the integer
 * type separates kinds of results, or through doFail and doMsg.
 */
package com.app.index.ui.contract

import android.content.Context
import com.app.baselibrary.base.BasePresenter
import com.app.baselibrary.base.BaseView

interface RecordContract {
    interface MvpView : BaseView {
        fun doSuccess(type : Int, data : Any?)
        fun doFail(throwable: Throwable)
        fun doMsg(msg: String)
    }

    abstract class Presenter : BasePresenter<MvpView>() {
        abstract fun getFileList(mPage: Int)
        abstract fun getConversationList(context: Context)
        abstract fun getFileLogList(log_type : String?)
        abstract fun getList()
        abstract fun delete(file_log_ids : String, log_type : String)
        abstract fun deleteAll(file_log_ids : String, log_type : String)
    }
}
