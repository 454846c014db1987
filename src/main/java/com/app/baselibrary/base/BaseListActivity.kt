/*
 * Runs a paged pull-to-refresh list for an MVP activity. getInitView wires the swipe layout and
 * adapter and starts loading. Each load locks the swipe layout and calls the subclass's getData,
 * which reads pager and must answer with doSuc, doSucNew or doError to unlock it and update the
 * adapter. refresh resets the shared page index to 1, and each answered page advances it.
 */
package com.app.baselibrary.base

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.http.AppException
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.CustomLadMoreView
import com.app.baselibrary.view.EmptyView
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseListActivity<T, P : BasePresenter<V>, V : BaseView> : MvpActivity<P, V>() {

    private var mAdapter: BaseQuickAdapter<T, *>? = null

    private var swipe_layout: SwipeRefreshLayout? = null

    private var rv_list: RecyclerView? = null

    /**
     * 1-based index of the page being requested; doSuc advances it after each answered page.
     */
    private var mPageIndex = 1

    private var mPageSize = 20

    val pager: Int
        get() = mPageIndex

    abstract val adapter: BaseQuickAdapter<T, *>

    /**
     * Must run before any doSuc or doError call, since those use the adapter this installs.
     */
    fun getInitView(swipe: SwipeRefreshLayout, rv: RecyclerView?) {
        swipe_layout = swipe
        rv_list = rv
        if (swipe_layout != null) {
            swipe_layout!!.setOnRefreshListener { refresh() }
        }
        initRecyclerView(rv_list)
        refresh()
    }

    fun initRecyclerView(rv_list: RecyclerView?) {
        val manager = LinearLayoutManager(this)

        rv_list!!.layoutManager = manager
        mAdapter = adapter
        rv_list.adapter = mAdapter

        val emptyView = getEmptyView()
        mAdapter!!.emptyView = emptyView
        mAdapter!!.setLoadMoreView(CustomLadMoreView())
        emptyView.setOnClickListener { onClickEmpty() }

        // Scrolling to the end calls loadData without resetting the page index, so the next page
        // is fetched.
        mAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadData() }, rv_list)
        mAdapter!!.disableLoadMoreIfNotFullPage()
        mAdapter!!.setOnItemClickListener { adapter, view, i  -> itemClick(adapter, view, i)}
        mAdapter!!.setOnItemChildClickListener { adapter, view, i -> itemChildClick(adapter, view, i)}
    }

    open fun getEmptyView(): EmptyView {
        return EmptyView(this)
    }


    private fun onClickEmpty() {
        refresh()
    }

    abstract fun getData()

    private fun loadData() {
        // Disabling the layout keeps a pull from starting a second load while this one runs; doSuc
        // and doError enable it again.
        if (swipe_layout != null) {
            swipe_layout!!.isRefreshing = true
        }
        if (swipe_layout != null) {
            swipe_layout!!.isEnabled = false
        }
        getData()
    }

    fun refresh() {
        mPageIndex = 1
        loadData()
    }

    fun doSuc(rows: List<T>, totalPageCount: Int) {
        if (swipe_layout != null) {
            swipe_layout!!.isRefreshing = false
        }
        if (swipe_layout != null) {
            swipe_layout!!.isEnabled = true
        }

        mAdapter!!.loadMoreComplete()
        // Page 1 replaces the list, so a refresh drops the old rows; later pages are appended.
        if (mPageIndex == 1) {
            mAdapter!!.setNewData(rows)
        } else {
            mAdapter!!.addData(rows)
        }

        // The test uses the index before it is incremented: on page 1 with totalPageCount 1, 1 >=
        // 1 ends load-more and the index becomes 2.
        if (mPageIndex++ >= totalPageCount) {
            mAdapter!!.loadMoreEnd(false)
        }
    }

    fun doSucNew(rows: List<T>?) {
        val isLastPage = rows == null || rows.size < mPageSize
        // A short page (under mPageSize rows) passes the current index so load-more ends. A full
        // page passes the index plus 2 so more can load. Null rows count as an empty short page,
        // so the load still ends.
        doSuc(rows ?: emptyList(), if (isLastPage) mPageIndex else mPageIndex + 2)
    }

    protected fun doError(t: Throwable) {
        if (swipe_layout != null) {
            swipe_layout!!.isEnabled = true
        }
        if (swipe_layout != null) {
            swipe_layout!!.isRefreshing = false
        }
        // The page index is not advanced here, so the next attempt asks for the same page.
        mAdapter!!.loadMoreFail()
        if (t is AppException) {
            if (t.code == -10086) {
                //如果被挤掉，就关闭所有activity
                ActivityManagerUtil.getActivityManager().finishAllActivity()
                ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()
            }
            // Any AppException shows its message, including after the login navigation above;
            // other throwables show nothing.
            Toa.showToast(t.msg!!)
        }
    }

    fun isRefresh() {
        if (swipe_layout != null) {
            swipe_layout!!.isEnabled = false
        }
    }

    abstract fun itemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    abstract fun itemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
}
