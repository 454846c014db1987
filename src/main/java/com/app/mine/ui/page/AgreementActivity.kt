/*
 * Shows the platform agreement as HTML. initView sets the title and asks LoginPresenter for the
 * agreement, and doSuccess renders whatever object arrives, through its toString, as HTML text.
 * Links in it become tappable, and inline images load through URLImageGetter bound to the same
 * TextView.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.URLImageGetter
import com.app.mine.R
import com.app.mine.ui.contract.LoginContract
import com.app.mine.ui.presenter.LoginPresenter

/**
 * @ Description:用户协议
 */
@Route(path = "/mine/AgreementActivity")
class AgreementActivity : MvpActivity<LoginContract.Presenter, LoginContract.MvpView>(), LoginContract.MvpView {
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
		return R.layout.activity_agreement
	}

	override fun OnClickListener() {
	}

	override fun initView(savedInstanceState: Bundle?) {
		setTitleTxt("平台协议")
		mvpPresenter?.agreement()
	}

	override fun doSuccess(type: Int, data: Any?) {

		findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()

		val mUrlImageGetter = URLImageGetter(this@AgreementActivity, findViewById<TextView>(R.id.tv_agreement))

		// The type code is ignored, so any successful result reaching this view is rendered as the
		// agreement.
		findViewById<TextView>(R.id.tv_agreement).text = Html.fromHtml(data?.toString(), mUrlImageGetter, null)
	}

}
