/*
 * Gives each screen a shared base. onCreate wraps the subclass layout in a common title-bar frame,
 * injects ARouter fields, styles the status bar, and then calls initView and OnClickListener in
 * that order. It then registers with EventBus and a network receiver when getNeedEvenBus and
 * breoadcast allow. onDestroy reads the same two flags again to undo those registrations, so their
 * values must not change during the activity's life. The nested receiver turns connectivity
 * changes into updates of the xUtils records and of the "isfirstwifi" preference, which decides
 * the dialog shown on the next connection.
 */
package com.app.baselibrary.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.R
import com.app.baselibrary.http.AppException
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.Deity
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.view.MyAlertDialog
import com.app.baselibrary.view.ProgressDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : RxAppCompatActivity() {

    protected var mImmersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, ahead of any layout inflation in initActionBar.
        Deity.setOrientation(this, Deity.WIDTH, 1)
        super.onCreate(savedInstanceState)
        // The layout must exist before initView and OnClickListener look up views, and ARouter
        // fields must be filled before initView reads them.
        initActionBar()
        ARouter.getInstance().inject(this)
        initImmersionBar()
        initView(savedInstanceState)
        OnClickListener()
        setBreoadcast()
        if (getNeedEvenBus()) {
            EventBus.getDefault().register(this)
        }
        // finishAllActivity, which defOnError calls, works through this ActivityManagerUtil
        // registration.
        ActivityManagerUtil.getActivityManager().addActivity(this)
    }

    /**
     * Passed to statusBarDarkFont: true asks for dark status-bar text. Override it to return false
     * on dark headers.
     */
    open fun isStateBarColor(): Boolean {
        return true
    }

    /**
     * When true, the status bar is coloured black and then hidden.
     */
    open fun hideBar(): Boolean {
        return false
    }

    /**
     * The settings are only collected on the builder until init() applies them at the end.
     */
    protected fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar!!.keyboardEnable(true)
        mImmersionBar!!.statusBarDarkFont(isStateBarColor(), 0.2f)
        mImmersionBar!!.navigationBarDarkIcon(true)
        if (hideBar()) {
            mImmersionBar!!.statusBarColor(R.color.black)
            mImmersionBar!!.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
        }
        mImmersionBar!!.init()
    }


    private fun initActionBar() {
        // Calls super.setContentView directly so that the shared frame, not the subclass layout,
        // becomes the window content.
        super.setContentView(R.layout.activity_abstract_title)
        View.inflate(this, layoutResID(), findViewById<View>(R.id.layout_content) as FrameLayout)
        // Called again because inflating into layout_content after setContentView does not itself
        // send this notification.
        onContentChanged()
        val toolbar = findViewById<FrameLayout>(R.id.ff_toolbar)
        setGone(toolbar, showActionBar())
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // The right-hand text and the right-hand icon both lead to actionRightClick.
        findViewById<View>(R.id.tv_right).setOnClickListener { actionRightClick() }
        findViewById<View>(R.id.iv_right).setOnClickListener { actionRightClick() }
    }

    open fun showActionBar(): Boolean {
        return true
    }

    protected fun setTitleTxt(titleTxt: String?) {
        val view = findViewById<View>(R.id.tv_title_name) as TextView
        view.text = titleTxt
    }

    protected fun setRightTxt(rightTxt: String?) {
       val view = findViewById<View>(R.id.tv_right) as TextView
        view.text = rightTxt
    }

    /**
     * The icon is made visible first. A null drawableRes then throws at the !! without setting an
     * image.
     */
    protected fun setRightDrawable(drawableRes: Int?) {
        val view = findViewById<View>(R.id.iv_right) as ImageView
        setGone(view, true)
        view.setImageDrawable(getDrawable(drawableRes!!))
    }

    open fun actionRightClick() {

    }


    /**
     * false gives GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    fun setGone(views: View, type: Boolean) {
        views.visibility = if (type) View.VISIBLE else View.GONE
    }

    /**
     * The extension compiles to the same JVM signature as the member setGone(View, Boolean), so it
     * needs a different JVM name to avoid a clash.
     */
    @JvmName("setViewGone")
    fun View.setGone(type: Boolean) = setGone(this, type)


    /**
     * The dialog is dismissed for every error, but only an AppException produces a toast. For code
     * -10086, every registered activity is finished and the login route is opened, and the toast
     * of msg is still shown.
     */
    protected fun defOnError(t: Throwable) {
        dismissRunningDialog()
        if (t is AppException) {
            if (t.code == -10086) {
                ActivityManagerUtil.getActivityManager().finishAllActivity()
                ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()

            }
            Toa.showToast(t.msg!!)
        }
    }

    /**
     * Created on first use and reused for this activity's whole life.
     */
    private var mLoadingDialog: ProgressDialog? = null

    protected fun showRunningDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(this)
        }
        // Repeated calls reuse one dialog instead of stacking new ones.
        if (!mLoadingDialog?.isShowing!!) {
            mLoadingDialog?.show()
        }
    }

    protected fun dismissRunningDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after the content is in place, so the walk reaches every SwipeRefreshLayout in the
        // inflated layout.
        if (window != null) {
            val decorView = window.decorView
            BaseHelper.initSwipeRefreshLayoutColor(decorView)
        }
    }

    override fun onDestroy() {
        // A request cancelled by the destroy never dismisses its loading dialog, so it goes here.
        dismissRunningDialog()
        if (getNeedEvenBus()) {
            EventBus.getDefault().unregister(this)
        }
        // Matches the registration made in setBreoadcast, which uses the same flag.
        if (breoadcast) {
            unregisterReceiver(receiver)
        }
        super.onDestroy()
    }


    /**
     * Each live activity that keeps breoadcast true registers its own receiver instance, so one
     * connectivity change runs onReceive once per such activity.
     */
    private val receiver = NetBroadCastReciver()

    /**
     * Three actions are registered, but onReceive acts only on the connectivity one. The two Wi-Fi
     * actions arrive and are ignored.
     */
    private fun setBreoadcast() {
        if (breoadcast) {
            //注册广播
            val filter = IntentFilter()
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
            filter.addAction("android.net.wifi.STATE_CHANGE")
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            registerReceiver(receiver, filter)
        }
    }


    protected abstract fun OnClickListener()


    protected abstract fun layoutResID(): Int

    protected abstract fun initView(savedInstanceState: Bundle?)

    open fun getNeedEvenBus(): Boolean = false

    /**
     * Defaults to true, so every subclass listens for network changes unless it overrides this.
     */
    open val breoadcast: Boolean
        get() = true


    class NetBroadCastReciver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val cm = context!!
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                // A missing or unavailable network skips these branches and goes to the else
                // branch below, which marks the records.
                if (info != null && info.isAvailable) {
                    when (info.type) {
                        ConnectivityManager.TYPE_MOBILE -> {
                            val isfirstwifi = SPUtils.getParam("isfirstwifi", false)
                            // The flag starts out false. So on a mobile connection with records
                            // present, every record is set to 2 and the dialog appears. The flag
                            // turns true only when the button is tapped, so until then each later
                            // mobile broadcast repeats both steps.
                            if (!(isfirstwifi as Boolean) && xUtils.findAll().size > 0) {
                                for (i in 0 until xUtils.findAll().size) {
                                    xUtils.UpdateOne(xUtils.findAll()[i].id, 2)

                                }
                                MyAlertDialog(context)
                                        .builder()
                                        .setTitle("当前未连接wifi,已自动停止任务")
                                        .setPositiveButton("我知道了") {
                                            SPUtils.setParam("isfirstwifi", true)

                                        }.show()

                            }

                        }

                        ConnectivityManager.TYPE_WIFI -> {
                            val isfirstwifi = SPUtils.getParam("isfirstwifi", false)
                            // Runs only after the flag was set to true, either by the mobile
                            // dialog's button or by a loss of network. Either Wi-Fi button clears
                            // the flag again.
                            if (isfirstwifi as Boolean &&xUtils.findAll().size > 0) {
                                MyAlertDialog(context)
                                        .builder()
                                        .setTitle("检测到当前有未完成任务")
                                        .setNegativeButton("我知道了") {
                                            SPUtils.setParam("isfirstwifi", false)

                                        }
                                        .setPositiveButton("去查看") {
                                            SPUtils.setParam("isfirstwifi", false)

                                            ARouter.getInstance().build("/index/TransmissionActivity").navigation()
                                        }.show()
                            }


                        }
                        // Ethernet only logs.
                        ConnectivityManager.TYPE_ETHERNET -> {
                            Log.d("Feeee", "有网络")
                        }
                        else -> {
                        }
                    }
                } else {
                    if (xUtils.findAll().size > 0) {
                        for (i in 0 until xUtils.findAll().size) {
                            xUtils.UpdateOne(xUtils.findAll()[i].id, 2)
                            // Set inside the loop, so the flag changes only when at least one
                            // record exists. It makes the next Wi-Fi connection show the
                            // pending-task dialog.
                            SPUtils.setParam("isfirstwifi", true)
                        }

                    }

                }

            }

        }
    }
}
