/*
 * Lets the user change their nickname. The submit button refuses an empty name field and otherwise
 * sends the new name to the presenter's editInfo. The presenter answers through the MvpView
 * callbacks: loading shows or hides a running dialog, messages become toasts, errors go to
 * defOnError, and success closes the screen.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.mine.R
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter

import kotlinx.android.synthetic.main.mine_activity_edit_name.*

@Route(path = "/mine/EditNameActivity")
class EditNameActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {
    override fun doSuccess(type: Int, data: Any?) {
        finish()
    }

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MineContract.MvpView? = this

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): MineContract.Presenter =
        MinePresenter()

    override fun layoutResID(): Int = R.layout.mine_activity_edit_name

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("修改昵称")
    }

    override fun OnClickListener() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            if (et_new_name.text.isNullOrEmpty()){
                Toa.showToast(this, ("请输入新昵称"))
                return@setOnClickListener
            }


            // The first argument is passed as null, and the field text is the second.
            mvpPresenter?.editInfo(null, et_new_name.text.toString())
        }
    }


}
