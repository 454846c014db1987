/*
 * Declares the contract between a view and its presenter. The presenter offers file listing,
 * lookup, name checks, renaming, deletion, search and search history, size checks and a
 * transfer-record call. It reports back through doSuccess with an integer type tag and untyped
 * data, through doFail with the error, or through doMsg with text.
 */
package com.app.index.ui.contract

import android.content.Context
import com.app.baselibrary.base.BasePresenter
import com.app.baselibrary.base.BaseView
import com.app.baselibrary.utils.db.FileReq

interface IndexContract {
    interface MvpView : BaseView {
        fun doSuccess(type : Int, data : Any?)
        fun doFail(throwable: Throwable)
        fun doMsg(msg: String)
    }

    abstract class Presenter : BasePresenter<MvpView>() {
        abstract fun getFileList(mPage : Int, file_id : Int?)
        abstract fun getFileById(file_id : String)
        abstract fun checkFileName(pid : String, file_name: String)
        abstract fun delete(file_ids : String)
        abstract fun getCurrentLog()
        abstract fun changeFileName(file_id : String, file_name : String)
        abstract fun getSearch(file_name : String?)
        abstract fun getSearchHistory()
        abstract fun delSearchHistory()
        abstract fun checkSize(context: Context, list: List<FileReq>)
        abstract fun upDownFile(type : String?, pid : String?, file_name : String?, save_name: String?, ext: String?, size: String?, bucket : String?, status : Int?)
    }
}
