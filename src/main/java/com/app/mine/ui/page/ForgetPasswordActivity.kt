/*
 * Lets a user reset a forgotten login password with a phone verification code. Clicks read the
 * form fields and hand them to LoginPresenter. The presenter reports back through showLoading,
 * hideLoading, doMsg, doFail and doSuccess. Asking for a code also starts an on-screen countdown,
 * whose subscription is kept in mdDisposable until it completes or the activity is destroyed. Any
 * success other than the send-code one clears the activity stack and opens the login route.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.text.Editable
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.ClearEditText
import com.app.baselibrary.view.PhoneEditText
import com.app.baselibrary.view.TogglePasswordVisibilityEditText
import com.app.mine.R
import com.app.mine.ui.contract.LoginContract
import com.app.mine.ui.presenter.LoginPresenter

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

/**
 * 忘记密码
 */
@Route(path = "/mine/ForgetPasswordActivity")
class ForgetPasswordActivity : MvpActivity<LoginContract.Presenter, LoginContract.MvpView>(), LoginContract.MvpView {

    /**
     * Filled from the Intent extra "id" by the generated injector. It keeps 1 when the extra is
     * missing.
     */
    @Autowired(name = "id")
    @JvmField
    var mEntranceID = 1

    /**
     * Holds the running countdown subscription so that completion and onDestroy can dispose it.
     */
    var mdDisposable: Disposable? = null
    /**
     * Number of one-second ticks in the countdown, which is also the first number shown.
     */
    var mCountDown = 60L

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): LoginContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }


    override fun layoutResID(): Int {
        return R.layout.activity_forget_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("忘记密码")
        val etAccount = findViewById<PhoneEditText>(R.id.et_account)
        // Prefills the phone field with the stored "account" value. The string template turns
        // whatever SPUtils returns into text, and the default is an empty string.
        etAccount.text = Editable.Factory.getInstance().newEditable("${SPUtils.getParam("account", "")}")
    }

    override fun OnClickListener() {
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {//发送验证码
            // Swaps the visibility flags of the send button and the timer text. The completion
            // handler swaps them back.
            findViewById<TextView>(R.id.tv_send_code).setGone(false)
            findViewById<TextView>(R.id.tv_time_code).setGone(true)
            // The code request and the countdown below start together, without waiting for the
            // presenter's reply. With mCountDown = 60, intervalRange emits 0..59, the first one
            // immediately. The label therefore counts "60s…" down to "1s…", and the sequence then
            // completes about 59 seconds after the click.
            mvpPresenter?.sendCode(this, findViewById<PhoneEditText>(R.id.et_account).getPhoneText(), "find_password_mobile")
            //倒计时结束后恢复发送按钮
            mdDisposable = Flowable.intervalRange(0, mCountDown, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong -> findViewById<TextView>(R.id.tv_time_code).text = "${mCountDown - aLong}s后重新发送" }
                .doOnComplete {
                    // Restores the send button and hides the timer once every tick has been
                    // emitted.
                    findViewById<TextView>(R.id.tv_send_code).setGone(true)
                    findViewById<TextView>(R.id.tv_time_code).setGone(false)
                    mdDisposable?.dispose()
                }
                .subscribe()
        }
        findViewById<TextView>(R.id.tv_tijiao).setOnClickListener {
            // All four fields are read at click time: phone, new password, repeated password and
            // code. They are passed to the presenter unchanged.
            mvpPresenter?.forgetLoginPassword(this, findViewById<PhoneEditText>(R.id.et_account).getPhoneText(),
                findViewById<TogglePasswordVisibilityEditText>(R.id.et_pass).text.toString(), findViewById<TogglePasswordVisibilityEditText>(R.id.et_pass_again).text.toString(), findViewById<ClearEditText>(R.id.et_code).text.toString())

        }
    }

    override fun onDestroy() {
        // Stops the interval so that its callbacks no longer touch views after the activity is
        // gone.
        if (null != mdDisposable) mdDisposable!!.dispose()
        super.onDestroy()
    }

    override fun doSuccess(type: Int, data: Any?) {
        // The send-code result (4) keeps this screen open for the code. The reset closes the whole
        // activity stack before the login page opens, so back cannot return to this screen.
        if (type == LoginPresenter.SENDCODE) return
        ActivityManagerUtil.getActivityManager().finishAllActivity()
        ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()
    }

}
