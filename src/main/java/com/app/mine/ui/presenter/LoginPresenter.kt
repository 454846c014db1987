/*
 * Checks login, registration, password-reset and account-binding input, builds a UserReq and sends
 * it through MineApp.instance.service with startTask, reporting outcomes to mvpView. In each
 * method that checks input, the first failed check shows a message and returns before any request
 * is made. Success handlers pass a request code from the companion constants, or 0, to doSuccess,
 * and failures go to doFail. Both login paths store the returned tokens and uid with SPUtils and
 * then call getUserInfo, which saves the user, starts the RongIM connection and only then reports
 * LOGINBYACCOUNT. Every view call uses ?. so results are dropped while no view is attached.
 */
package com.app.mine.ui.presenter

import android.content.Context
import android.net.Uri

import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.data.entity.req.UserReq
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.mine.MineApp
import com.app.mine.ui.contract.LoginContract

import io.reactivex.functions.Consumer
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

class LoginPresenter : LoginContract.Presenter() {
    /**
     * Request codes passed as the first argument of doSuccess so the view can tell which call
     * finished; the bind, agreement and password-reset calls pass 0 instead.
     */
    companion object {
        const val REGISTER=1
        const val LOGINBYACCOUNT=2
        const val OAUTHUSERLOGIN=3
        const val SENDCODE=4
    }

    override fun sendCode(context: Context, account: String?, type: String) {
        // toString on a null String? yields the text "null", so a null account is validated as
        // that text rather than throwing.
        if (!Utils.isMobileNO(account.toString())) {
            Toa.showToast(context, "请输入正确的手机号")
            return
        }
        mvpView?.showLoading()
        val req = UserReq().apply {
            this.account=account
            this.type=type
        }
        startTask(
            MineApp.instance.service.sendCode(req),
            Consumer {
                mvpView?.hideLoading()
                mvpView?.doMsg(it.msg.toString())
                // data must be non-null here, since the !! throws on null data.
                mvpView?.doSuccess(SENDCODE,it.data!!)
            },
            Consumer {
                mvpView?.doFail(it)
                mvpView?.hideLoading()
            })
    }

    /**
     * Nothing is checked; the three values are sent as given, nulls included.
     */
    override fun oauthUserLogin(access_token: String?, openid: String?, type: String?) {
        mvpView?.showLoading()
        val req = UserReq().apply {
            this.access_token = access_token
            this.openid = openid
            this.type = type
        }
        startTask(
            MineApp.instance.service.oauthUserLogin(req),
            Consumer {
                mvpView?.hideLoading()
                mvpView?.doSuccess(OAUTHUSERLOGIN,it.data)
            },
            Consumer {
                mvpView?.doFail(it)
                mvpView?.hideLoading()
            })
    }

    override fun bindAccount(
        context: Context,
        bind_number: String?,
        bind_oauth_id: String?,
        code: String?,
        type: String,
        password: String?,
        password_again: String?
    ) {
        // The number is checked before the code, so a bad number is reported even when the code is
        // also empty; unlike most methods here no loading indicator is shown.
        if (!Utils.isMobileNO(bind_number.toString())) {
            Toa.showToast(context, "请输入正确的手机号")
            return
        }
        if (code.isNullOrEmpty()){
            Toa.showToast(context, "请输入短信验证码")
            return
        }
        val req = UserReq().apply {
            this.bind_number = bind_number
            this.bind_oauth_id = bind_oauth_id
            this.code = code
            this.type = type
        }
        startTask(
            MineApp.instance.service.bindAccount(req),
            Consumer {
                mvpView?.doMsg(it.msg!!)
                mvpView?.doSuccess(0,it.data)
            },
            Consumer {
                mvpView?.doFail(it)
            })
    }

    override fun bindNewAccount(
        context: Context,
        bind_number: String?,
        bind_oauth_id: String,
        code: String?,
        password: String?,
        password_again: String?,
        type: String
    ) {
        if (!Utils.isMobileNO(bind_number.toString())) {
            Toa.showToast(context, "请输入正确的手机号")
            return
        }
        // The order is number, password, match, code; for example a valid number, password "abc"
        // and password_again null stops at the match check, because != compares by value and null
        // differs from "abc".
        if (password.isNullOrEmpty()){
            Toa.showToast(context, "请确认密码")
            return
        }
        if (password_again!=password){
            Toa.showToast(context, "两次密码输入不一致")
            return
        }
        if (code.isNullOrEmpty()){
            Toa.showToast(context, "请输入短信验证码")
            return
        }
        val req = UserReq().apply {
            this.bind_number = bind_number
            this.bind_oauth_id = bind_oauth_id
            this.code = code
            this.password = password
            this.password_again = password_again
            this.type = type
        }
        startTask(
            MineApp.instance.service.bindNewAccount(req),
            Consumer {
                mvpView?.doMsg(it.msg!!)
                mvpView?.doSuccess(0,it.data)
            },
            Consumer {
                mvpView?.doFail(it)
            })
    }

    /**
     * Fetches the text stored under the key "user_agreement" and passes it on only when it is
     * non-empty.
     */
    override fun agreement() {
        mvpView?.showLoading()
        startTask(
            MineApp.instance.service.agreement("user_agreement"),
            Consumer {
                mvpView?.hideLoading()
                // A null data or agreement throws at !!; an empty agreement of length 0 leads to
                // no doSuccess call, so the view only sees hideLoading.
                if (it.data?.agreement!!.length>0){
                    mvpView?.doSuccess(0,it.data?.agreement)
                }
            },
            Consumer {
                mvpView?.doFail(it)
                mvpView?.hideLoading()
            })
    }

    override fun register(
        context: Context,
        mobile: String?,
        password: String?,
        confirmPassword: String?,
        code: String?
    ) {
        // The order of checks is number, password, confirmation, match, code; for example password
        // "abc" with confirmPassword "abd" shows the mismatch message and sends nothing;
        // confirmPassword itself is not put into the request.
        if (!Utils.isMobileNO(mobile.toString())) {
            Toa.showToast(context, "请输入正确的手机号")
            return
        }
        if (password.isNullOrEmpty()) {
            Toa.showToast(context, "请输入密码")
            return
        }
        if (confirmPassword.isNullOrEmpty()) {
            Toa.showToast(context, "请确认密码")
            return
        }
        if (confirmPassword != password) {
            Toa.showToast(context, "两次密码输入不一致")
            return
        }
        if (code.isNullOrEmpty()) {
            Toa.showToast(context, "请输入短信验证码")
            return
        }
        mvpView?.showLoading()
        val req = UserReq().apply {
            this.mobile = mobile
            this.password = password
            this.code = code
        }
        startTask(
            MineApp.instance.service.register(req),
            Consumer {
                mvpView?.hideLoading()
                // A reply with a null msg returns here, before the status check, so neither the
                // account is stored nor REGISTER reported.
                if (it.msg==null) return@Consumer
                mvpView?.doMsg(it.msg!!)
                // Only status 1 stores the mobile under "account" and reports REGISTER; any other
                // status shows the message alone.
                if (it.status==1){
                    SPUtils.setParam("account",mobile)
                    mvpView?.doSuccess(REGISTER,it.data)
                }
            },
            Consumer {
                mvpView?.doFail(it)
                mvpView?.hideLoading()
            })
    }

    /**
     * 忘记密码
     */
    override fun forgetLoginPassword(
        context: Context,
        mobile: String?,
        password: String?,
        confirmPassword: String?,
        code: String?
    ) {
        // Same checks and order as register, but here the confirmation is also sent as
        // password_again.
        if (!Utils.isMobileNO(mobile.toString())) {
            Toa.showToast(context, "请输入正确的手机号")
            return
        }
        if (password.isNullOrEmpty()) {
            Toa.showToast(context, "请输入密码")
            return
        }
        if (confirmPassword.isNullOrEmpty()) {
            Toa.showToast(context, "请确认密码")
            return
        }
        if (confirmPassword != password) {
            Toa.showToast(context, "两次密码输入不一致")
            return
        }
        if (code.isNullOrEmpty()) {
            Toa.showToast(context, "请输入短信验证码")
            return
        }
        mvpView?.showLoading()
        val req = UserReq().apply {
            this.mobile = mobile
            this.password = password
            this.password_again = confirmPassword
            this.code = code
        }
        startTask(
            MineApp.instance.service.forgetLoginPassword(req),
            Consumer {
                mvpView?.hideLoading()
                // The view receives the reply message as its result, not the reply data.
                mvpView?.doSuccess(0,it.msg)
                mvpView?.doMsg(it.msg.toString())
            },
            Consumer {
                mvpView?.doFail(it)
                mvpView?.hideLoading()
            })
    }

    override fun loginByAccount(context: Context, account:String, password:String) {
        // Only emptiness is checked, so any non-empty account text is sent, with no phone-number
        // format check.
        if (account.isEmpty()) {
            Toa.showToast(context, "请输入账号")
            return
        }
        if (password.isEmpty()){
            Toa.showToast(context, "请输入密码")
            return
        }
        val req = UserReq().apply {
            this.account = account
            this.password = password
        }
        startTask(
            MineApp.instance.service.loginByAccount(req),
            Consumer {
                mvpView?.hideLoading()
                SPUtils.setParam("account",account)
                // The password is not kept on the device; this clears one that an earlier login kept.
                SPUtils.setParam("password","")
                // The access token, IM token and uid are stored before getUserInfo starts.
                SPUtils.setParam("UserToken",it.data?.access_token)
                SPUtils.setParam("imToken", it.data?.im_token)
                SPUtils.setParam("uid",it.data?.uid)
                // A null im_token throws at !!, so getUserInfo is not started and LOGINBYACCOUNT
                // is not reported.
                getUserInfo(it.data?.im_token!!)
            },
            Consumer {
                mvpView?.doFail(it)
            })
    }

    /**
     * Same flow as loginByAccount after the request, except the account key is not written.
     */
    override fun loginByPhone(context: Context, phoneNum: String, verifyCode: String) {
        if (!Utils.isMobileNO(phoneNum)) {
            Toa.showToast(context, "请输入正确的手机号")
            return
        }
        if (verifyCode.isEmpty()){
            Toa.showToast(context, "请输入验证码")
            return
        }
        val req = UserReq().apply {
            this.mobile = phoneNum
            this.code = verifyCode
        }
        startTask(
            MineApp.instance.service.loginByMobile(req),
            Consumer {
                mvpView?.hideLoading()
                SPUtils.setParam("UserToken",it.data?.access_token)
                SPUtils.setParam("imToken", it.data?.im_token)
                SPUtils.setParam("uid",it.data?.uid)
                getUserInfo(it.data?.im_token!!)
            },
            Consumer {
                mvpView?.doFail(it)
            })
    }

    /**
     * On success the current user's name and avatar URI are set and attached to outgoing messages;
     * errors and an incorrect token are ignored without any callback to the view.
     */
    fun connect(token: String,name:String,avatar:String) {
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userid: String) {
                RongIM.getInstance().setCurrentUserInfo(UserInfo(userid,name, Uri.parse(avatar)))
                RongIM.getInstance().setMessageAttachedUserInfo(true)
            }
            override fun onError(errorCode: RongIMClient.ErrorCode) {
            }

            override fun onTokenIncorrect() {
            }
        })
    }

    /**
     * token is the IM token from the login reply, used only for the RongIM connection.
     */
    fun getUserInfo(token: String) {
        startTask(
            MineApp.instance.service.getUserInfo(),
            Consumer {
                mvpView?.hideLoading()
                LoginManger.saveUserEntity(it.data)
                // A null realname or avatar becomes an empty string through orEmpty before it is
                // handed to connect.
                connect(token,it.data?.realname.orEmpty(),it.data?.avatar.orEmpty())
                // Reported right after connect is started, without waiting for the connection
                // result.
                mvpView?.doSuccess(LOGINBYACCOUNT, it.data)
            },
            Consumer {
                mvpView?.doFail(it)
            })
    }

}
