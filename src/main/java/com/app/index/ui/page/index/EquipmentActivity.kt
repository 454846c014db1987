/*
 * Shows the device currently in use and a list of equipment log entries, and lets the user log out
 * of this device. On start, initView asks IndexPresenter for the current log. The presenter
 * reports back through the MvpView callbacks, and doSuccess routes each result by its type code,
 * either filling the two header text views or replacing the adapter's list. Loading and error
 * callbacks are passed on to the base activity's dialog and error handling.
 */
package com.app.index.ui.page.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.MyAlertDialog
import com.app.index.R
import com.app.index.entity.EquipmentEntity
import com.app.index.ui.adapter.EquipmentAdapter
import com.app.index.ui.contract.IndexContract
import com.app.index.ui.presenter.IndexPresenter
import kotlinx.android.synthetic.main.index_equipment.*

@Route(path = "/index/EquipmentActivity")
class EquipmentActivity : MvpActivity<IndexContract.Presenter, IndexContract.MvpView>(), IndexContract.MvpView {
    // Starts with no data, so the list stays empty until a LOGLIST result arrives.
    private var mAdapter: EquipmentAdapter = EquipmentAdapter(null)
    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): IndexContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): IndexContract.Presenter {
        return IndexPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_equipment
    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("设备")
        mvpPresenter?.getCurrentLog()
        rv_list.layoutManager = LinearLayoutManager(baseContext)
        rv_list.adapter = mAdapter
    }

    override fun OnClickListener() {
        tv_exit.setOnClickListener {
            MyAlertDialog(this).builder().setTitle("是否退出本机").setNegativeButton("取消", null).setPositiveButton("确定") {
                // Stored preferences are cleared before every open activity is finished, and then
                // the login screen is opened as the only route left.
                SPUtils.clear(this)
                ActivityManagerUtil.getActivityManager().finishAllActivity()
                ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()
            }.show()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            IndexPresenter.CURRENTLOG -> {
                val entity = data as EquipmentEntity?
                tv_device.text = entity?.device
                // Renders as the create time, the address and the IP in parentheses, separated by
                // spaces.
                tv_detail.text = "${entity?.create_time} ${entity?.address} (${entity?.ip})"
            }
            IndexPresenter.LOGLIST -> {
                mAdapter.setNewData(data as MutableList<EquipmentEntity>)
            }
        }
    }
}
