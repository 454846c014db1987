/*
 * Lists file records of one log type and lets the user pick records to delete. initView asks the
 * presenter for the list, and doSuccess turns each returned map into a RecordEntity in entityList.
 * showUI then counts the checked rows, switches the two delete buttons and rebinds the adapter.
 * The right header action checks or unchecks every row, and row check icons toggle single rows.
 * The delete button sends the joined ids of the checked rows, while delete-all sends every id
 * after a confirm dialog. A DELETEALL success closes the screen.
 */
package com.app.index.ui.page.record

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.EmptyView
import com.app.baselibrary.view.MyAlertDialog
import com.app.index.R
import com.app.index.entity.RecordEntity
import com.app.index.ui.adapter.DeleteFileAdapter
import com.app.index.ui.contract.RecordContract
import com.app.index.ui.presenter.RecordPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.index_activity_detele_record.*

import kotlin.jvm.JvmField

@Route(path = "/index/DeleteRecordActivity")
class DeleteRecordActivity : MvpActivity<RecordContract.Presenter, RecordContract.MvpView>(),
    RecordContract.MvpView {
    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): RecordContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): RecordContract.Presenter {
        return RecordPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_activity_detele_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("删除记录")
        setRightTxt("全选")
        if (log_type.isNullOrEmpty()) log_type = ""
        // The list request goes out before the adapter is attached; rows arrive later through
        // doSuccess.
        mvpPresenter?.getFileLogList(log_type)

        rv_list.layoutManager = LinearLayoutManager(baseContext)
        rv_list.adapter = mAdapter
        val emptyView = EmptyView(this)
        mAdapter.setEmptyView(emptyView)
        // Tapping the empty view clears the records and requests the list again with the same
        // type.
        emptyView.setOnClickListener {
            entityList.clear()
            mvpPresenter?.getFileLogList(log_type)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            OnItemChildClick(adapter, view, position)
        }

    }

    private var isAllCheck: Boolean = false
    override fun actionRightClick() {
        // The flag and the label flip on every tap, even when there are no rows to change.
        isAllCheck = !isAllCheck
        if (isAllCheck) setRightTxt("反选") else setRightTxt("全选")
        if (entityList.size == 0) return
        for (i in 0 until entityList.size) entityList[i].isCheck = isAllCheck
        showUI()
    }

    /**
     * Only taps on the img_check child are handled; other child views do nothing.
     */
    private fun OnItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val entity = adapter.data[position] as RecordEntity
        when (view.id) {
            R.id.img_check -> {
                // The click position indexes entityList directly. showUI passes this same list to
                // the adapter, so positions line up. Records built in doSuccess always start
                // unchecked, so the `!!` has a value.
                entityList[position].isCheck = !(entityList[position].isCheck!!)
                showUI()
            }
        }
    }

    override fun OnClickListener() {
        findViewById<TextView>(R.id.tv_delete_organge).setOnClickListener {

            var id: String = ""
            for (i in 0 until entityList.size) {

                if (entityList[i].isCheck!!) {

                    // Each checked id is parsed as a number and truncated, so "12.0" becomes 12.
                    // With checked ids 12 and 15 this builds ",12,15".
                    id = "$id,${entityList[i].file_log_id?.toDouble()?.toInt()}"
                }
            }

            // drop the leading comma of the joined id list
            mvpPresenter?.delete(id.substring(1), log_type)

        }

        findViewById<TextView>(R.id.tv_delete_all).setOnClickListener {
            MyAlertDialog(this)
                .builder()
                .setTitle("是否删除全部记录")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", View.OnClickListener {


                    var id: String = ""
                    // With no rows, the dialog's confirm does nothing and deleteAll is not called.
                    if (entityList.size == 0) return@OnClickListener
                    for (i in 0 until entityList.size) {

                        id = "$id,${entityList[i].file_log_id?.toDouble()?.toInt()}"
                    }
                    // Every loaded row's id is sent, whether it is checked or not.
                    mvpPresenter?.deleteAll(id.substring(1), log_type)
                }).show()
        }
    }

    private fun showUI() {

        var num: Int = 0;
        for (i in 0 until entityList.size) {

            if (entityList[i].isCheck!!) {
                num++
            }
        }
        // The two delete buttons swap visibility depending on whether at least one row is checked.
        findViewById<TextView>(R.id.tv_delete_gray).setGone(num <= 0)
        findViewById<TextView>(R.id.tv_delete_organge).setGone(num > 0)

        // The adapter receives entityList itself, so check toggles show once this runs.
        mAdapter.setNewData(entityList)
    }

    override fun doSuccess(type: Int, data: Any?) {

        when (type) {
            RecordPresenter.GETFILELOGLIST -> {
                if (data == null) {
                    // Null data clears the shown list but leaves entityList as it was.
                    mAdapter.setNewData(null)
                } else {
                    // Clearing first keeps repeated loads from stacking duplicate rows.
                    entityList.clear()
                    (data as MutableList<Map<String, Any>>).let { mlt ->
                        for (i in 0 until mlt.size) {
                            val entity = RecordEntity()
                            entity.isCheck = false
                            // Map.getValue throws when a key is missing, and these four fields
                            // have no fallback.
                            entity.log_type_text = mlt[i].getValue("log_type_text").toString()
                            entity.log_type = mlt[i].getValue("log_type").toString()
                            entity.update_time = mlt[i].getValue("update_time").toString()
                            entity.size = mlt[i].getValue("size").toString()

                            // For each of these five fields, a missing key leaves an empty string
                            // instead.
                            try {
                                entity.save_name = mlt[i].getValue("save_name").toString()
                            } catch (e: Exception) {
                                entity.save_name = ""
                            }

                            try {
                                entity.file_name = mlt[i].getValue("file_name").toString()
                            } catch (e: Exception) {
                                entity.file_name = ""
                            }
                            try {
                                entity.ext = mlt[i].getValue("ext").toString()
                            } catch (e: Exception) {
                                entity.ext = ""
                            }
                            try {
                                entity.file_log_id = mlt[i].getValue("file_log_id").toString()
                            } catch (e: Exception) {
                                entity.file_log_id = ""
                            }
                            try {
                                entity.file_id = mlt[i].getValue("file_id").toString()
                            } catch (e: Exception) {
                                entity.file_id = ""
                            }

                            entityList.add(entity)
                        }
                        showUI()
                    }
                }
            }
            // The screen closes after delete-all succeeds; other result types are ignored.
            RecordPresenter.DELETEALL -> finish()

        }

    }

    @field:Autowired(name = "type")
    @JvmField
    var log_type: String = ""
    /**
     * The click handlers, showUI and doSuccess share this list, and adapter positions index it
     * directly.
     */
    private var entityList: MutableList<RecordEntity> = mutableListOf<RecordEntity>()
    /**
     * The adapter starts with no data and gets rows only through setNewData.
     */
    private val mAdapter = DeleteFileAdapter(null)
}
