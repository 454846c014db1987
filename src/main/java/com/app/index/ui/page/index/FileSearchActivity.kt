/*
 * Shows the files returned by a keyword search and opens each one according to its kind. The
 * keyword arrives through the "content" route extra into indexed. initView sets up the list and
 * its click handlers and then asks IndexPresenter for the search, and doSuccess puts the returned
 * list into the adapter. Tapping a row opens a folder, video or image screen, tapping its detail
 * view opens a detail dialog, and the toolbar's right action opens the transfer screen.
 */
package com.app.index.ui.page.index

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
import com.app.index.R
import com.app.index.entity.FileEntity
import com.app.index.ui.adapter.FileAdapter
import com.app.index.ui.contract.IndexContract
import com.app.index.ui.fragment.FileDetailFragment
import com.app.index.ui.fragment.UpgradeVIPFragment
import com.app.index.ui.presenter.IndexPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.index_fragment_sousuo.*

@Route(path = "/index/FileSearchActivity")
class FileSearchActivity : MvpActivity<IndexContract.Presenter, IndexContract.MvpView>(), IndexContract.MvpView {
    // Filled from the "content" extra by the ARouter injector; @JvmField exposes it as a plain
    // field for that injector to set.
    @JvmField
    @Autowired(name = "content")
    var indexed: String = "文件"
    private var mAdapter: FileAdapter = FileAdapter(null)
    private var entityList = mutableListOf<FileEntity>()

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

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): IndexContract.Presenter {
        return IndexPresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.index_fragment_sousuo
    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("搜索结果")
        rv_list.layoutManager = LinearLayoutManager(baseContext)
        rv_list.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position -> OnItemClick(adapter,view,position) }
        mAdapter.setOnItemChildClickListener{ adapter, view, position -> OnItemChildClick(adapter,view,position) }
        // Drops any earlier results before a new search is requested.
        entityList.clear()
        // the injected extra may be null despite the declared type
        if (indexed.isNullOrEmpty()) {
            indexed = "文件"
        }
        mvpPresenter?.getSearch(indexed)
    }

    override fun OnClickListener() {

    }

    override fun actionRightClick() {
        super.actionRightClick()
        ARouter.getInstance().build("/index/TransmissionActivity").navigation()
    }

    private fun OnItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        val entity = adapter.data[position] as FileEntity
        // Utils.isExt maps the extension to a kind: 1 for a folder, 2 for a video and 3 for an
        // image. A null extension is passed as an empty string, and any other result leaves the
        // tap without effect.
        when (Utils.isExt(entity.ext ?: "")) {
            // folder
            1 -> {
                // The folder screen gets the file id, a breadcrumb made of the search-results
                // title, a ">" separator and the file name, and the file name as its title.
                ARouter.getInstance().build("/index/FileSpaceActivity").withInt("id", entity.file_id!!).withString(
                    "content",
                    "搜索结果>${entity.file_name}"
                ).withString("title", entity.file_name).navigation()
            }
            // video
            2 -> {
                // An is_vip of 0 means the user gets the upgrade dialog instead of playback.
                if (LoginManger.getUserEntity().is_vip == 0) {
                    UpgradeVIPFragment().show(supportFragmentManager, "UpgradeVIPFragment")
                } else {
                    ARouter.getInstance().build("/base/PlayerActivity").withString("title", entity.file_name).withString(
                        "url",
                        entity.save_name
                    ).navigation()
                }
            }
            // image
            3 -> {
                // The saved name is passed as the id of the photo to show.
                ARouter.getInstance().build("/base/PhotoDetailActivity").withString("id", entity.save_name)
                    .navigation()
            }
        }
    }
    private fun OnItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        val entity = adapter.data[position] as FileEntity
        when (view.id) {
            R.id.tv_detail -> {
                val fileDetailFragment = FileDetailFragment()
                // The file id is converted to a string for the fragment's argument bundle.
                fileDetailFragment.arguments = FileDetailFragment.getBundle(entity.file_id.toString())
                fileDetailFragment.show(
                    supportFragmentManager,
                    "FileSpaceActivity"
                )
            }
        }
    }

    override fun doSuccess(type: Int, data: Any?) {
        // Every success result is cast to a file list and replaces the shown rows, whatever its
        // type code.
        entityList = data as MutableList<FileEntity>
        mAdapter.setNewData(entityList)
    }
}
