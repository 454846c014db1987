/*
 * Shows the "mine" tab: the logged-in user's avatar, name and phone, read from LoginManger, plus
 * three rows that open the profile, settings and feedback screens through ARouter. showUser
 * re-reads the stored user on every call. It runs from three places: onResume, onHiddenChanged
 * when the tab is shown again, and the EventBus events 1 and 2. Edits made elsewhere therefore
 * appear whenever the tab becomes visible again or one of those events arrives.
 */
package com.app.cloud.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.BaseFragment
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.RouterParams
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.cloud.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的: the stored user's avatar, name and phone, and the entries to profile, settings and
 * feedback.
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Each row only starts a route; the target screens handle the rest.
     */
    override fun initView(contentView: View?) {
        contentView!!.findViewById<TextView>(R.id.tv_mine_info).setOnClickListener {
            ARouter.getInstance().build(RouterParams.Mine.INFOACTIVITY).navigation()
        }
        contentView.findViewById<TextView>(R.id.tv_mine_setting).setOnClickListener {
            ARouter.getInstance().build(RouterParams.Mine.SETTINGACTIVITY).navigation()
        }
        contentView.findViewById<TextView>(R.id.tv_mine_suggest).setOnClickListener {
            ARouter.getInstance().build(RouterParams.Mine.SUGGESTACTIVITY).navigation()
        }
    }

    /**
     * Shown again after another tab; onResume covers the first display.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showUser()
        }
    }

    /**
     * First display, and back from the profile screens (the tab is still shown then).
     */
    override fun onResume() {
        super.onResume()
        // onResume can run while this tab is hidden behind another, or before the content view
        // exists. Both cases are skipped, because showUser dereferences mContentView.
        if (!isHidden && mContentView != null) {
            showUser()
        }
    }

    private fun showUser() {
        val user = LoginManger.getUserEntity()
        // The user is read fresh on each call rather than cached, so the latest stored values are
        // shown.
        GlideImageUtil.loadCenterCropImage(context, user.avatar, mContentView!!.findViewById<ImageView>(R.id.img_mine_avatar))
        mContentView!!.findViewById<TextView>(R.id.tv_mine_name).text = user.realname
        // A missing mobile number is passed on as an empty string, not null.
        mContentView!!.findViewById<TextView>(R.id.tv_mine_phone).text = Utils.formatPhone(user.mobile ?: "")
    }

    /**
     * Opts this fragment in to event delivery for onEventMainThread below.
     */
    override fun getNeedEventBus(): Boolean = true

    /**
     * The MAIN thread mode is needed because showUser touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        when (eventBusEvent.code) {
            // AliPayUtil and WxPayUtil both send code 1 after a paid order, so a payment refreshes
            // the shown user. Other codes are ignored.
            1, 2 -> showUser()
        }
    }
}
