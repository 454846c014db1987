/*
 * Lists system messages in a vertical RecyclerView. The list is fetched once, when the view is set
 * up. RecordPresenter reports back through doSuccess, which replaces the adapter's rows, and
 * errors go through the shared defOnError path. Unlike the conversation screen, nothing reloads
 * the list on resume, so it stays as loaded until the activity is recreated.
 */
package com.app.index.ui.page.record

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.index.R
import com.app.index.ui.adapter.SysMessageAdapter
import com.app.index.ui.contract.RecordContract
import com.app.index.ui.presenter.RecordPresenter

import kotlinx.android.synthetic.main.index_activity_message_sys.*

/**
 * @des: 系统消息
 */
@Route(path = "/index/SysMessageActivity")
class SysMessageActivity : MvpActivity<RecordContract.Presenter, RecordContract.MvpView>(),
        RecordContract.MvpView {

    private val mAdapter = SysMessageAdapter(null)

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
        // The type code is ignored and data is cast to a list of SysMessageEntity. A null result
        // is passed through unchanged.
        mAdapter.setNewData(data as MutableList<com.app.index.entity.SysMessageEntity>?)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): RecordContract.Presenter {
        return RecordPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_activity_message_sys
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("系统消息")
        rv_list.layoutManager = LinearLayoutManager(baseContext)
        rv_list.adapter = mAdapter
        // Called only here, so returning to this screen shows the same rows until the activity is
        // created again.
        mvpPresenter?.getList()
    }

    // Left empty, so tapping a system-message row does nothing.
    override fun OnClickListener() {

    }
}
