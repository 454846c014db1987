/*
 * Binds a third-party login to a phone number. Sending a code starts a sixty-second countdown on
 * screen. A send-code result tells whether the number already has an account, which decides
 * whether the password fields are shown and whether submitting calls bindNewAccount or
 * bindAccount. A login result stores the token, uid and IM token in SPUtils, opens the main screen
 * and closes this one. The id and typeName fields come from route extras.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.data.entity.UserEntity
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.PhoneEditText
import com.app.baselibrary.view.TogglePasswordVisibilityEditText
import com.app.mine.R
import com.app.mine.entity.VipEntity
import com.app.mine.ui.contract.LoginContract
import com.app.mine.ui.presenter.LoginPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

/**
 * @ Description:第三方登录 绑定手机号
 */
@Route(path = "/mine/BindMobileActivity")
class BindMobileActivity constructor() : MvpActivity<LoginContract.Presenter, LoginContract.MvpView>(), LoginContract.MvpView {

	override fun getMvpView(): LoginContract.MvpView? = this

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


	override fun createPresenter(): LoginContract.Presenter {
		return LoginPresenter()
	}

	override fun layoutResID(): Int {
		return R.layout.activity_bind_account
	}

	override fun OnClickListener() {
		findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
			// Swaps the send-code button with the countdown label, and the countdown's completion
			// swaps them back.
			setGone(findViewById(R.id.tv_send_code), false)
			setGone(findViewById(R.id.tv_time_code), true)
			mvpPresenter?.sendCode(this@BindMobileActivity, findViewById<PhoneEditText>(R.id.et_account).phoneText,  "bind_mobile")
			// Emits 0 to 59 one second apart, starting at once, so the label reads 60s down to 1s.
			// The Disposable is kept so that onDestroy can stop it.
			mdDisposable = io.reactivex.Flowable.intervalRange(0, mCountDown, 0, 1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext { v -> findViewById<TextView>(R.id.tv_time_code).setText((mCountDown - v).toString() + "s后重新发送") }
				.doOnComplete {
					setGone(findViewById(R.id.tv_send_code), true)
					setGone(findViewById(R.id.tv_time_code), false)
					mdDisposable?.dispose()
				}
				.subscribe()

		}
		findViewById<TextView>(R.id.tv_registered).setOnClickListener {
			// Stays false until a send-code result says otherwise, so submitting before that takes
			// the existing-account path.
			if (isNewAccount) {
				mvpPresenter?.bindNewAccount(this@BindMobileActivity, findViewById<PhoneEditText>(R.id.et_account).phoneText, id.toString(), findViewById<EditText>(R.id.et_code).text.toString(),
					findViewById<TogglePasswordVisibilityEditText>(R.id.et_pass).text.toString(),
					findViewById<TogglePasswordVisibilityEditText>(R.id.et_confirm_password).text.toString(), typeName)
			} else {
				// On this path the last two arguments are passed as empty strings.
				mvpPresenter?.bindAccount(this@BindMobileActivity, findViewById<PhoneEditText>(R.id.et_account).phoneText, id.toString(), findViewById<EditText>(R.id.et_code).text.toString(), typeName,"","")
			}

		}
	}

	var mdDisposable: io.reactivex.disposables.Disposable? = null  //订阅者的引用，用于后面取消订阅
	@JvmField
	@field:Autowired(name = "id")
	var id = 1

	@JvmField
	@field:Autowired(name = "type")
	var typeName = "qq"

	var mCountDown = 60L // 60秒倒计时

	override fun onDestroy() {
		// Stops a running countdown so no later tick touches the views of the destroyed screen.
		mdDisposable?.dispose()
		super.onDestroy()
	}

	private var isNewAccount: Boolean = false
	override fun initView(savedInstanceState: Bundle?) {
		setTitleTxt("第三方账号绑定")
	}

	override fun doSuccess(type: Int, data: Any?) {
		// type 4 carries the account check result, every other type a login result
		if (type != LoginPresenter.SENDCODE) {
			val data = data as VipEntity?
			SPUtils.setParam("UserToken", data?.access_token)
			SPUtils.setParam("uid", data?.uid)
			SPUtils.setParam("imToken", data?.im_token)
			ARouter.getInstance().build("/app/MainActivity").navigation()
			finish()
		} else {
			var data = data as UserEntity?
			isNewAccount = if (data != null) {
				data.status != 10001
			} else {
				true
			}
			setGone(findViewById(R.id.et_pass), isNewAccount)
			setGone(findViewById(R.id.et_confirm_password), isNewAccount)
		}
	}
}
