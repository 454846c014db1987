/*
 * Shows the user's profile (avatar, name and phone) and routes edits. Name and phone taps open
 * edit pages, while an avatar tap opens a picture picker. The picked image is uploaded through
 * MinePresenter. When the upload succeeds, the returned URL is passed to editInfo. User info is
 * requested on every resume, and the views are filled when doSuccess receives type 0.
 */
package com.app.mine.ui.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.data.entity.UserEntity
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.PicturesSelectorUtil
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.view.CircleImageView
import com.app.mine.R
import com.app.mine.entity.UploadEntity
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import java.io.File

/**
 * 个人资料
 */
@Route(path = "/mine/InfoActivity")
class InfoActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {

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
        defOnError(throwable)
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): MineContract.Presenter {
        return MinePresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.mine_activity_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("个人资料")
    }

    /**
     * Fetching here rather than in initView refreshes the page after the user returns from the
     * name or phone edit screens.
     */
    override fun onResume() {
        super.onResume()
        //获取用户信息
        mvpPresenter?.getUserInfo()

    }

    override fun OnClickListener() {
        findViewById<TextView>(R.id.tv_name).setOnClickListener {
            ARouter.getInstance().build("/mine/EditNameActivity").navigation()
        }

        findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            // An empty phone label opens the edit page in TYPE_BIND mode, and any other text opens
            // it in TYPE_EDIT mode. The label is filled by doSuccess, so a tap before user info
            // arrives always chooses TYPE_BIND.
            ARouter.getInstance().build("/mine/EditPhoneActivity")
                    .withInt("type", if (findViewById<TextView>(R.id.tv_phone).text.isEmpty()) EditPhoneActivity.TYPE_BIND else EditPhoneActivity.TYPE_EDIT)
                    .navigation()
        }

        findViewById<CircleImageView>(R.id.img_avatar).setOnClickListener {
            // The picker's result arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            PicturesSelectorUtil.chooseSinglePhotos(this@InfoActivity, false, false)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for PictureConfig.CHOOSE_REQUEST starts an upload; every other
        // result is ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used. An empty selection list would make this index
            // throw.
            val imgPath = PictureSelector.obtainMultipleResult(data)[0].path //取已选择的第一个图片路径
            val file = File(imgPath)
            // The file is sent as a multipart part named "files". The !! throws if getPart returns
            // null.
            mvpPresenter?.upload(MinePresenter.getPart("files", file)!!)

        }
    }

    override fun doSuccess(type: Int, data: Any?) {
        when (type) {
            0 -> {
                // The nullable cast lets a null payload through. The safe calls below then pass
                // null to the image loader and the name label.
                val userEntity = data as UserEntity?
                GlideImageUtil.loadCenterCropImage(this@InfoActivity, userEntity?.avatar, findViewById<CircleImageView>(R.id.img_avatar))
                findViewById<TextView>(R.id.tv_name)?.text = userEntity?.realname
                findViewById<TextView>(R.id.tv_phone)?.text = Utils.formatPhone(userEntity?.mobile.toString())
            }
            // Chains the upload into a profile update: the uploaded URL becomes the first editInfo
            // argument, and the second argument stays null.
            MinePresenter.UPLOAD -> {
                val uploadEntity = data as UploadEntity?
                mvpPresenter?.editInfo(uploadEntity?.url, null)
            }
        }
    }
}
