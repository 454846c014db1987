/*
 * Main screen of the app. A radio group switches between three tab fragments, each created once
 * and then shown or hidden. The activity acts as the MVP view of MainPresenter. Its startup
 * version request and the file checks it sends come back through doSuccess, where a check result
 * starts the upload service and a newer version offers a download. Event bus codes 100 and 101
 * toggle a blurred backdrop and a check overlay. Picked images are turned into upload requests and
 * passed to the presenter for a size check.
 */
package com.app.cloud.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.Service.ApkDownload_Service
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.AppUtil
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.bamboy.UtilBitmap
import com.app.baselibrary.utils.bamboy.UtilScreenCapture
import com.app.baselibrary.utils.db.FileReq
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.view.MyAlertDialog
import com.app.cloud.App
import com.app.cloud.R
import com.app.cloud.ui.contract.MainContract
import com.app.cloud.ui.fragment.IndexFragment
import com.app.cloud.ui.fragment.MineFragment
import com.app.cloud.ui.fragment.RecordFragment
import com.app.cloud.ui.presenter.MainPresenter
import com.app.index.service.OssUpService
import com.app.mine.entity.AboutEntity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import org.greenrobot.eventbus.Subscribe

@Route(path = "/app/MainActivity")
class MainActivity : MvpActivity<MainContract.Presenter, MainContract.MvpView>(), MainContract.MvpView {

    /**
     * Each tab fragment stays null until its tab is first selected, then is kept and only hidden
     * or shown.
     */
    private var indexFragment: IndexFragment? = null
    private var mineFragment: MineFragment? = null
    private var recordFragment: RecordFragment? = null
    /**
     * Set by the tab listener to whichever fragment it last added or showed.
     */
    private var currentFragment: Fragment? = null

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MainContract.MvpView {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    /**
     * A CHECKFILE result starts OssUpService and confirms that the task was queued. Every other
     * type is treated as the version response.
     */
    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            MainPresenter.CHECKFILE -> {
                val service = Intent(applicationContext, OssUpService::class.java)
                startService(service)
                MyAlertDialog(this).builder().setTitle("已添加任务至上传列表")
                        .setPositiveButton("我知道了", null).show()
            } else -> {
                // The !! operators throw if data or its code is null. With code 12 and installed
                // version 10 the dialog appears; with code 10 nothing happens.
                val entity = data as AboutEntity?
                if (entity!!.code!! > AppUtil.getVersionCode(this)) {
                    MyAlertDialog(this)
                            .builder()
                            .setTitle("检测到新版本")
                            .setPositiveButton("立即更新") { v ->
                                val i = Intent(applicationContext, ApkDownload_Service::class.java)
                                // The download URL travels to ApkDownload_Service under this extra
                                // key.
                                i.putExtra("CONSTANTTOOL_DOWNLOADURL", entity.down_url)
                                startService(i)
                            }
                            .show()
                }
            }
        }
    }

    override fun layoutResID(): Int {
        return R.layout.activity_main
    }

    override fun getNeedEvenBus(): Boolean {
        return true
    }

    override fun showActionBar(): Boolean {
        return false
    }

    /**
     * Tabs are wired first, which also shows the home tab. Then the isfirstwifi preference is set
     * to false and the version check starts; its answer arrives in doSuccess.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initFragment()
        SPUtils.setParam("isfirstwifi", false)
        mvpPresenter?.version()
    }

    protected override fun OnClickListener() {

    }

    /**
     * Code 100 shows the backdrop and hides the check overlay by the flag pattern, and code 101
     * swaps both flags back. Other codes are ignored.
     */
    @Subscribe
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        when (eventBusEvent.code) {
            100 -> {
                // semi-transparent white used for the blurred popup backdrop
                val backdropColor = 0x77FFFFFF.toInt()

                // The current screen is captured and blurred as the backdrop. If the capture
                // returns null, a plain tinted colour is used instead.
                val bitmap = UtilScreenCapture.getDrawing(this)
                if (bitmap != null) {
                    (findViewById<View>(R.id.iv_popup_window_back) as ImageView).setImageBitmap(bitmap)
                    // Blur radius 10 with the semi-transparent tint laid over the image.
                    UtilBitmap.blurImageView(this, findViewById<View>(R.id.iv_popup_window_back) as ImageView,
                            10f, backdropColor)
                } else {
                    findViewById<View>(R.id.iv_popup_window_back).setBackgroundColor(backdropColor)
                }
                setGone(findViewById(R.id.iv_popup_window_back), true)

                setGone(findViewById(R.id.fl_check), false)
            }
            101 -> {
                setGone(findViewById(R.id.iv_popup_window_back), false)
                setGone(findViewById(R.id.fl_check), true)
            }
        }
    }

    /**
     * The listener is attached before rb_tab_home is checked. Checking it then fires the listener,
     * which adds IndexFragment on first launch.
     */
    private fun initFragment() {
        (findViewById<View>(R.id.rg_main_tab) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            // Every existing fragment is hidden before the chosen one is added or shown, so only
            // one stays visible.
            hideFragment(transaction)
            (findViewById<View>(R.id.rg_main_tab) as RadioGroup).visibility = View.VISIBLE
            when (checkedId) {
                R.id.rb_tab_home -> {
                    // The first selection adds the fragment to tab_content. Later selections only
                    // show it, which keeps its state.
                    if (indexFragment == null) {
                        indexFragment = IndexFragment()
                        transaction.add(R.id.tab_content, indexFragment!!)
                    } else {
                        transaction.show(indexFragment!!)
                    }
                    currentFragment = indexFragment
                }
                // rb_tab_order opens RecordFragment, and rb_tab_statistics opens MineFragment.
                R.id.rb_tab_order -> {
                    if (recordFragment == null) {
                        recordFragment = RecordFragment()
                        transaction.add(R.id.tab_content, recordFragment!!)
                    } else {
                        transaction.show(recordFragment!!)
                    }
                    currentFragment = recordFragment
                }
                R.id.rb_tab_statistics -> {
                    if (mineFragment == null) {
                        mineFragment = MineFragment()
                        transaction.add(R.id.tab_content, mineFragment!!)
                    } else {
                        transaction.show(mineFragment!!)
                    }
                    currentFragment = mineFragment
                }
            }
            // If checkedId matches no case, the commit still applies the hides and leaves no
            // fragment visible.
            transaction.commit()
        }
        (findViewById<View>(R.id.rb_tab_home) as RadioButton).isChecked = true
    }

    override val breoadcast: Boolean
        get() = false

    /**
     * Null checks are needed because fragments not yet visited were never added.
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {

        if (indexFragment != null) {
            fragmentTransaction.hide(indexFragment!!)
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment!!)
        }
        if (recordFragment != null) {
            fragmentTransaction.hide(recordFragment!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful picture-selector results are handled; other requests and cancellations
        // fall through.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picture selector request
                PictureConfig.CHOOSE_REQUEST -> {
                    val mSelectList = PictureSelector.obtainMultipleResult(data)

                    // A null or empty selection returns without calling the presenter.
                    if (mSelectList == null || mSelectList.size < 1) {
                        return
                    }
                    val files = ArrayList<FileReq>()
                    for (i in mSelectList.indices) {
                        val fileReq = FileReq()
                        // Each request gets parent id "0", the type "up" and the local path as its
                        // file name.
                        fileReq.pid = "0"
                        fileReq.size = Utils.getFileSize(mSelectList[i].path).toString()
                        fileReq.ext = Utils.getExtensionName(mSelectList[i].path)
                        fileReq.type = "up"
                        fileReq.file_name = mSelectList[i].path
                        // Time, index and extension are joined with no separator, so time 1000,
                        // index 2 and extension jpg give Android10002.jpg.
                        fileReq.save_name = "Android" + System.currentTimeMillis() + i + "." + Utils.getExtensionName(mSelectList[i].path)
                        // Only the first selected file gets status 1; the rest get 0.
                        fileReq.status = if (i == 0) 1 else 0
                        files.add(fileReq)
                    }
                    // The presenter checks the total size. A later CHECKFILE success comes back
                    // through doSuccess and starts the upload.
                    mvpPresenter?.checkSize(this, files)
                }
            }
        }
    }
}
