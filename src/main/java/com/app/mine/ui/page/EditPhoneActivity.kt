/*
 * Runs a phone-number screen in two steps. In edit mode the current number and its code are
 * checked through findMobile, and then a new number is entered. In other modes the screen goes
 * straight to the new-number step. Each send-code button requests a code and starts its own
 * 60-second countdown, which onDestroy releases. Presenter results come back through the MvpView
 * callbacks, and doSuccess either finishes the page or moves on to the second step.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.text.Editable
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.Toa
import com.app.mine.R
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.mine_activity_edit_phone.*

/**
 * 说明：编辑手机
 */
@Route(path = "/mine/EditPhoneActivity")
class EditPhoneActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {

    // Mode, one of the companion constants. It is filled from the launching intent's "type" Int
    // extra and stays TYPE_EDIT when that extra is absent.
    @Autowired
    @JvmField
    var type: Int = TYPE_EDIT

    // Countdown subscriptions for the two send-code buttons, kept so doOnComplete and onDestroy
    // can dispose them.
    var mdDisposable: Disposable? = null
    var mdDisposable1: Disposable? = null
    var mCountDown: Long = 60

    var mCountDown1: Long = 60

    override fun layoutResID(): Int = R.layout.mine_activity_edit_phone

    override fun OnClickListener() {
        tv_send_code.setOnClickListener {
            tv_send_code.setGone(false)
            tv_time_code.setGone(true)
            mvpPresenter?.sendCode(tv_mobile.getPhoneText(), "change_mobile")
            // intervalRange emits 0 through mCountDown - 1 one second apart, starting at once, so
            // with 60 the label reads 60s down to 1s.
            mdDisposable = Flowable.intervalRange(0, mCountDown, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { tv_time_code.text = "${mCountDown - it}s后重新发送" }
                    .doOnComplete {
                        tv_send_code.setGone(true)
                        tv_time_code.setGone(false)
                        mdDisposable?.dispose()
                    }
                    .subscribe()
        }

        // Same flow for the new-number field, with its own timer so both countdowns can run at
        // once.
        tv_send_code1.setOnClickListener {
            tv_send_code1.setGone(false)
            tv_time_code1.setGone(true)
            mvpPresenter?.sendCode(et_mobile1.getPhoneText(), "change_mobile")
            mdDisposable1 = Flowable.intervalRange(0, mCountDown1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { tv_time_code1.text = "${mCountDown1 - it}s后重新发送" }
                    .doOnComplete {
                        tv_send_code1.setGone(true)
                        tv_time_code1.setGone(false)
                        mdDisposable1?.dispose()
                    }
                    .subscribe()
        }
        // Step one in edit mode; success comes back to doSuccess as FINDMOBILE.
        tv_next.setOnClickListener {
            mvpPresenter?.findMobile(this, tv_mobile.getPhoneText(), et_code.text.toString())
        }
        // Only TYPE_BIND and TYPE_CHANGE submit, so in edit mode this does nothing until doSuccess
        // switches type to TYPE_CHANGE.
        tv_submit.setOnClickListener {
            if (type == TYPE_BIND)
                mvpPresenter?.bindMobile(this, et_mobile1.getPhoneText(), et_code1.text.toString())
            if (type == TYPE_CHANGE)
                mvpPresenter?.changeMobile(this, et_mobile1.getPhoneText(), et_code1.text.toString())
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        if (type == TYPE_EDIT) {
            setTitleTxt("修改手机号")
            ll_1.setGone(true)
            ll_2.setGone(false)
            // Prefills the logged-in user's current number for step one.
            tv_mobile.text = Editable.Factory.getInstance().newEditable(LoginManger.getUserEntity().mobile)
        } else {
            setTitleTxt("绑定手机号")
            ll_1.setGone(false)
            ll_2.setGone(true)
        }

    }

    // Disposing both timers first stops later ticks from writing to this activity's views.
    override fun onDestroy() {
        mdDisposable?.dispose()
        mdDisposable1?.dispose()
        super.onDestroy()

    }

    // Here type is the presenter's result code, which shadows the field; the field is reached as
    // this.type.
    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            MinePresenter.BIND_MOBILE,
            MinePresenter.CHANGEMOBILE -> finish()
            MinePresenter.FINDMOBILE -> {
                ll_1.setGone(false)
                ll_2.setGone(true)
                this.type = TYPE_CHANGE

            }
        }
    }

    /**
     * +——————————————————————————————————————————
     * ｜ presenter
     * +——————————————————————————————————————————
     */
    override fun getMvpView(): MineContract.MvpView? = this

    override fun createPresenter(): MineContract.Presenter = MinePresenter()

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)

    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    companion object {
        //修改手机号
        const val TYPE_EDIT = 0
        //绑定手机号
        const val TYPE_BIND = 1
        //换绑手机号
        const val TYPE_CHANGE = 2
    }

}
