/*
 * Activity that lists one level of a file space, where pid selects the level and 0 lists the root.
 * The list is fetched through the presenter on every resume, on event code 104, and after
 * AddFileFragment reports a message. Results return through doSuccess, keyed by the presenter's
 * type constants. Tapping an entry either reopens this screen one level deeper, plays it, or shows
 * it as a photo. Choosing files goes from AddFileFragment through the picture selector to
 * onActivityResult, which fills entityListReq and hands it to the presenter's checkSize.
 */
package com.app.index.ui.page.index

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.FileReq
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.app.baselibrary.utils.PicturesSelectorUtil
import com.app.baselibrary.view.MyAlertDialog
import com.app.index.R
import com.app.index.entity.FileEntity
import com.app.index.service.OssUpService
import com.app.index.ui.adapter.FileAdapter
import com.app.index.ui.contract.IndexContract
import com.app.index.ui.fragment.AddFileFragment
import com.app.index.ui.fragment.FileDetailFragment
import com.app.index.ui.fragment.SearchFragment
import com.app.index.ui.fragment.UpgradeVIPFragment
import com.app.index.ui.presenter.IndexPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import kotlinx.android.synthetic.main.index_fragment_wenjian.*

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe

/**
 * 空间网盘
 */
@Route(path = "/index/FileSpaceActivity")
class FileSpaceActivity : MvpActivity<IndexContract.Presenter, IndexContract.MvpView>(), IndexContract.MvpView {
    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    /**
     * Returning this lets the presenter deliver doSuccess, doFail and loading calls back to this
     * activity.
     */
    override fun getMvpView(): IndexContract.MvpView? {
        return this
    }

    override fun createPresenter(): IndexContract.Presenter {
        return IndexPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_fragment_wenjian
    }

    /**
     * Filled by the ARouter injector from the "id" extra; the default 0 means the root listing.
     */
    @Autowired(name = "id")
    @JvmField
    var pid: Int = 0

    @Autowired(name = "title")
    @JvmField
    var title = "空间网盘"

    /**
     * Breadcrumb text shown in tv_indexed and extended by one name each time a type 1 entry is
     * opened.
     */
    @Autowired(name = "content")
    @JvmField
    var indexed = "文件"

    /**
     * Created without data; rows appear only when doSuccess receives FILELIST.
     */
    private val mAdapter = FileAdapter(null)

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt(title)
        // The two conditions exclude each other, so for pid 0 only the first is true and for pid >
        // 0 only the second.
        setGone(tv_search, pid == 0)
        setGone(tv_indexed, pid > 0)
        tv_indexed.text = indexed
        setRightDrawable(R.mipmap.index_ic_chuanshu)
        rv_list.layoutManager = LinearLayoutManager(baseContext)
        rv_list.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position -> OnItemClick(adapter, view, position) }
        mAdapter.setOnItemChildClickListener { adapter, view, position -> OnItemChildClick(adapter, view, position) }
    }

    /**
     * Page number sent with every list request; nothing in this class changes it from 1.
     */
    var mPage = 1

    override fun onResume() {
        super.onResume()
        // For pid 0 or above, both branches send the same value; only a negative pid is sent as 0.
        if (pid > 0)
            mvpPresenter?.getFileList(mPage, pid)//文件库
        else
            mvpPresenter?.getFileList(mPage, 0)//空间网盘
    }

    override fun actionRightClick() {
        super.actionRightClick()
        ARouter.getInstance().build("/index/TransmissionActivity").navigation()
    }

    private fun OnItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val entity = adapter.data[position] as FileEntity
        val ext = entity.ext
        // A null ext is checked as an empty string; a result other than 1, 2 or 3 does nothing.
        when (Utils.isExt(ext ?: "")) {
            1 -> {
                // file_id!! throws if the entry has no id. The breadcrumb grows, e.g. "文件" plus
                // entry "Docs" gives "文件>Docs".
                ARouter.getInstance().build("/index/FileSpaceActivity").withInt("id", entity.file_id!!)
                        .withString("content", "$indexed>${entity.file_name}")
                        .withString("title", entity.file_name)
                        .navigation()
            }
            2 -> {
                val isVip = LoginManger.getUserEntity().is_vip
                // Play is refused only when is_vip is exactly 0; both null and 1 open the player.
                if (isVip == null || isVip != 0) {
                    ARouter.getInstance().build("/base/PlayerActivity")
                            .withString("title", entity.file_name)
                            .withString("url", entity.save_name)
                            .navigation()
                } else {
                    UpgradeVIPFragment().show(supportFragmentManager, "UpgradeVIPFragment")
                }
            }
            3 -> {
                // The photo screen receives save_name under the key "id".
                ARouter.getInstance().build("/base/PhotoDetailActivity").withString("id", entity.save_name).navigation()
            }
        }
    }

    private fun OnItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val entity = adapter.data[position] as FileEntity
        when (view.id) {
            R.id.tv_detail -> {
                val fileDetailFragment = FileDetailFragment()
                fileDetailFragment.arguments = FileDetailFragment.getBundle("${entity.file_id}")
                fileDetailFragment.show(supportFragmentManager, "FileSpaceActivity");
            }
        }
    }

    override fun OnClickListener() {
        //搜索
        tv_search.setOnClickListener {
            SearchFragment().show(supportFragmentManager, "FileSpaceActivity");
        }
        //新建
        tv_add.setOnClickListener {
            // Event code 100 is sent before the dialog opens.
            EventBusUtils.sendEvent(EventBusEvent(100))
            val fileFragment = AddFileFragment()
            fileFragment.arguments = AddFileFragment.getBundle("$pid")
            fileFragment.show(supportFragmentManager, "AddFileFragment");
            // The listener is attached after show(), but it only handles callbacks that come
            // later.
            fileFragment.setOnSuccessClikListener(object : AddFileFragment.OnSuccessClickListener {
                override fun OnMsg() {
                    if (pid > 0)
                        mvpPresenter?.getFileList(mPage, pid)//文件库
                    else
                        mvpPresenter?.getFileList(mPage, 0)//空间网盘
                }

                override fun OnSuccess(type: Int) {
                    // The type from AddFileFragment goes to the selector, whose result arrives in
                    // onActivityResult with CHOOSE_REQUEST.
                    PicturesSelectorUtil.chooseMulitPhotos(this@FileSpaceActivity, type)
                }

            })
        }
    }

    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            IndexPresenter.FILELIST -> {
                // setNewData replaces the whole list, so each reload shows only the latest
                // response.
                mAdapter.setNewData(data as MutableList<FileEntity>)
            }
            IndexPresenter.UPLOAD -> {
                // The service is started and a notice is shown on each UPLOAD result.
                startService(Intent(applicationContext, OssUpService::class.java))
                MyAlertDialog(this).builder()
                        .setTitle("已添加任务至上传列表")
                        .setPositiveButton("我知道了", null)
                        .show()
            }
        }
    }

    @Subscribe
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        when (eventBusEvent.code) {
            // Code 104 reloads the current level; any other code is ignored.
            104 -> {
                if (pid > 0)
                    mvpPresenter?.getFileList(mPage, pid)//文件库
                else
                    mvpPresenter?.getFileList(mPage, 0)//空间网盘
            }
        }
    }

    override fun getNeedEvenBus(): Boolean {
        return true
    }

    /**
     * Holds the FileReq list of the latest selection between onActivityResult and checkSize.
     */
    private val entityListReq: MutableList<FileReq> = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, and cancelled picks, fall through with no effect.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片/视频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList == null || selectList.isEmpty()) {
                return
            }
            // checkSize empties the list only when every file is checked, so what a refused or
            // failed check left behind is dropped here.
            entityListReq.clear()
            for (i in 0 until selectList.size) {
                val req = FileReq()
                req.pid = "$pid"
                req.size = "${Utils.getFileSize(selectList[i].path)}"
                req.ext = Utils.getExtensionName(selectList[i].path)
                req.type = "up"
                req.file_name = selectList[i].path
                // The loop index after the timestamp keeps names apart within one millisecond;
                // e.g. the third file, a.mp4, gets "Android" plus the millis, then "2.mp4".
                req.save_name = "Android${System.currentTimeMillis()}$i.${Utils.getExtensionName(selectList[i].path)}"
                // Only the first request starts with status 1; three files give 1, 0, 0.
                req.status = if (i == 0) 1 else 0
                entityListReq.add(req)
            }
            // The presenter receives this activity as context along with the shared list.
            mvpPresenter?.checkSize(this, entityListReq)
        }
    }
}
