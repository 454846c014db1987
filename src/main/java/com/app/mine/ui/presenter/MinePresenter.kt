/*
 * Runs the account screens' server calls. Each call checks its input with a toast, fills a UserReq
 * and sends it through MineApp.instance.service via startTask. It then reports to mvpView, tagging
 * success with one of the companion codes or 0. Most calls show the loading state before sending
 * and hide it in both callbacks. Some calls chain: the goods form of addCharge feeds its charge_id
 * into the second addCharge, and editInfo follows success with getUserInfo, which stores the user
 * in LoginManger.
 */
package com.app.mine.ui.presenter

import android.content.Context

import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.data.entity.UserEntity
import com.app.baselibrary.data.entity.req.UserReq
import com.app.baselibrary.moudle.BaseEntity
import com.app.baselibrary.utils.Toa
import com.app.mine.MineApp
import com.app.mine.entity.AboutEntity
import com.app.mine.entity.GoodsListEntity
import com.app.mine.entity.PayEntity
import com.app.mine.entity.UploadEntity
import com.app.mine.entity.VipEntity
import com.app.mine.ui.contract.MineContract

import io.reactivex.functions.Consumer

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every callback goes through mvpView?, so when no view is attached the result is dropped and the
 * request still runs.
 */
class MinePresenter : MineContract.Presenter() {

    override fun bindMobile(context: Context,mobile: String, code: String) {
        // mobile is non-null, so only emptiness is checked. Each failed check shows a toast and
        // returns before any loading or request.
        if (mobile.isEmpty()) {
            Toa.showToast(context, "请输入要绑定的手机号")
            return
        }
        if (code.isNullOrEmpty()) {
            Toa.showToast(context, "请输入短信验证码")
            return
        }
        mvpView?.showLoading()
        val req = UserReq()
        req.mobile = mobile
        req.code = code
        startTask(MineApp.instance.service.bindMobile(req), Consumer<BaseEntity<UserEntity>> { entity ->
            mvpView?.hideLoading()
            // The BIND_MOBILE tag lets the shared doSuccess handler tell this result apart from
            // others.
            mvpView?.doSuccess(BIND_MOBILE, entity.data)
        },Consumer<Throwable>
        {
            t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    /**
     * The part is usually built by getPart. The success path shows the server message before
     * passing the UploadEntity with the UPLOAD tag.
     */
    override fun upload(file: MultipartBody.Part) {
        mvpView?.showLoading()
        startTask(MineApp.instance.service.upload(file), Consumer<BaseEntity<UploadEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doMsg(entity.msg!!)
            mvpView?.doSuccess(UPLOAD, entity.data)
        },  Consumer<Throwable>
        { e ->
            mvpView?.doFail(e)
            mvpView?.hideLoading()
        })
    }

    /**
     * First step of a payment. The loading state stays visible while this request and the
     * follow-up chargePay request run. It is hidden only when the second step finishes or when
     * either step fails.
     */
    override fun addCharge(goods_id: String?, pay_way: Int?, price: String?) {
        mvpView?.showLoading()
        val req = UserReq()
        req.goods_id = goods_id
        req.pay_way = pay_way
        req.price = price
        // A null data or charge_id is passed on as null to the second step.
        startTask(MineApp.instance.service.addCharge(req), Consumer<BaseEntity<VipEntity>> { entity ->
                addCharge(entity.data?.charge_id)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    /**
     * Second payment step, called from the first step's success callback in this file. Reports the
     * PayEntity with ADDCHARGE.
     */
    fun addCharge(charge_id: String?) {
        val req = UserReq()
        req.charge_id = charge_id
        startTask(MineApp.instance.service.chargePay(req), Consumer<BaseEntity<PayEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doSuccess(ADDCHARGE, entity.data)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    override fun goodsListVip() {
        mvpView?.showLoading()
        startTask(MineApp.instance.service.goodsListVip(), Consumer<BaseEntity<MutableList<VipEntity>>> { entity ->
            mvpView?.hideLoading()
            // An empty list hides loading but never calls doSuccess, so the view gets no result at
            // all.
            if (entity.data!!.size > 0) {
                mvpView?.doSuccess(GOODSLISTVIP, entity.data)
            }
        }, Consumer<Throwable> { t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    override fun goodsList() {
        mvpView?.showLoading()
        startTask(MineApp.instance.service.goodsList(), Consumer<BaseEntity<List<GoodsListEntity>>> { entity ->
            mvpView?.hideLoading()
            // Tag 0 is shared by goodsList, feedback, aboutUs, changePassword, editInfo, logout
            // and getUserInfo, so the view must know which call it made.
            mvpView?.doSuccess(0, entity.data)
        }, Consumer<Throwable> { t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    override fun feedback(context: Context, content: String?) {
        // Null or empty content ends with a toast and sends nothing.
        if (content.isNullOrEmpty()) {
            Toa.showToast(context, "请输入内容")
            return
        }
        mvpView?.showLoading()
        val req = UserReq()
        req.content = content
        startTask(MineApp.instance.service.feedback(req), Consumer<BaseEntity<AboutEntity>> { entity ->
            mvpView?.hideLoading()
            // For a nullable value, toString gives the text "null" when the server sends no
            // message.
            mvpView?.doMsg(entity.msg.toString())
            mvpView?.doSuccess(0, entity.data)
        }, Consumer<Throwable> { t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    override fun aboutUs() {
        mvpView?.showLoading()
        startTask(MineApp.instance.service.about_us(), Consumer<BaseEntity<AboutEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doSuccess(0, entity.data)
        }, Consumer<Throwable> { t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, old "a", new "b",
     * again "c" fails at the mismatch. The same-as-old check runs only once both new entries
     * match.
     */
    override fun changePassword(context: Context, old_password: String?, new_password: String?, new_password_again: String?) {
        if (old_password.isNullOrEmpty()) {
            Toa.showToast(context, "请输入旧密码")
            return
        }
        if (new_password.isNullOrEmpty()) {
            Toa.showToast(context, "请输入新密码")
            return
        }
        if (new_password_again.isNullOrEmpty()) {
            Toa.showToast(context, "请确认新密码")
            return
        }
        // Kotlin's equals on String? compares contents. Nulls were already rejected above.
        if (!new_password.equals(new_password_again)) {
            Toa.showToast(context, "两次输入不一致")
            return
        }

        if (new_password.equals(old_password)) {
            Toa.showToast(context, "新密码不能和旧密码一致")
            return
        }

        mvpView?.showLoading()
        val req = UserReq()
        req.old_password = old_password
        req.new_password = new_password
        req.new_password_again = new_password_again
        startTask(MineApp.instance.service.changePassword(req), Consumer<BaseEntity<UserEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doMsg(entity.msg!!)
            mvpView?.doSuccess(0, entity.data)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    override fun editInfo(avatar: String?, realname: String?) {
        mvpView?.showLoading()
        val req = UserReq()
        // Null or empty values leave that field of req untouched. If both are empty, the request
        // is still sent with neither field set.
        if (avatar != null && !avatar.equals("")) {
            req.avatar = avatar
        }
        if (realname != null && !realname.equals("")) {
            req.realname = realname
        }
        startTask(MineApp.instance.service.editInfo(req), Consumer<BaseEntity<UserEntity>> { entity ->
            mvpView?.hideLoading()
            // getUserInfo runs on its own and later calls doSuccess(0) again, so the view receives
            // two tag-0 results for one edit.
            getUserInfo()
            mvpView?.doSuccess(0, entity.data)
        }, Consumer<Throwable> { t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    override fun changeMobile(context: Context, account: String?, code: String) {
        if (account.isNullOrEmpty()) {
            Toa.showToast(context, "请输入新手机号")
            return
        }
        // Unlike the account check above, code is non-null here, so isNullOrEmpty only catches the
        // empty string.
        if (code.isNullOrEmpty()) {
            Toa.showToast(context, "短信验证码")
            return
        }
        mvpView?.showLoading()
        val req = UserReq()
        req.mobile = account
        req.code = code
        startTask(MineApp.instance.service.changeMobile(req), Consumer<BaseEntity<UserEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doSuccess(CHANGEMOBILE, entity.data)
        }, Consumer<Throwable>{ t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }


    /**
     * Only the code is validated. account is sent as given, even when null or empty.
     */
    override fun findMobile(context: Context, account: String?, code: String) {
        if (code.isNullOrEmpty()) {
            Toa.showToast(context, "短信验证码")
            return
        }
        mvpView?.showLoading()
        val req = UserReq()
        req.mobile = account
        req.code = code
        startTask(MineApp.instance.service.findMobile(req), Consumer<BaseEntity<UserEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doSuccess(FINDMOBILE, entity.data)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    /**
     * Nothing is validated, and success only shows the server message; doSuccess is not called.
     */
    override fun sendCode(account: String?, type: String) {
        mvpView?.showLoading()
        val req = UserReq()
        req.account = account
        req.type = type
        startTask(MineApp.instance.service.sendCode(req), Consumer<BaseEntity<UserEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doMsg(entity.msg!!)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    /**
     * No local login state is cleared here. The view gets the result with tag 0.
     */
    override fun logout() {
        mvpView?.showLoading()

        startTask(MineApp.instance.service.logout(), Consumer<BaseEntity<UserEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doSuccess(0, entity.data)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    /**
     * Runs without the loading state. The user is saved to LoginManger before the view is
     * notified, and a failure only calls doFail.
     */
    override fun getUserInfo() {
        startTask(MineApp.instance.service.getUserInfo(), Consumer<BaseEntity<UserEntity>> { entity ->
            LoginManger.saveUserEntity(entity.data)
            mvpView?.doSuccess(0, entity.data)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
        })
    }

    /**
     * Does not call showLoading, yet hides the loading state in both callbacks.
     */
    override fun version() {
        startTask(MineApp.instance.service.version(), Consumer<BaseEntity<AboutEntity>> { entity ->
            mvpView?.hideLoading()
            mvpView?.doSuccess(VERSION, entity.data)
        }, Consumer<Throwable> {t ->
            mvpView?.doFail(t)
            mvpView?.hideLoading()
        })
    }

    companion object {

        /**
         * Nonzero tags, distinct from the 0 used by the untagged calls.
         */
        const val FINDMOBILE = 1
        const val CHANGEMOBILE = 2
        const val GOODSLISTVIP = 3
        const val UPLOAD = 4
        const val ADDCHARGE = 5
        const val VERSION = 6
        const val BIND_MOBILE = 7

        // Wraps a file as a multipart form-data part; null when there is no file
        internal fun getPart(paramName: String, file: File?): MultipartBody.Part? {
            // A null file returns a null part. Otherwise the body is typed multipart/form-data and
            // the form-data filename is the file's own name.
            var part: MultipartBody.Part? = null
            if (file != null) {
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                part = MultipartBody.Part.createFormData(paramName, file.getName(), requestBody)
            }
            return part
        }
    }

}
