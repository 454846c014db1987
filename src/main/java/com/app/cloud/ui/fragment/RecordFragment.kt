/*
 * Hosts the record screen: a four-tab pager of RecordSubFragment pages, a search box, and delete
 * and message buttons. It holds no record data itself. Instead it broadcasts EventBus events that
 * the pages act on: 105 with the new type filter on a page change, 107 with the search text, and
 * 108 to reload when the box is cleared or the fragment is shown again. The type field follows the
 * selected page, so the delete screen opens with the same filter the user is viewing.
 */
package com.app.cloud.ui.fragment

import android.support.v4.app.Fragment
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpFragment
import com.app.baselibrary.data.entity.TabEntity
import com.app.baselibrary.utils.CommonViewPagerAdapter
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.app.cloud.R
import com.app.cloud.ui.contract.MainContract
import com.app.cloud.ui.presenter.MainPresenter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import android.support.v4.view.ViewPager
import kotlinx.android.synthetic.main.fragment_record.*

class RecordFragment() : MvpFragment<MainContract.Presenter, MainContract.MvpView>(), MainContract.MvpView {

    // Tab entries built from the page titles in initViewPager, one per title, in pager order.
    private var mTabEntities = ArrayList<CustomTabEntity>()

    // Filter of the selected page: empty for the first page, then "up", "down" or "look". It is
    // also passed to the delete screen.
    private var type = ""


    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MainContract.MvpView {
        return this
    }

    // Results are not shown here; each page makes its own getFileLogList request and displays the
    // reply.
    override fun doSuccess(type: Int, data: Any?) {
    }

    override
    fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }


    override fun createPresenter(): MainContract.Presenter = MainPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_record

    override fun initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true)
                .statusBarColor(R.color.app_theme).init()
    }

    // initViewPager builds the pages and tabs first, then OnClickListener wires the buttons and
    // the search box to the synthetic views.
    override fun initView(contentView: View?) {
        initImmersionBar()
        initViewPager()
        OnClickListener()
    }

    // Each time the fragment becomes visible again, event 108 makes the pages drop their rows and
    // refetch with their current logType.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {  //如果是false，代表展示
            EventBusUtils.sendEvent(EventBusEvent(108))
        }
    }

    fun OnClickListener() {
        img_delete.setOnClickListener {
            /* 删除记录 */
            ARouter.getInstance().build("/index/DeleteRecordActivity").withString("type", type).navigation();
        }
        img_message.setOnClickListener {
            /* 消息 */
            ARouter.getInstance().build("/index/MessageActivity").navigation();
        }
        et_search.setOnTextChangeListener { sequence ->
            //搜索框清空时重新加载全部记录
            if (sequence.isNullOrEmpty())
                // A cleared query undoes a 107 search by fetching again, not by restoring the
                // cached list.
                EventBusUtils.sendEvent(EventBusEvent(108))
        }
        // Only the keyboard's search action is handled. An empty box shows a toast; otherwise the
        // text goes out as event 107, and the pages filter their loaded list by file name.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (et_search.text.isNullOrEmpty()) {
                    Toa.showToast("搜索内容不能为空")
                } else {
                    EventBusUtils.sendEvent(EventBusEvent(107, et_search.text.toString()))
                }
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs.
            false
        }
    }

    private fun initViewPager() {
        val fragments = ArrayList<Fragment>()

        val recordSubFragment1: RecordSubFragment = RecordSubFragment()
        val recordSubFragment2: RecordSubFragment = RecordSubFragment()
        val recordSubFragment3: RecordSubFragment = RecordSubFragment()
        val recordSubFragment4: RecordSubFragment = RecordSubFragment()

        fragments.add(recordSubFragment1)
        fragments.add(recordSubFragment2)
        fragments.add(recordSubFragment3)
        fragments.add(recordSubFragment4)

        // The title order must match the page list and the position-to-type mapping in
        // onPageSelected: 0 is all, 1 upload, 2 download and 3 browse.
        val mTitles = arrayOf("全部", "上传", "下载", "浏览")
        vp_visitor_container.adapter = CommonViewPagerAdapter(childFragmentManager, fragments, mTitles)

        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }

        // The tab bar and the pager stay in step both ways: selecting a tab moves the pager, and a
        // page change sets the current tab.
        CommonTabLayout.setTabData(mTabEntities)
        CommonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp_visitor_container.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        vp_visitor_container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Example: swiping to the third page gives position 2, so type becomes "down" and
            // event 105 carries "down".
            override fun onPageSelected(position: Int) {
                CommonTabLayout.currentTab = position
                when (position) {
                    0 -> type = ""
                    1 -> type = "up"
                    2 -> type = "down"
                    3 -> type = "look"
                }
                // Event 105 carries the new filter. Each RecordSubFragment stores it as
                // logType and refetches.
                EventBusUtils.sendEvent(EventBusEvent(105, type))
                //清空输入框
                et_search.setText(Editable.Factory.getInstance().newEditable(""))
                // The search box is emptied and unfocused so that a query typed under one filter
                // does not linger after the filter changes.
                et_search.clearFocus()

            }
        })
    }
}
