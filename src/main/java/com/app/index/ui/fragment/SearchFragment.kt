/*
 * Shows a full-width search dialog pinned to the top of the screen, with past searches in a
 * three-column grid. The presenter loads the history on every resume and reports back through
 * doSuccess, keyed by a result type. Tapping a history entry, or pressing the keyboard's search
 * action with non-empty text, opens the route "/index/FileSearchActivity" with the text as
 * "content". The delete button asks for confirmation first; a successful delete triggers a fresh
 * history load so the grid stays in step with the stored list.
 */
package com.app.index.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpDialogFragment
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.view.MyAlertDialog
import com.app.index.R
import com.app.index.entity.SrarchEntity
import com.app.index.ui.adapter.SearchHistroyAdapter
import com.app.index.ui.contract.IndexContract
import com.app.index.ui.presenter.IndexPresenter

class SearchFragment : MvpDialogFragment<IndexContract.Presenter, IndexContract.MvpView>(), IndexContract.MvpView {

    /**
     * Created with no data so initView can attach it before any history arrives; doSuccess later
     * swaps in the presenter's list.
     */
    private var mHistoryAdapter: SearchHistroyAdapter = SearchHistroyAdapter(null)

    /** 加载框 */
    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): IndexContract.MvpView = this

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): IndexContract.Presenter = IndexPresenter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)//去除标题
        dialog.setContentView(R.layout.index_dialog_search)
        //设置点击外部区域是否能取消
        dialog.setCanceledOnTouchOutside(true)
        // The keyboard starts hidden, and the window pans rather than resizes when the keyboard
        // opens.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val params = dialog.window!!.attributes
        params.gravity = Gravity.TOP//设置内容显示的位置
        params.width = ViewGroup.LayoutParams.MATCH_PARENT//设置宽度铺满
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT//设置高度匹配内容
        // The edited attributes are written back to the window so that gravity, width and height
        // take effect.
        dialog.window!!.attributes = params

        //初始化界面数据
        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {
        // Views are looked up on the dialog because onCreateDialog sets the content view on it
        // directly.
        dialog.findViewById<RecyclerView>(R.id.rv_history).layoutManager = GridLayoutManager(context, 3)
        dialog.findViewById<RecyclerView>(R.id.rv_history).adapter = mHistoryAdapter
        //设置相关单击事件
        OnClickListener(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so the history is reloaded each time the user
        // comes back to this dialog.
        mvpPresenter?.getSearchHistory()
    }

    fun OnClickListener(dialog: Dialog) {
        // The item at the tapped position is cast to SrarchEntity, and its search_content is sent
        // to the search route.
        mHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            val content = (adapter.data[position] as SrarchEntity).search_content
            ARouter.getInstance().build("/index/FileSearchActivity")
                .withString("content", content)
                .navigation()
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            MyAlertDialog(context).builder()
                .setTitle("是否清空历史搜索")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") {
                    // Runs only after the user confirms; the presenter answers with
                    // DELSEARCHHISTORY in doSuccess.
                    mvpPresenter?.delSearchHistory()
                }.show()
        }
        dialog.findViewById<EditText>(R.id.et_search).setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only an empty field is rejected; text made only of spaces still passes and is
                // searched.
                if (dialog.findViewById<EditText>(R.id.et_search).text.isNullOrEmpty()) {
                    Toa.showToast("搜索内容不能为空")
                    return@OnEditorActionListener false
                }
                ARouter.getInstance().build("/index/FileSearchActivity")
                    .withString("content", dialog.findViewById<EditText>(R.id.et_search).text.toString())
                    .navigation()
                // Every path returns false, so the editor action is never reported as handled.
                return@OnEditorActionListener false
            }
            return@OnEditorActionListener false
        })
    }


    /**
     * Dispatches presenter results by type; types other than the two below are ignored.
     */
    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            IndexPresenter.SEARCHHISTORY -> {
                // Unchecked cast of the presenter's data; a null value is passed to the adapter as
                // it is.
                mHistoryAdapter.setNewData(data as MutableList<SrarchEntity>?)
            }
            IndexPresenter.DELSEARCHHISTORY -> {
                // Reloads the history after a delete instead of clearing the adapter here, so the
                // grid shows what the presenter returns.
                mvpPresenter?.getSearchHistory()
            }
        }
    }
}
