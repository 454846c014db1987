/*
 * Shows the files that belong to one folder, where the folder is chosen by the route extra "id".
 * ARouter injection writes that extra into fid. initView then asks the presenter for a file list
 * with a fixed argument of 1. doSuccess keeps only the entries whose pid equals fid and shows
 * them. For example, fid "12" or "12.0" both become 12, so only entries with pid 12 are listed.
 */
package com.app.index.ui.page.record

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.index.R
import com.app.index.entity.FileEntity
import com.app.index.ui.adapter.FileAdapter
import com.app.index.ui.contract.RecordContract
import com.app.index.ui.presenter.RecordPresenter

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.index_activity_more.*

/**
 * @Description: 更多文件
 */
@Route(path = "/index/MoreActivity")
class MoreActivity : MvpActivity<RecordContract.Presenter, RecordContract.MvpView>(),
        RecordContract.MvpView {
    // Filled from the String extra "id" and left at "0" when absent, which selects entries with
    // pid 0. It must parse as a number, because doSuccess converts it.
    @Autowired(name = "id")
    @JvmField
    var fid: String = "0"
    private val mAdapter = FileAdapter(null)
    // Holds the full unfiltered result of the last load. The adapter only ever receives the
    // filtered copy.
    private var entityList: MutableList<FileEntity> = arrayListOf()

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): RecordContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doSuccess(type: Int, data: Any?) {
        entityList = data as MutableList<FileEntity>
        var list: MutableList<FileEntity> = arrayListOf()
        // keep only the files whose parent id matches the requested folder
        for (i in 0 until entityList.size) {
            var fi = fid.toDouble().toInt()
            if (fi == entityList[i].pid) {
                list.add(entityList[i])
            }
        }
        // If no entry matches, the list is set to empty, which clears any previous rows.
        mAdapter.setNewData(list)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): RecordContract.Presenter {
        return RecordPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_activity_more
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("上传")
        rv_list.layoutManager = LinearLayoutManager(baseContext)
        rv_list.adapter = mAdapter
        // The request is not narrowed by fid. Narrowing to the folder happens only in doSuccess.
        mvpPresenter?.getFileList(1)
    }

    override fun OnClickListener() {
    }
}
