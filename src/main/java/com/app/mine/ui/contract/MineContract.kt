/*
 * Defines the MVP contract between the profile and membership screens and their presenter. The
 * presenter methods cover upload, about and feedback, version, session and profile changes, goods
 * lists, codes and charging. Results reach the view only through doSuccess with an int tag and an
 * untyped payload, doFail, or doMsg.
 */
package com.app.mine.ui.contract

import android.content.Context

import com.app.baselibrary.base.BasePresenter
import com.app.baselibrary.base.BaseView

import okhttp3.MultipartBody

interface MineContract {
    interface MvpView : BaseView {
        fun doSuccess(type:Int,data: Any?)

        fun doFail(throwable: Throwable)

        fun doMsg(msg: String)
    }

    abstract class Presenter : BasePresenter<MvpView>() {
        /**
         * Takes a multipart part that is already built, the same type MineApiService.upload sends.
         */
        abstract fun upload(file: MultipartBody.Part)

        abstract fun aboutUs()

        abstract fun feedback(context: Context, content:String?)

        abstract fun version()

        abstract fun logout()

        abstract fun getUserInfo()

        /**
         * findMobile and changeMobile take the same account and code arguments.
         */
        abstract fun findMobile(context: Context, account:String?, code: String)

        abstract fun bindMobile(context: Context, mobile:String, code: String)

        abstract fun changeMobile(context: Context, account:String?, code: String)

        abstract fun changePassword(context: Context, old_password:String?, new_password:String?, new_password_again:String?)

        abstract fun editInfo(avatar:String?, realname:String?)

        abstract fun goodsList()

        abstract fun goodsListVip()

        /**
         * Unlike LoginContract.sendCode, this one takes no Context.
         */
        abstract fun sendCode(account:String?,type:String)

        abstract fun addCharge(goods_id:String?, pay_way:Int?, price:String?)

    }
}
