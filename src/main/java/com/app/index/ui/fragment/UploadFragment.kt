/*
 * Shows the upload task list and keeps it in step with the local database records (`xUtils`) and
 * with `OssUpService`. The presenter's `mLoadData` result arrives in `doSuccess`, which swaps the
 * list into `mAdapter`; an EventBus event with code 102 repeats that load. Row buttons rewrite the
 * stored status of one or all "up" records, mirror it into `entityList`, then start
 * `OssUpService`. Progress broadcasts from that service change the speed and progress of the
 * matching row through the shared `entityList`, `mAdapter` and `delaySize`. The receiver is
 * registered in `initView` and unregistered in `onDestroy`, so those two calls must stay paired.
 */
package com.app.index.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpFragment
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.index.R
import com.app.index.entity.ProgressEntity
import com.app.index.entity.UploadDownloadEntity
import com.app.index.service.OssUpService
import com.app.index.ui.adapter.UploadAdapter
import com.app.index.ui.contract.OssContract
import com.app.index.ui.presenter.OssPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.index_upload_download.*

import org.greenrobot.eventbus.Subscribe

class UploadFragment : MvpFragment<OssContract.Presenter, OssContract.MvpView>(), OssContract.MvpView {
    /**
     * Backing list for the rows. `doSuccess` may replace it with a new object, so the receiver and
     * click handlers always read the current reference rather than the adapter's original one.
     */
    private var entityList: MutableList<UploadDownloadEntity> = arrayListOf()
    private var mAdapter = UploadAdapter(entityList)
    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): OssContract.MvpView {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): OssContract.Presenter {
        return OssPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.index_upload_download
    }

    override fun initView(contentView: View?) {
        val filter = IntentFilter("OssUpService")
        // From Android 13 the overload that takes an export flag is used, and
        // `RECEIVER_NOT_EXPORTED` limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context!!.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context!!.registerReceiver(broadcastReceiver, filter)
        }
        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.adapter = mAdapter
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        // Item-child listeners are attached before the first load starts, so rows are clickable as
        // soon as data arrives.
        OnClickListener()
        mvpPresenter?.mLoadData()
    }

    fun OnClickListener() {
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            var entity: UploadDownloadEntity = adapter.data[i] as UploadDownloadEntity
            when (view.id) {
                R.id.tv_all_start -> {
                    mAdapter.isShowStart = false
                    // Start-all: the first stored "up" record gets status 1 and every other one
                    // gets 0. The click handlers in this listener keep at most one record at
                    // status 1.
                    var list = xUtils.findAll_type("up")
                    if (list.size > 0) {
                        for (i in 0..(list.size - 1)) {
                            if (i == 0) {
                                xUtils.UpdateOne(list[i].id, 1)
                            } else {
                                xUtils.UpdateOne(list[i].id, 0)
                            }
                        }
                        // Rows of type `CONTENT_LOAD` are set to status 1 and their speed is
                        // reset. This runs only when the database returned at least one record.
                        for (i in 0..(entityList.size - 1)) {
                            if (entityList[i].getItemTypeOrNull()?.equals(UploadAdapter.CONTENT_LOAD) == true) {
                                entityList[i].loadstatus = 1
                                entityList[i].speed = 0
                            }
                        }
                    }
                    // The service is started after the database writes, so it reads the statuses
                    // just written.
                    context!!.startService(Intent(context, OssUpService::class.java))
                    mAdapter!!.notifyDataSetChanged()
                }
                R.id.tv_all_end -> {
                    mAdapter.isShowStart = true
                    // Stop-all: every stored "up" record goes to status 2. The visible rows are
                    // changed even when the database list is empty.
                    var list = xUtils.findAll_type("up")
                    if (list.size > 0) {
                        for (i in 0..(list.size - 1)) {
                            xUtils.UpdateOne(list[i].id, 2)
                        }
                    }
                    for (i in 0..(entityList.size - 1)) {
                        if (entityList[i].getItemTypeOrNull()?.equals(UploadAdapter.CONTENT_LOAD) == true) {
                            entityList[i].loadstatus = 2
                            entityList[i].speed = 0
                        }
                    }
                    context!!.startService(Intent(context, OssUpService::class.java))
                    mAdapter!!.notifyDataSetChanged()
                }
                R.id.tv_bofang -> {
                    // Toggle for a single row. A null status or any status other than 2 counts as
                    // running, so the row moves to 2 and the first record still at status 0 is
                    // raised to 1 to take its place.
                    if (entity!!.loadstatus == null || entity!!.loadstatus != 2) {
                        entityList[i].loadstatus = 2
                        entityList[i].speed = 0
                        xUtils.UpdateOne(entity!!.id!!, 2)
                        var fileList = xUtils.findAll_type("up", 0)
                        if (fileList.size > 0) {
                            xUtils.UpdateOne(fileList[0].id, 1)
                        }
                    } else {
                        entityList[i].loadstatus = 1
                        // Resume branch: the speed of every other content row is cleared and each
                        // record at status 1 is demoted to 0. Only then is this record set to 1,
                        // which preserves the single-active rule.
                        for (i2 in 0..(entityList.size - 1)) {
                            if (entityList[i2].getItemTypeOrNull()?.equals(UploadAdapter.CONTENT_LOAD) == true) {
                                if (i2 != i) {
                                    entityList[i2].speed = 0
                                }
                            }
                        }
                        var fileList = xUtils.findAll_type("up", 1)
                        for (i2 in 0..(fileList.size - 1)) {
                            xUtils.UpdateOne(fileList[i2].id, 0)
                        }

                        xUtils.UpdateOne(entity!!.id!!, 1)
                    }
                    context!!.startService(Intent(context, OssUpService::class.java))
                    // Only the clicked row is redrawn, while other rows' cleared speeds appear
                    // when those rows next bind.
                    mAdapter!!.notifyItemChanged(i)
                }
                R.id.tv_detail -> {
                    val fileDetailFragment = FileDetailFragment()
                    fileDetailFragment.arguments = FileDetailFragment.getBundle(entity.file_id.toString())
                    fileDetailFragment.show(childFragmentManager, "FileSpaceActivity")
                }
                R.id.img -> {
                    ARouter.getInstance().build("/base/PhotoDetailActivity")
                        .withString("id", entity.save_name).navigation()
                }
                R.id.img1 -> {
                    // `Utils.isExt` picks the viewer. 1 opens the file screen with `file_id`
                    // converted through `Double` to `Int`. 2 plays the file for VIP users and
                    // shows the upgrade dialog when `is_vip` is 0. Any other value, including 3,
                    // does nothing here.
                    when (Utils.isExt(entity.ext ?: "")) {
                        1 -> {
                            ARouter.getInstance().build("/index/FileSpaceActivity")
                                .withInt("id", entity.file_id?.toDouble()!!.toInt())
                                .withString("content", entity.file_name.toString())
                                .withString("title", entity.file_name.toString()).navigation()
                        }
                        2 -> {
                            if (LoginManger.getUserEntity().is_vip == 0) {
                                val upgradeVIPFragment = UpgradeVIPFragment()
                                upgradeVIPFragment.show(
                                    activity?.supportFragmentManager,
                                    "UpgradeVIPFragment"
                                )
                            } else {
                                ARouter.getInstance().build("/base/PlayerActivity")
                                    .withString("title", entity.file_name.toString())
                                    .withString("url", entity.save_name.toString()).navigation()
                            }
                        }
                        else -> {
                        }
                    }
                }
                R.id.ll_success -> {
                    // Same routing as the thumbnail click, plus type 3, which opens the photo
                    // viewer with `save_name`.
                    when (Utils.isExt(entity.ext ?: "")) {
                        1 -> {
                            ARouter.getInstance().build("/index/FileSpaceActivity")
                                .withInt("id", entity.file_id?.toDouble()!!.toInt())
                                .withString("content", entity.file_name.toString())
                                .withString("title", entity.file_name.toString()).navigation()
                        }
                        2 -> {
                            if (LoginManger.getUserEntity().is_vip == 0) {
                                val upgradeVIPFragment = UpgradeVIPFragment()
                                upgradeVIPFragment.show(
                                    activity?.supportFragmentManager,
                                    "UpgradeVIPFragment"
                                )
                            } else {
                                ARouter.getInstance().build("/base/PlayerActivity")
                                    .withString("title", entity.file_name.toString())
                                    .withString("url", entity.save_name.toString()).navigation()
                            }
                        }
                        3 -> {
                            ARouter.getInstance().build("/base/PhotoDetailActivity")
                                .withString("id", entity.save_name).navigation()
                        }
                        else -> {
                        }
                    }
                }
            }
        }

    }

    /**
     * The `currentSize` from the previous broadcast, shared by all rows and not kept per record. A
     * broadcast for a different record is therefore measured against another file's count.
     */
    var delaySize = 0L

    // Progress broadcasts from OssUpService update speed and progress of the matching row
    private var broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val progressEntity = intent.getSerializableExtra("bean") as ProgressEntity?
            val flag = entityList.size == 0
            // Broadcasts are ignored until a list has loaded and when they carry no bean.
            if (!flag && progressEntity != null) {
                (0 until entityList.size).forEach {
                    if (it >= entityList.size) {
                        return
                    }
                    // A `return` inside the inline `forEach` leaves `onReceive` itself, so any
                    // broadcast reporting progress 100 changes no row at all.
                    if (progressEntity.progress != null && progressEntity.progress == 100) {
                        return
                    }

                    if (entityList[it].id == progressEntity!!.id) {
                        if (progressEntity!!.currentSize!! > delaySize) {
                            // The speed is the growth since the last broadcast times 5. For
                            // example, a previous size of 1000 and a current size of 3000 gives
                            // (3000 - 1000) * 5 = 10000.
                            entityList[it].speed = (progressEntity!!.currentSize!! - delaySize) * 5
                            Log.i(
                                "更新下载速度",
                                "speed=" + (progressEntity!!.currentSize!! - delaySize) + "progressEntity.currentSize=" + progressEntity!!.currentSize!!
                            )
                        } else {
                            // When the size did not grow, for example after a switch to a smaller
                            // file, the speed falls back to a fixed 10.
                            entityList[it].speed = 10
                        }
                        delaySize = progressEntity!!.currentSize!!

                        val dao = xUtils.findOneDate(progressEntity!!.id!!)
                        // The database is written only when the broadcast is ahead of the stored
                        // size, so the stored progress never moves backwards. Otherwise the row is
                        // refreshed from the stored values instead.
                        if (dao!!.currentSize!! < progressEntity!!.currentSize!!) {
                            xUtils.UpdateOne_progress(
                                progressEntity!!.id!!,
                                progressEntity!!.currentSize,
                                progressEntity!!.progress!!
                            )

                            entityList[it].currentSize = progressEntity!!.currentSize
                            entityList[it].progress = progressEntity!!.progress

                            mAdapter.notifyItemChanged(it)
                        } else {
                            entityList[it].currentSize = dao.currentSize
                            entityList[it].progress = dao.progress
                            mAdapter.notifyItemChanged(it)
                        }


                    }
                }
            }
        }
    }

    override fun getNeedEventBus(): Boolean {
        return true
    }

    @Subscribe
    fun onEventMainThread(event: EventBusEvent<*>) {
        // Code 102 reloads the list through the presenter. All other codes are ignored.
        when (event.code) {
            102 -> {
                mvpPresenter?.mLoadData()
            }
        }
    }

    override fun onDestroy() {
        // Removes the receiver registered in `initView`. Without this call the receiver would
        // outlive the fragment and keep touching its list.
        context!!.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            OssPresenter.FILELOGLISTUP -> {
                // A null result keeps the previous list, and `setNewData` still rebinds the
                // adapter to it.
                if (data != null) {
                    entityList = data as MutableList<UploadDownloadEntity>
                }
                mAdapter.setNewData(entityList)
            }
            OssPresenter.MLOADDATA -> {
                // After the load call finishes, the start control is shown again.
                mAdapter.isShowStart = true
            }
        }
    }
}
