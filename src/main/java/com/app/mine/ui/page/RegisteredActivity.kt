/*
 * Registration screen that sends user input to a LoginPresenter and shows the results through the
 * MvpView callbacks below. Tapping send-code asks the presenter for a verification code of type
 * "register_mobile" and starts a one-second countdown on the main thread, swapping the send button
 * for a countdown label until the countdown ends. Tapping register passes the phone, password,
 * confirmation and code to the presenter. A REGISTER success closes the screen, and the countdown
 * subscription held in mdDisposable is released on destroy.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.mine.R
import com.app.mine.ui.contract.LoginContract
import com.app.mine.ui.presenter.LoginPresenter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_registered.*
import java.util.concurrent.TimeUnit

@Route(path = "/mine/RegisteredActivity")
class RegisteredActivity:MvpActivity<LoginContract.Presenter,LoginContract.MvpView>(),LoginContract.MvpView{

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

    /**
     * Holds the running countdown so that both its completion handler and onDestroy can dispose
     * it; it is null until the first send-code tap, and each later tap overwrites it.
     */
    var mdDisposable: Disposable?=null

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.activity_registered
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("快速注册")
    }


    override fun OnClickListener() {
        tv_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        tv_send_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tv_send_code.setGone(false)
                tv_time_code.setGone(true)
                mvpPresenter?.sendCode(this@RegisteredActivity,et_account.getPhoneText(),"register_mobile")
                // Emits 0 through mCountDown-1, the first value at once and then one each second,
                // so with 60 the label reads 60s down to 1s before completion swaps the two views
                // back.
                mdDisposable = Flowable.intervalRange(0, mCountDown, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(Consumer { aLong ->
                        tv_time_code.text=(mCountDown-aLong).toString()+"s后重新发送"

                    })
                    .doOnComplete(Action {
                        tv_send_code.setGone(true)
                        tv_time_code.setGone(false)
                        mdDisposable?.dispose()
                    })
                    .subscribe()

            }
        })
        tv_registered.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mvpPresenter?.register(this@RegisteredActivity,et_account.getPhoneText(),et_pass.text?.toString(),et_confirm_password.text?.toString(),et_code.text?.toString())

            }
        })

    }
    /**
     * Countdown length in seconds, read on each send-code tap both as the number of emissions and
     * as the value the label counts down from.
     */
    var mCountDown: Long = 60
    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }

    override fun doSuccess(type: Int, data: Any?) {
        when(type){
            LoginPresenter.REGISTER -> {
                finish()
            }
        }
    }
}
