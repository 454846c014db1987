/*
 * Lists value-added service goods as pages of a ViewPager and opens the VIP screen from a button.
 * initView requests the goods list, and doSuccess builds one VipSubFragment per goods entry, each
 * with arguments made from that entry, and hands them to CommonViewPagerAdapter. An event bus
 * subscriber closes the screen when an event with code 1 or 2 arrives on the main thread.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.BaseFragment
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.CommonViewPagerAdapter
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.mine.R
import com.app.mine.entity.GoodsListEntity
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.fragment.VipSubFragment
import com.app.mine.ui.presenter.MinePresenter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @ Description: 增值服务
 */
@Route(path = "/mine/AddServiceActivity")
class AddServiceActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {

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
		return R.layout.mine_activity_add_service
	}

	override fun OnClickListener() {
		findViewById<TextView>(R.id.tv_add_vip).setOnClickListener {
			ARouter.getInstance().build("/mine/VIPActivity").navigation()
		}
	}

	override fun initView(savedInstanceState: Bundle?) {
		setTitleTxt("增值服务")
		mvpPresenter?.goodsList()
	}

	override fun doSuccess(type: Int, data: Any?) {
		// The result must be a list whose entries are all GoodsListEntity, and an empty list
		// yields an adapter with no pages.
		val goodsListEntity = data as MutableList<*>
		val visitorFragments: MutableList<BaseFragment> = ArrayList()
		val tabTitles = arrayOfNulls<String>(goodsListEntity.size)
		val bundles = arrayOfNulls<Bundle>(goodsListEntity.size)
		for (i in 0 until goodsListEntity.size) {
			visitorFragments.add(VipSubFragment())
			// Titles are just the index as text, so three goods give titles 0, 1 and 2.
			tabTitles[i] = i.toString()
			bundles[i] = VipSubFragment.getBundle(goodsListEntity[i] as GoodsListEntity)
		}
		findViewById<ViewPager>(R.id.vp_visitor_container).adapter = CommonViewPagerAdapter(supportFragmentManager, visitorFragments, tabTitles, bundles)
		findViewById<ViewPager>(R.id.vp_visitor_container).pageMargin=resources.getDimensionPixelSize(R.dimen.page_margin)
		// Keeps up to three pages on each side of the current one alive, so with four goods or
		// fewer every fragment stays created.
		findViewById<ViewPager>(R.id.vp_visitor_container).offscreenPageLimit = 3

	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
		// Any other event code is ignored and the screen stays open.
		when (eventBusEvent.code) {
			1, 2 ->
				finish()
		}

	}


	override fun getNeedEvenBus(): Boolean {
		return true
	}

}
