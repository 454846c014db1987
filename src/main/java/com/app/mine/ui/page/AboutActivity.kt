/*
 * Shows an about screen. initView sets the title and asks the presenter for the about data, and
 * the presenter answers through doSuccess or doFail, with showLoading and hideLoading wrapping the
 * request in a running dialog. doSuccess fills in the logo, the company name and an HTML body
 * whose links can be tapped and whose images load through URLImageGetter.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.URLImageGetter
import com.app.mine.R
import com.app.mine.entity.AboutEntity
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter

@Route(path = "/mine/AboutActivity")
class AboutActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {
	override fun getMvpView(): MineContract.MvpView? = this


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


	override fun createPresenter(): MineContract.Presenter {
		return MinePresenter()
	}

	override fun layoutResID(): Int {
		return R.layout.mine_activity_about
	}

	override fun OnClickListener() {
	}

	override fun initView(savedInstanceState: Bundle?) {
		setTitleTxt("关于")
		mvpPresenter?.aboutUs()
	}

	override fun doSuccess(type: Int, data: Any?) {
		// The type code is ignored, and the nullable cast accepts a null result, which leaves the
		// logo and company values null.
		val entity = (data as AboutEntity?)

		val mActivity = this@AboutActivity
		GlideImageUtil.loadCenterCropImage(mActivity, entity?.logo, findViewById(R.id.img_logo))
		val name = findViewById<TextView>(R.id.tv_name)
		name.text = entity?.company

		val content = findViewById<TextView>(R.id.tv_content)
		// Without LinkMovementMethod the links in the HTML body would be drawn but would not
		// respond to taps.
		content.movementMethod = LinkMovementMethod.getInstance()

		val mUrlImageGetter = URLImageGetter(mActivity, findViewById<TextView>(R.id.tv_content))

		findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(entity?.about, mUrlImageGetter, null)
	}

}
