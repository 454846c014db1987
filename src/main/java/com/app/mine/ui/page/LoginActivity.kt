/*
 * Runs a login screen that offers account and password login, phone and SMS-code login, and QQ or
 * WeChat authorization, passing each request to a LoginPresenter and reacting to results in
 * doSuccess. Two title labels switch the mode, and the selected flag of tvLoginByPhone decides
 * which presenter call the login button makes. Sending a code starts a 60-second RxJava countdown
 * whose label text also marks whether a countdown is running; the stored Disposable is released
 * when it completes or in onDestroy. Third-party login goes through ThirdLoginManager and the
 * Umeng SDK into onOAuthLoginSuccess, then to the presenter, with the platform name kept in
 * typeName for the later result.
 */
package com.app.mine.ui.page

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.mine.R
import com.app.mine.entity.VipEntity
import com.app.mine.ui.contract.LoginContract
import com.app.mine.ui.presenter.LoginPresenter
import com.app.mine.utils.ThirdLoginManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

@Route(path = "/mine/LOGINACTIVITY")
class LoginActivity : MvpActivity<LoginContract.Presenter, LoginContract.MvpView>(), LoginContract.MvpView, ThirdLoginManager.IOAuthLoginedListener {

    /**
     * Assigned only when a code is sent, so it stays uninitialized until then; onDestroy checks
     * isInitialized before disposing it.
     */
    lateinit var disposable: Disposable         //计时器
    /**
     * Platform name sent with OAuth login and passed on to the bind screen. onOAuthLoginSuccess
     * overwrites it before calling the presenter, so doSuccess reads the platform that was just
     * authorized.
     */
    private var typeName = "qq" // qq  微信：wechat
    /**
     * Countdown length in seconds, and also the number of ticks, so the label runs from 60s down
     * to 1s.
     */
    private var  mCountDown = 60L

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): LoginContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    /**
     * 创建Presenter
     */
    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    /**
     * 视图的id
     */
    override fun layoutResID(): Int {
        return R.layout.activity_login
    }

    /**
     * 初始化view的方法
     */
    override fun initView(savedInstanceState: Bundle?) {
        requestPermissions()
        setRightTxt("快速注册")
        // Clears the stored token each time the screen is set up; the OAuth branch of doSuccess
        // writes a new one.
        SPUtils.setParam("UserToken", "")
        // Prefills the saved account; the password is not saved, so its field starts empty.
        et_account.setText(Editable.Factory.getInstance().newEditable(SPUtils.getParam("account", "").toString()))
        et_pass.setText(Editable.Factory.getInstance().newEditable(SPUtils.getParam("password", "").toString()))
    }

    override fun actionRightClick() {
        super.actionRightClick()
        ARouter.getInstance().build("/mine/RegisteredActivity").navigation()
    }

    /**
     * 控件的监听事件
     */
    override fun OnClickListener() {
        tv_forgot_password.setOnClickListener { ARouter.getInstance().build("/mine/ForgetPasswordActivity").withInt("id", 1).navigation() }
        tv_login.setOnClickListener {
            // When tvLoginByPhone is selected, the second field holds the SMS code and phone login
            // is used; otherwise account login is used.
            if(tvLoginByPhone.isSelected){
                mvpPresenter?.loginByPhone(this, et_account.getPhoneText(), et_pass.text.toString())
            }else{
                mvpPresenter?.loginByAccount(this, et_account.getPhoneText(), et_pass.text.toString())
            }

        }
        tv_agreement.setOnClickListener { ARouter.getInstance().build("/mine/AgreementActivity").navigation() }
        // Checks that the app is installed before starting authorization; the listener registered
        // afterwards gets the outcome in onOAuthLoginSuccess, onOAuthLoginCancel or onFailure.
        tv_weixin.setOnClickListener {
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                Toa.showToast(this, "请先安装微信")
                return@setOnClickListener
            }
            ThirdLoginManager.getInstance().loginBywx(this)
            ThirdLoginManager.getInstance().setIOAuthLoginedListener(this)
        }

        tv_qq.setOnClickListener {
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                Toa.showToast(this, "请先安装QQ")
                return@setOnClickListener
            }

            ThirdLoginManager.getInstance().loginByQQ(this)
            ThirdLoginManager.getInstance().setIOAuthLoginedListener(this)
        }

        tvLoginByAccount.setOnClickListener {
            onTitleSelected(tvLoginByAccount)
        }

        tvLoginByPhone.setOnClickListener {
            onTitleSelected(tvLoginByPhone)
        }

        tvSendCode.setOnClickListener {
            val phoneNumber = "${et_account.getPhoneText()}"  // 请求以短信方式接收验证码的手机号码
            // Only emptiness is checked before the code request.
            if (phoneNumber.isEmpty()) {
                Toa.showToast("请输入手机号码")
                return@setOnClickListener
            }

            // Going by the pairs here and in onTitleSelected, setGone(true) shows a view and
            // setGone(false) hides it. This swaps the send button for the countdown label, and
            // hiding the button keeps a second countdown from starting while one runs.
            tvSendCode.setGone(false)
            tvCountDownTime.setGone(true)
            mvpPresenter?.sendCode(this,et_account.getPhoneText(),"login_mobile")
            // 开启计时器
            disposable = Flowable.intervalRange(0L, mCountDown, 0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext {
                // intervalRange(0, 60, 0, 1s) emits 0 through 59 at one-second steps, starting at
                // once, so the label reads 60s, 59s, … 1s. Ticks are observed on the main thread
                // because they update views.
                tvCountDownTime.setText((mCountDown - it).toString() + "s后重新发送")
            }.doOnComplete {
                // On completion the button comes back and the label text is emptied, which
                // onTitleSelected reads as the sign that no countdown is running.
                tvSendCode.setGone(true)
                tvCountDownTime.setGone(false)
                tvCountDownTime.setText("")
                disposable.dispose() // 清理 sub
            }.subscribe()
        }
    }


    private fun onTitleSelected(tv: TextView) {
        // Account mode hides both the send button and the countdown label; a running countdown
        // keeps updating its hidden label.
        if (tv == tvLoginByAccount) {
            tvLoginByAccount.setTextSize(24f)
            tvLoginByAccount.setTextColor(Color.parseColor("#ff873d"))
            tvLoginByAccount.isSelected = true
            tvSendCode.setGone(false)
            tvCountDownTime.setGone(false)

            tvLoginByPhone.setTextSize(18f)
            tvLoginByPhone.setTextColor(Color.parseColor("#999999"))
            tvLoginByPhone.isSelected = false
            et_pass.hint = "请输入您的登录密码"
        } else {
            tvLoginByPhone.setTextSize(24f)
            tvLoginByPhone.setTextColor(Color.parseColor("#ff873d"))
            tvLoginByPhone.isSelected = true
            // Empty countdown text means no countdown runs (none started, or the last one ended),
            // so the send button is shown; otherwise the running countdown label is shown.
            if(tvCountDownTime.text?.isEmpty()!!){
                tvSendCode.setGone(true)
            }else{
                tvCountDownTime.setGone(true)
            }

            tvLoginByAccount.setTextSize(18f)
            tvLoginByAccount.setTextColor(Color.parseColor("#999999"))
            tvLoginByAccount.isSelected = false
            et_pass.hint = "请输入验证码"
        }
    }

    override fun onDestroy() {
        // Stops a running countdown so no later tick touches the views of the destroyed screen.
        if (::disposable.isInitialized) disposable.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the Umeng SDK so that QQ or WeChat authorization started
        // from this screen can deliver its result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            LoginPresenter.LOGINBYACCOUNT->{
                // A successful account login opens the main screen and closes this one.
                ARouter.getInstance().build("/app/MainActivity").navigation()
                finish()
            }
            LoginPresenter.OAUTHUSERLOGIN->{
                val entity = data as VipEntity?
                if(entity?.bind_oauth_id!! > 0){
                    ARouter.getInstance().build("/mine/BindMobileActivity").withInt("id",entity.bind_oauth_id!!).withString("type",typeName).navigation()
                    finish()
                }else{
                    SPUtils.setParam("UserToken", entity.access_token)
                    SPUtils.setParam("uid", entity.uid)
                    SPUtils.setParam("imToken", entity.im_token)
                    ARouter.getInstance().build("/app/MainActivity").navigation()
                    finish()
                }
            }

        }
    }

    override fun onAuthStart() {

    }

    /**
     * 第三方登录回调
     */
    override fun onOAuthLoginSuccess(shareMedia: SHARE_MEDIA?, map: Map<String, String>?) {
        // A null map ends the flow silently, with no toast.
        if(map == null){
            return
        }
       // Any platform other than QQ is reported as wechat; for example, SHARE_MEDIA.WEIXIN gives
       // "wechat".
       typeName = if (shareMedia == SHARE_MEDIA.QQ) "qq" else "wechat"
       mvpPresenter?.oauthUserLogin(map["access_token"], map["openid"], typeName)
    }

    override fun onOAuthLoginCancel() {
        Toa.showToast("授权取消")
    }

    override fun onFailure() {
        // Failure shows the same message as cancellation.
        Toa.showToast("授权取消")
    }

    /**
     * 请求权限
     */
    private fun requestPermissions() {
        val permissions = arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
        )
        val rxPermissions = RxPermissions(this)
        // Asks for each listed permission. The subscription ignores the result for each
        // permission, so login goes ahead whatever the user grants.
        rxPermissions.requestEach(*permissions).subscribe()
    }
}
