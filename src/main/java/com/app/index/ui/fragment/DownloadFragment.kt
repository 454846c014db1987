/*
 * Shows the local transfer rows of one type from the xUtils database under a header, then the rows
 * the presenter sends back through doSuccess. The rows are rebuilt in mLoadData when the view is
 * set up and on EventBus code 103. Taps on a row change status values in the database (0 waiting,
 * 1 downloading, 2 paused), update the matching entry in entityList and restart DownLoadService. A
 * receiver for the "DownLoadService" action writes progress and speed into the matching row while
 * the fragment is alive.
 */
package com.app.index.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpFragment
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.index.R
import com.app.index.down.DownLoadService
import com.app.index.entity.ProgressEntity
import com.app.index.entity.UploadDownloadEntity
import com.app.index.ui.adapter.DownloadAdapter
import com.app.index.ui.contract.OssContract
import com.app.index.ui.presenter.OssPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.Subscribe

class DownloadFragment : MvpFragment<OssContract.Presenter, OssContract.MvpView>(), OssContract.MvpView {

    /**
     * Nothing in this class reassigns it, so every query and the presenter request use "down".
     */
    private var type: String = "down"//down下载，up为上传

    override fun getMvpView(): OssContract.MvpView {
        return this
    }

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

    override fun createPresenter(): OssContract.Presenter {
        return OssPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.index_upload_download
    }

    /**
     * The click handler uses the adapter position to index this list, so it must hold the same
     * rows in the same order as the adapter data; mLoadData and doSuccess replace it and hand each
     * new list to setNewData.
     */
    var entityList: MutableList<UploadDownloadEntity> = java.util.ArrayList()
    var mAdapter: DownloadAdapter = DownloadAdapter(entityList)

    override fun initView(contentView: View?) {
        //注册广播
        val filter = IntentFilter("DownLoadService")
        // Registered here and unregistered in onDestroy; progress broadcasts are only seen between
        // the two.
        context!!.registerReceiver(broadcastReceiver, filter)

        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter

        mLoadData()

        OnClickListener()
    }


    /**
     * 加载基础数据
     */
    fun mLoadData() {
        // Local rows are rebuilt here in a new list and shown at once; doSuccess shows a copy of
        // them with the rows from the server after them, so the header and local rows stay at the top.
        entityList = java.util.ArrayList()
        /**正在下载**/
        val list = xUtils.findAll_type(type) //down  或 up
        // On a null or empty result no header is added, so the list starts empty and only server
        // rows appear.
        if (list != null && list.size > 0) {
            val entity = UploadDownloadEntity()
            entity.setItemType(DownloadAdapter.HEAD_LOAD)
            // With three local rows the header reads "正在下载(3)".
            entity.mHederTitle = "正在下载(" + list.size + ")"
            entityList.add(entity)
            for (i in list.indices) {
                val entity = UploadDownloadEntity()
                entity.setItemType(DownloadAdapter.CONTENT_LOAD)
                entity.ext = list[i].ext
                entity.id = list[i].id
                entity.size = list[i].size
                entity.file_name = list[i].file_name
                entity.save_name = list[i].save_name
                entity.loadstatus = list[i].status
                entity.currentSize = list[i].currentSize
                entity.progress = list[i].progress
                entityList.add(entity)
                // One paused row is enough to show the start-all control; nothing in this method
                // sets isShowStart back to false, only the start-all click does.
                if (list[i].status == 2) {
                    mAdapter!!.isShowStart = true
                }
            }
        }
        // localList and entityList are the same object here; doSuccess copies it before adding
        // server rows, so local rows are never added twice.
        localList = entityList
        mAdapter.setNewData(entityList)
        // The reply comes back through doSuccess with FILELOGLISTUP.
        mvpPresenter?.fileloglistUp(type)
    }

    /** The local rows of the last mLoadData. */
    private var localList: MutableList<UploadDownloadEntity> = java.util.ArrayList()

    /**
     * The last currentSize seen by the receiver for any id, used as the base for the next speed
     * value.
     */
    var delaySize: Long = 0

    /** * 点击事件 */
    fun OnClickListener() {
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            /***
             * 监听列表里面每个元素的点击事件
             * @param adapter
             * @param view
             * @param position
             */
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The entity is read from the adapter data, but writes go to entityList at the
                // same position.
                val entity = adapter.data[position] as UploadDownloadEntity
                when (view.id) {
                    R.id.tv_bofang -> {
                        // A null or non-paused status pauses the row; a paused row resumes.
                        if (entity.loadstatus == null || entity.loadstatus != 2) {
                            entityList[position].loadstatus = 2
                            entityList[position].speed = 0
                            // A null id throws here, before the database is touched.
                            xUtils.UpdateOne(entity.id!!, 2)
                            //暂停后 是否进行下一个
                            val list = xUtils.findAll_type("down", 0)
                            if (list.size > 0) {
                                xUtils.UpdateOne(list[0].id, 1)
                            }
                        } else {
                            entityList[position].loadstatus = 1
                            //其他正在下载的改为等待，当前的改为下载
                            val list = xUtils.findAll_type("down", 1)
                            for (k in list.indices) {
                                xUtils.UpdateOne(list[k].id, 0)
                            }
                            xUtils.UpdateOne(entity.id!!, 1)
                        }
                        // The service is started after each status change, always with status
                        // "gone".
                        val intent = Intent(context!!, DownLoadService::class.java)
                        intent.putExtra("status", "gone")
                        context!!.startService(intent)
                        mAdapter.notifyItemChanged(position)
                    }
                    R.id.tv_detail -> {
                        val fragment = FileDetailFragment()
                        fragment.arguments = FileDetailFragment.getBundle(entity.file_id.toString())
                        fragment.show(childFragmentManager, "FileSpaceActivity")
                    }
                    // Start all: the first "down" row gets status 1 and every other row gets 0.
                    R.id.tv_all_start //开始全部
                    -> {
                        mAdapter.isShowStart = false
                        val list = xUtils.findAll_type("down")
                        if (list.size > 0) {
                            for (y in list.indices) {
                                if (y == 0) {
                                    xUtils.UpdateOne(list[y].id, 1)
                                } else {
                                    xUtils.UpdateOne(list[y].id, 0)
                                }
                            }
                        }
                        // Header rows are skipped by their item type; every content row is shown
                        // as downloading, even the ones left waiting in the database.
                        for (i in entityList.indices) {
                            if (entityList.get(i).getItemTypeOrNull() != null && entityList.get(i).getItemTypeOrNull() == DownloadAdapter.CONTENT_LOAD) {
                                entityList[i].loadstatus = 1
                            }
                        }
                        val intent = Intent(context!!, DownLoadService::class.java)
                        intent.putExtra("status", "gone")
                        context!!.startService(intent)
                        mAdapter.notifyDataSetChanged()
                    }
                    // Pause all: every "down" row gets status 2 in both the database and the list.
                    R.id.tv_all_end //暂停全部
                    -> {
                        mAdapter.isShowStart = true
                        val list = xUtils.findAll_type("down")
                        if (list!!.size > 0) {
                            for (y in list!!.indices) {
                                xUtils.UpdateOne(list!!.get(y).id, 2)
                            }
                        }
                        for (i in entityList.indices) {
                            if (entityList.get(i).getItemTypeOrNull() != null && entityList.get(i).getItemTypeOrNull() == DownloadAdapter.CONTENT_LOAD) {
                                entityList[i].loadstatus = 2
                            }
                        }
                        val intent = Intent(context!!, DownLoadService::class.java)
                        intent.putExtra("status", "gone")
                        context!!.startService(intent)
                        mAdapter.notifyDataSetChanged()
                    }
                    R.id.img -> //图片预览
                        ARouter.getInstance().build("/base/PhotoDetailActivity")
                                .withString("id", entity.save_name)
                                .navigation()
                    R.id.ll_success, R.id.img1 -> {
                        // A null ext is checked as an empty string. Result 1 opens
                        // FileSpaceActivity, 2 opens the player, and 3 opens the photo view only
                        // for ll_success; any other result does nothing.
                        when (Utils.isExt(entity.ext ?: "")) {
                            1 -> {
                                //跳转到文件夹
                                ARouter.getInstance().build("/index/FileSpaceActivity")
                                        .withInt("id", entity.file_id?.toDouble()!!.toInt())
                                        .withString("content", entity.file_name.toString())
                                        .withString("title", entity.file_name.toString())
                                        .navigation()
                            }
                            2 -> {
                                // Users with is_vip 0 get UpgradeVIPFragment instead of the
                                // player.
                                if (LoginManger.getUserEntity().is_vip == 0) {
                                    UpgradeVIPFragment().show(activity?.supportFragmentManager, "UpgradeVIPFragment")
                                } else
                                //跳转到视频播放页面
                                    ARouter.getInstance().build("/base/PlayerActivity")
                                            .withString("title", entity.file_name.toString())
                                            .withString("url", entity.save_name.toString())
                                            .navigation()
                            }
                            3 -> {
                                //跳转到图片播放页面（仅 ll_success）
                                if (view.id == R.id.ll_success) {
                                    ARouter.getInstance().build("/base/PhotoDetailActivity")
                                            .withString("id", entity.save_name)
                                            .navigation()
                                }
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * 下载进度广播接收
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing bean, or an empty list, leaves every row as it is.
            val bean = intent.getSerializableExtra("bean") as ProgressEntity?
            if (entityList.size == 0 || bean == null) {
                return
            }
            for (i in entityList.indices) {
                // A bean with progress 100 stops the loop before any row is touched.
                if (i >= entityList.size || (bean.progress != null && bean.progress == 100)) {
                    break
                }
                // Rows are matched by id, so the header row, which has no id set here, is normally
                // skipped.
                if (entityList[i].id == bean.id) {
                    //计算下载速度
                    if (bean.currentSize!! - delaySize > 0) {
                        // Speed is the growth since the last broadcast divided by 10. For example,
                        // 20000 then 50000 gives 3000. delaySize is shared by all ids, so
                        // broadcasts for different files use one another's size as their base.
                        entityList[i].speed = (bean.currentSize!! - delaySize) / 10
                    } else {
                        entityList[i].speed = 0
                    }
                    delaySize = bean.currentSize!!
                    // The stored row decides the outcome. Only a broadcast ahead of the database
                    // is saved and shown; otherwise the row shows the stored size and progress.
                    val dao = xUtils.findOneDate(bean.id!!)
                    if (dao.currentSize!! < bean.currentSize!!) {
                        if (i < entityList.size) {
                            xUtils.UpdateOne_progress(bean.id!!
                                    , bean.currentSize
                                    , bean.progress!!)
                            entityList[i].currentSize = bean.currentSize
                            entityList[i].progress = bean.progress
                            mAdapter.notifyItemChanged(i)
                        }
                    } else {
                        entityList[i].currentSize = dao.currentSize
                        entityList[i].progress = dao.progress
                        mAdapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    @Subscribe
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        when (eventBusEvent.code) {
            103 -> {
                //刷新列表
                mLoadData()
            }
        }
    }

    override fun getNeedEventBus(): Boolean {
        return true
    }


    override fun onDestroy() {
        // Unregistered before super.onDestroy, while context is still available to this fragment.
        context!!.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * The parameter type hides the type field; here it is the presenter's result code, not "down".
     */
    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            OssPresenter.FILELOGLISTUP -> {
                // Server rows are added after a fresh copy of the local rows. For example, 1
                // header, 2 local and 5 server rows give 8 rows, and a repeated result gives 8
                // again.
                entityList = java.util.ArrayList(localList)
                if (data != null) {
                    // The data is cast to a list of UploadDownloadEntity without a check; null
                    // data leaves only the local rows.
                    entityList!!.addAll(data as MutableList<UploadDownloadEntity>)
                }
                mAdapter!!.setNewData(entityList)
            }
        }

    }
}
