/*
 * Defines the MVP contract between the login and registration screens and their presenter. Each
 * presenter method starts one account operation. Results come back through MvpView: doSuccess
 * receives an int type tag and an untyped payload, doFail receives the error, and doMsg receives a
 * message to show.
 */
package com.app.mine.ui.contract

import android.content.Context

import com.app.baselibrary.base.BasePresenter
import com.app.baselibrary.base.BaseView

interface LoginContract {
    interface MvpView : BaseView {
        /**
         * data is Any?, so the view must use type to know which call finished and what to cast the
         * payload to.
         */
        fun doSuccess(type:Int,data: Any?)

        fun doFail(throwable: Throwable)

        fun doMsg(msg: String)
    }

    abstract class Presenter : BasePresenter<MvpView>() {
        abstract fun loginByPhone(context: Context, phoneNum:String, verifyCode: String)

        abstract fun loginByAccount(context: Context, account:String, password: String)

        abstract fun register(context: Context, mobile:String?, password:String?, confirmPassword:String?, code:String?)

        abstract fun forgetLoginPassword(context: Context, mobile:String?, password:String?, confirmPassword:String?, code:String?)

        abstract fun sendCode(context: Context, account:String?,type:String)

        /**
         * This is the only action here, besides agreement, that takes no Context.
         */
        abstract fun oauthUserLogin(access_token:String?,openid:String?,type:String?)

        abstract fun bindNewAccount(context: Context, bind_number:String?, bind_oauth_id:String,code:String?,password:String?,password_again:String?,type:String)

        /**
         * The parameter order differs from bindNewAccount: type comes before the passwords.
         * Callers must match each signature separately.
         */
        abstract fun bindAccount(context: Context, bind_number:String?, bind_oauth_id:String?,code:String?,type:String,password:String?,password_again:String?)

        abstract fun agreement()
    }
}
