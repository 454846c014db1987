/*
 * Shows the user's chat conversations in a vertical list and opens a customer-service chat when a
 * row is tapped. Each time the screen resumes, it asks RecordPresenter for the conversation list,
 * and the presenter hands the result back through doSuccess, which replaces the adapter's rows. A
 * tap builds the sender's profile from the logged-in user and starts a RongIM customer-service
 * chat with the row's targetId and name. A separate text view routes to the system-message screen.
 */
package com.app.index.ui.page.record

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.Toa
import com.app.index.R
import com.app.index.entity.IMMessageEntity
import com.app.index.ui.adapter.IMMessageAdapter
import com.app.index.ui.contract.RecordContract
import com.app.index.ui.presenter.RecordPresenter

import io.rong.imkit.RongIM
import io.rong.imlib.model.CSCustomServiceInfo

import kotlinx.android.synthetic.main.index_activity_message.*

/**
 * @Description: 消息管理
 */
@Route(path = "/index/MessageActivity")
class MessageActivity : MvpActivity<RecordContract.Presenter, RecordContract.MvpView>(),
        RecordContract.MvpView {

    // Starts empty. doSuccess swaps in each newly loaded list, so click positions always index
    // into the latest rows.
    private val mAdapter = IMMessageAdapter(null)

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

    // The type code is ignored and data is cast straight to a list of IMMessageEntity. A null
    // result passes through as a null list.
    override fun doSuccess(type: Int, data: Any?) {
        mAdapter.setNewData(data as MutableList<IMMessageEntity>?)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): RecordContract.Presenter {
        return RecordPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_activity_message
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("消息管理")
        rv_list.layoutManager = LinearLayoutManager(baseContext)
        rv_list.adapter = mAdapter
    }

    override fun OnClickListener() {
        tv_message.setOnClickListener {
            ARouter.getInstance()
                    .build("/index/SysMessageActivity")
                    .navigation()

        }
        // The row is read from the adapter's current data at tap time. The nickname and avatar
        // come from LoginManger's user at that moment, not from when the list was loaded.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val mdate = adapter!!.data[position] as IMMessageEntity
            val insinfo = CSCustomServiceInfo.Builder()
            insinfo.nickName(LoginManger.getUserEntity().realname)
            insinfo.portraitUrl(LoginManger.getUserEntity().avatar)
            RongIM.getInstance().startCustomerServiceChat(this, mdate.targetId, mdate.name, insinfo.build())
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once in initView refreshes the list whenever the screen comes
        // back into view, for example after returning from a chat or from the system-message
        // screen.
        mvpPresenter?.getConversationList(this)
    }
}
