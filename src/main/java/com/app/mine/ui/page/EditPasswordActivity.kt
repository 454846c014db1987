/*
 * Lets the user change their password. Submit sends the texts of et_pass, et_new_pass and
 * et_new_pass_again to the presenter's changePassword. The right-hand title action opens the
 * forgot-password route. On success, every activity tracked by ActivityManagerUtil is finished and
 * the login route is opened. Loading, messages and errors use the same dialog, toast and
 * defOnError handling as the other MineContract screens.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.Toa
import com.app.mine.R
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter

import kotlinx.android.synthetic.main.mine_activity_edit_password.*

@Route(path = "/mine/EditPasswordActivity")
class EditPasswordActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {
    override fun doSuccess(type: Int, data: Any?) {
        // The order matters: tracked activities are finished first, and only then is the login
        // route launched.
        ActivityManagerUtil.getActivityManager().finishAllActivity()
        ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()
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

    override fun layoutResID(): Int = R.layout.mine_activity_edit_password

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("账号与安全")
        setRightTxt("忘记密码")
    }

    override fun actionRightClick() {
        super.actionRightClick()
        // Passes id 2 to the forgot-password screen, which decides how the value is used.
        ARouter.getInstance().build("/mine/ForgetPasswordActivity").withInt("id", 2).navigation()
    }

    override fun OnClickListener() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // No checks run here: all three texts are passed as they are, including empty ones,
            // with this activity as the first argument.
            mvpPresenter?.changePassword(this, et_pass.text.toString(), et_new_pass.text.toString(), et_new_pass_again.text.toString())
        }
    }

}
