/*
 * Displays one GoodsListEntity taken from the fragment arguments: its name, price, description and
 * thumb image, plus its product_file_arr in a single-column list through VipArrAdapter. It is an
 * MvpFragment on MineContract with a MinePresenter. doSuccess does nothing, so presenter results
 * are not shown; failures go to defOnError and messages to a toast. Callers build the arguments
 * with getBundle, which stores the entity under the "bean" key that initView reads back.
 */
package com.app.mine.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.baselibrary.base.MvpFragment
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Toa
import com.app.mine.R
import com.app.mine.entity.GoodsListEntity
import com.app.mine.ui.adapter.VipArrAdapter
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter

class VipSubFragment: MvpFragment<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView  {

    /**
     * This empty entity is replaced in initView by the one from the arguments.
     */
    var bean:GoodsListEntity = GoodsListEntity()
    /**
     * Created with no data; initView fills it with setNewData.
     */
    private var mAdapter:VipArrAdapter = VipArrAdapter(null)

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MineContract.MvpView = this

    override fun doSuccess(type:Int,data: Any?) {

    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): MineContract.Presenter = MinePresenter()

    override fun getLayoutId(): Int = R.layout.mine_fragment_vip

    /**
     * The cast throws if "bean" is missing from the arguments, and thumb!! throws if the entity
     * has no thumb. Each view!! throws if the fragment's view is not yet available.
     */
    override fun initView(contentView: View?) {
        OnClickListener()
        bean = arguments?.get("bean") as GoodsListEntity
        view!!.findViewById<TextView>(R.id.qingtong_title).text = bean.goods_name
        view!!.findViewById<TextView>(R.id.tv_price).text = bean.goods_price
        view!!.findViewById<TextView>(R.id.tv_shuoming).text = bean.goods_desc
        GlideImageUtil.loadCenterCropImage(context, bean.thumb!!, view!!.findViewById<ImageView>(R.id.img_back))

        // A GridLayoutManager with a span count of 1 lays the items out as one column.
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(context,1)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter.setNewData(bean.product_file_arr)
    }

    fun OnClickListener() {

    }

    companion object {
        fun getBundle(bean: GoodsListEntity): Bundle {
            val mbundle = Bundle()
            // putSerializable requires GoodsListEntity to be Serializable, and initView reads it
            // back under the same "bean" key.
            mbundle.putSerializable("bean",bean)
            return mbundle
        }
    }
}
