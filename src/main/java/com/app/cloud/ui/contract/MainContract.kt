/*
 * Pairs an MVP view, which gets each result through doSuccess with an integer type naming the
 * request and each error through doFail, with an abstract presenter listing the requests it can
 * start, such as banners, the latest transfer record, deletion and file-size checks.
 */
package com.app.cloud.ui.contract

import android.content.Context
import com.app.baselibrary.base.BasePresenter
import com.app.baselibrary.base.BaseView
import com.app.baselibrary.utils.db.FileReq

interface MainContract {

    interface MvpView : BaseView {
        fun doSuccess(type: Int, data: Any?)
        fun doFail(throwable: Throwable)
    }

    abstract class Presenter : BasePresenter<MainContract.MvpView>() {
        abstract fun version()      //app版本
        abstract fun aboutUs()       //关于我们
        abstract fun getBanner()       //获取轮播图
        abstract fun getFileLogList(log_type:String)       //获取最新文件传输记录
        abstract fun delete(file_log_ids:String)       //删除文件
        abstract fun checkSize(context: Context,list:MutableList<FileReq>)     //检查文件大小
    }
}
