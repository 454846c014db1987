/*
 * Shows one list of file log records, loaded through getFileLogList with a type filter. Tapping a
 * row's child view opens a file space, player, photo or details screen. Results arrive in
 * doSuccess, which caches them in entityList and hands them to RecordAdapter. EventBus events
 * drive the rest: 105 sets logType and refetches, 107 filters the cached list by file name without
 * a request, and 108 and 109 clear the rows and refetch with the current logType.
 */
package com.app.cloud.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpFragment
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.cloud.R
import com.app.cloud.ui.adapter.RecordAdapter
import com.app.cloud.ui.contract.MainContract
import com.app.cloud.ui.presenter.MainPresenter
import com.app.index.ui.fragment.UpgradeVIPFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_record_sub.*
import org.greenrobot.eventbus.Subscribe

class RecordSubFragment() : MvpFragment<MainContract.Presenter, MainContract.MvpView>(), MainContract.MvpView {


    /**
     * Filter sent with every fetch; it stays empty until a 105 event replaces it.
     */
    var logType: String = ""
    private var mAdapter: RecordAdapter = RecordAdapter(null)
    /**
     * Last list the presenter delivered. Event 107 filters this copy without changing it, so each
     * search starts from the full loaded result, not from the previous match.
     */
    private var entityList: MutableList<Map<String, Any>>? = ArrayList()

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MainContract.MvpView {
        return this
    }

    /**
     * The type argument is ignored, so every request's result lands here. The cast expects a list
     * of string-keyed maps.
     */
    override fun doSuccess(type: Int, data: Any?) {
        if (data == null) {
            mAdapter.setNewData(null)
        } else {
            entityList = data as MutableList<Map<String, Any>>
            mAdapter.setNewData(entityList)
        }
    }

    override
    fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }


    override fun createPresenter(): MainContract.Presenter = MainPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_record_sub

    override fun initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true)
                .statusBarColor(R.color.app_theme).init()
    }

    override fun initView(contentView: View?) {
        // The first load runs with whatever logType holds at this point.
        mvpPresenter?.getFileLogList(logType)

        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.adapter = mAdapter
        /**
         * 控件点击
         */
        mAdapter.setOnItemChildClickListener(this::OnItemChildClick)
        // Tapping the empty view retries the load with the current filter.
        ll_empty.setOnClickListener {
            mvpPresenter?.getFileLogList(logType)
        }
    }

    private fun OnItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Row data are untyped maps, and each field is read with getValue and then converted
        // through toString.
        val item: Map<String, Any>? = adapter.data[position] as Map<String, Any>
        when (view.id) {
            R.id.ll_1 -> {
                // Utils.isExt classifies the ext text. Results 1, 2 and 3 route to the file space,
                // player and photo detail screens; any other value does nothing.
                when (Utils.isExt(item?.getValue("ext").toString())) {
                    1 -> ARouter.getInstance().build("/index/FileSpaceActivity").withInt("id", item?.getValue("file_id").toString().toDouble().toInt())
                            .withString("content", item?.getValue("file_name").toString())
                            .withString("title", item?.getValue("file_name").toString()).navigation()
                    2 -> {
                        val is_vip = LoginManger.getUserEntity().is_vip;
                        // Only an is_vip of exactly 0 shows the upgrade dialog; null or any other
                        // value opens the player.
                        if (is_vip == null || is_vip != 0) {
                            ARouter.getInstance().build("/base/PlayerActivity")
                                    .withString("title", item?.getValue("file_name").toString())
                                    .withString("url", item?.getValue("save_name").toString()).navigation();
                        } else {
                            UpgradeVIPFragment().show(activity?.supportFragmentManager, "UpgradeVIPFragment");
                        }
                    }
                    3 -> {
                        ARouter.getInstance().build("/base/PhotoDetailActivity").withString("id", item?.getValue("save_name").toString()).navigation()
                    }
                }
            }
            R.id.tv_all -> {
                // Unlike the file space route, file_id is passed here as its raw text, with no
                // double-to-int conversion, so 12.0 is sent as "12.0".
                ARouter.getInstance().build("/index/MoreActivity").withString("id", item!!.getValue("file_id").toString()).navigation()
            }
        }
    }

    override fun getNeedEventBus(): Boolean = true

    @Subscribe
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        // Every subscribed page handles every event, so one 105 from a page change sets the same
        // logType on all pages that receive it.
        when (eventBusEvent.code) {
            105 -> {
                // The rows are cleared first so that the old filter's records are not shown while
                // the new request runs.
                mAdapter.setNewData(null)
                logType = eventBusEvent.data as String
                mvpPresenter?.getFileLogList(eventBusEvent.data as String)
            }
            107 -> {
                val entity = ArrayList<Map<String, Any>>()
                // An empty cache returns early and leaves the adapter as it is.
                if (entityList?.size == 0) return
                for (i in 0 until entityList?.size!!) {
                    var str = ""
                    if (entityList!![i].getValue("file_name") != null) {
                        str = entityList!![i].getValue("file_name").toString()
                    }
                    // Matching is a case-sensitive substring test: the query "ab" keeps "lab.pdf"
                    // but not "AB.pdf". A missing file_name becomes "", which matches nothing,
                    // because 107 only carries non-empty text.
                    if (str.contains(eventBusEvent.data.toString())) {
                        entity.add(entityList!![i])
                    }
                }
                mAdapter.setNewData(entity)
            }
            108 -> {
                //重新获取数据
                mAdapter.setNewData(null)
                mvpPresenter?.getFileLogList(logType)
            }
            // Code 109 is handled the same way as 108.
            109 -> {
                //重新获取数据
                mAdapter.setNewData(null)
                mvpPresenter?.getFileLogList(logType)
            }
        }
    }

}
