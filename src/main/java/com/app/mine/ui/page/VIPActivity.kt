/*
 * A VIP membership purchase screen. initView asks the presenter for the goods list, and doSuccess
 * fills the adapter and makes the first item the default selection; item taps change the selected
 * goodsId and money. The pay button opens a PayFragment with that amount, and its success callback
 * passes the chosen payment type to addCharge. The resulting order is sent to Alipay when pay_way
 * is 1, otherwise to WeChat Pay. Event bus codes 1 and 2 close the screen.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.mine.R
import com.app.mine.entity.PayEntity
import com.app.mine.entity.VipEntity
import com.app.mine.ui.adapter.VipAddAdapter
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.fragment.PayFragment
import com.app.mine.ui.presenter.MinePresenter
import com.app.mine.utils.AliPayUtil
import com.app.mine.utils.PayParamsEntity
import com.app.mine.utils.WxPayUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/VIPActivity")
class VIPActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {
    /**
     * Together with money, holds the current selection sent to addCharge; the values stay empty
     * and "0" until the list loads or an item is tapped.
     */
    private var goodsId = "";
    private var money = "0";
    /**
     * Starts with no data and is filled by setNewData when the goods list arrives.
     */
    private var mAdapter = VipAddAdapter(null)

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MineContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable);
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): MineContract.Presenter {
        return MinePresenter()
    }


    override fun layoutResID(): Int {
        return R.layout.mine_activity_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("VIP会员")
        // The reply arrives later through doSuccess, which only touches mAdapter, a field built
        // with the activity, so wiring the list afterwards is fine.
        mvpPresenter?.goodsListVip()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // Highlights row 0 so that it matches the defaults doSuccess takes from the first list
        // item.
        mAdapter.setPostion(0)
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> OnItemClick(adapter, view, position) }
    }

    private fun OnItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes that every adapter item is a VipEntity.
        val entity = adapter.data[position] as VipEntity
        mAdapter.setPostion(position);
        goodsId = entity.goods_id.toString()
        money = entity.goods_price.toString()
        // A full refresh redraws every row against the new position, so the old row loses its
        // highlight.
        mAdapter.notifyDataSetChanged()
    }

    override fun OnClickListener() {
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // A new dialog is built on each tap; money travels under the key "content".
            val fragment = PayFragment()
            val bundle = Bundle()
            bundle.putString("content", money)
            fragment.arguments = bundle
            fragment.show(supportFragmentManager, "VIPActivity")
            fragment.setOnSuccessClikListener(object : PayFragment.OnSuccessClickListener {
                // The type picked in the dialog becomes the payment type for addCharge, whose
                // reply comes back as ADDCHARGE.
                override fun OnSuccess(type: Int) {
                    mvpPresenter?.addCharge(goodsId, type, money)
                }
            })

        }
    }

    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            // VIP goods list loaded
            MinePresenter.GOODSLISTVIP -> {
                val list = data as MutableList<VipEntity>
                mAdapter.setNewData(list)
                // An empty list leaves goodsId and money unchanged.
                if (list.isNotEmpty()) {
                    goodsId = list.get(0).goods_id.toString()
                    money = list.get(0).goods_price.toString()
                }
            }
            // charge order created, start the chosen payment
            MinePresenter.ADDCHARGE -> {
                val entity = data as PayEntity
                // pay_way 1 signs with entity.sign directly; any other value reads the nested
                // order and copies its fields into WeChat Pay request parameters.
                if(entity.pay_way==1){
                    if (!TextUtils.isEmpty(entity.sign)) {
                        AliPayUtil.getInstance().requestOrder(this,entity.sign);
                    }else{
                        Toa.showToast(this, "支付失败")
                    }
                }else{
                    // The !! operator throws NullPointerException if a non-Alipay reply has no
                    // order.
                    val orderEntity = entity.order!!
                    if (!TextUtils.isEmpty(orderEntity.sign)) {
                        val paramsEntity = PayParamsEntity();
                        paramsEntity.appid = orderEntity.appId
                        paramsEntity.partnerid = orderEntity.partnerId
                        paramsEntity.prepayid = orderEntity.prepayId
                        paramsEntity.noncestr = orderEntity.nonceStr
                        paramsEntity.timestamp = orderEntity.timeStamp
                        paramsEntity.sign = orderEntity.sign
                        WxPayUtil.getInstance().requestOrder(this,paramsEntity)
                    }else{
                        Toa.showToast(this, "支付失败")
                    }
                }
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Returning true opts this activity into the base class's event bus handling, which
     * onEventMainThread depends on.
     */
    override fun getNeedEvenBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        // Codes 1 and 2 both close the screen; other codes are ignored.
        when (eventBusEvent.code) {
            1 -> {
                this.finish()
            }
            2 -> {
                this.finish()
            }
        }
    }
}
