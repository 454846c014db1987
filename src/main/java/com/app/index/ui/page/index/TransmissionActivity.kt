/*
 * Hosts a two-tab transfer screen whose pager shows a download page and an upload page, and starts
 * the upload and download services when the view is built. The presenter reports back through the
 * view callbacks: loading shows or hides a running dialog, failures go to defOnError, and messages
 * appear as toasts. Success results are received but not acted on here.
 */
package com.app.index.ui.page.index

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.CommonViewPagerAdapter
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.PagerSlidingTabStrip
import com.app.index.R
import com.app.index.down.DownLoadService
import com.app.index.service.OssUpService
import com.app.index.ui.contract.IndexContract
import com.app.index.ui.fragment.DownloadFragment
import com.app.index.ui.fragment.UploadFragment
import com.app.index.ui.presenter.IndexPresenter

@Route(path = "/index/TransmissionActivity")
class TransmissionActivity :MvpActivity<IndexContract.Presenter,IndexContract.MvpView>(),IndexContract.MvpView {
    override fun showLoading() {
       showRunningDialog()
    }

    override fun hideLoading() {
       dismissRunningDialog()
    }

    override fun getMvpView(): IndexContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doSuccess(type: Int, data: Any?) {
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): IndexContract.Presenter {
        return IndexPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_transmission
    }

    override fun initView(savedInstanceState: Bundle?) {

        setTitleTxt("传输")
        initViewPager()
        // Both services are started each time initView runs; the download service also gets a
        // "status" extra of "begin".
        startService(Intent(this, OssUpService::class.java))
        val ossDownIntent = Intent(this, DownLoadService::class.java)
        ossDownIntent.putExtra("status", "begin")
        startService(ossDownIntent)

    }

    override fun OnClickListener() {
    }

    private var mUploadFragment :UploadFragment?=null
    private var mDownloadFragment:DownloadFragment?=null
    /**
     * Fragment order sets tab order: download is page 0 and upload is page 1, matching the titles
     * array, so reordering one list means reordering the other.
     */
    private fun initViewPager() {

        val fragments = ArrayList<Fragment>()
        mUploadFragment= UploadFragment()
        mDownloadFragment= DownloadFragment()

        fragments.add(mDownloadFragment!!)
        fragments.add(mUploadFragment!!)
        val titles = arrayOf("下载", "上传")

        findViewById<ViewPager>(R.id.viewPager).apply {
            this.adapter = CommonViewPagerAdapter(supportFragmentManager, fragments, titles)
        }
        // The tab strip is bound after the adapter is set on the same ViewPager, so its tabs come
        // from the adapter's titles.
        findViewById<PagerSlidingTabStrip>(R.id.pagerSlidingTabStrip).setViewPager(findViewById<ViewPager>(R.id.viewPager))

    }




}
