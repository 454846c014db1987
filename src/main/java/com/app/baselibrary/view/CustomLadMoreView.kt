package com.app.baselibrary.view

import com.app.baselibrary.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * The load-more row of the paged lists (BaseListActivity): a spinner while the next page loads,
 * a retry text when it failed, and an end text when there are no more pages.
 */
class CustomLadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.view_custom_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
