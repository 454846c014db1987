/*
 * Settings screen whose rows open other routed pages or act through a MinePresenter, which reports
 * results back to doSuccess. On start it requests storage permissions and shows the total cache
 * size. After confirmation, the cache row wipes the xUtils database and application data and then
 * shows the size again. The version row asks the presenter for release info, and doSuccess either
 * offers a download through ApkDownload_Service or reports that the app is current. Any other
 * success type is handled as the end of a session: every activity is closed, SPUtils storage is
 * cleared and the login route opens.
 */
package com.app.mine.ui.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.Service.ApkDownload_Service
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.ActivityManagerUtil
import com.app.baselibrary.utils.AppUtil
import com.app.baselibrary.utils.DataCleanManager
import com.app.baselibrary.utils.SDCardPaths
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.view.MyAlertDialog
import com.app.mine.MineApp
import com.app.mine.R
import com.app.mine.entity.AboutEntity
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.mine_activity_setting.*

@Route(path = "/mine/SettingActivity")
class SettingActivity:MvpActivity<MineContract.Presenter,MineContract.MvpView>(),MineContract.MvpView{

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MineContract.MvpView? {
        return this
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): MineContract.Presenter {
        return MinePresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.mine_activity_setting
    }

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("设置")
        // requestEach emits once per permission, so when both are granted the cache size is
        // computed and shown twice, while a denied permission leaves the label as laid out; if
        // computing the size throws, the label falls back to "0M".
        RxPermissions(this).requestEach(
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
                .subscribe(
                        object : Consumer<Permission> {
                            override fun accept(permission: Permission) {
                                if (permission.granted) {
                                    try {
                                        mTvCacheSize.text= DataCleanManager.getTotalCacheSize(this@SettingActivity)
                                    } catch (e: Exception) {
                                        mTvCacheSize.text="0M"

                                    }
                                }
                            }
                        }
                )
    }

    override fun OnClickListener() {
        tv_about.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ARouter.getInstance().build("/mine/AboutActivity").navigation()
            }
        })

        tv_vertion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mvpPresenter?.version()
            }
        })
        mTvCacheSize.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MyAlertDialog(this@SettingActivity)
                        .builder()
                        .setTitle("是否清除缓存")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Clears the xUtils database first, then removes application data;
                                // when external storage is mounted, the image cache directory
                                // under it is passed as an extra path to clean as well.
                                xUtils.deleteAll()
                                val storageState = Environment.getExternalStorageState()
                                // 判断sdcard是否已挂载
                                if (Environment.MEDIA_MOUNTED == storageState) {
                                    DataCleanManager.cleanApplicationData(this@SettingActivity, Environment.getExternalStorageDirectory().toString() + SDCardPaths.imageCacheDir)
                                } else {
                                    DataCleanManager.cleanApplicationData(this@SettingActivity)
                                }
                                // Recomputes the size after clearing so the row reflects what
                                // remains, and shows "0M" if the computation throws.
                                try {
                                    mTvCacheSize.text=DataCleanManager.getTotalCacheSize(this@SettingActivity)
                                } catch (e: Exception) {
                                    mTvCacheSize.text="0M"
                                }
                            }
                        }).show()
            }
        })
        tv_account_management.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ARouter.getInstance().build("/mine/EditPasswordActivity").navigation()
            }
        })
        tv_exit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MyAlertDialog(this@SettingActivity)
                        .builder()
                        .setTitle("是否退出登录")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // A confirmed logout goes to the presenter; doSuccess treats every
                                // success type other than VERSION as the end of a session.
                                mvpPresenter?.logout()
                            }
                        }).show()
            }
        })
    }
    override fun doSuccess(type: Int, data: Any?) {
        when(type){
            MinePresenter.VERSION -> {
                val entity = data as AboutEntity?
                if (entity?.code!! > AppUtil.getVersionCode(this)) {
                 MyAlertDialog(this)
                            .builder()
                            .setTitle("检测到新版本")
                            .setPositiveButton("立即更新", object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    // The download service is started on the application context
                                    // and receives the release URL under the
                                    // CONSTANTTOOL_DOWNLOADURL extra key.
                                    val intent = Intent(applicationContext, ApkDownload_Service::class.java)
                                    intent.putExtra("CONSTANTTOOL_DOWNLOADURL", entity?.down_url)
                                    startService(intent)
                                }
                            }).show()


                } else {
                    Toa.showToast("当前已经是最新版本")
                }
            }
            else ->{
                // Finishes every activity the manager tracks, including this one, and clears
                // stored preferences before navigating, so the login page that opens afterward is
                // not stacked above earlier tracked screens.
                ActivityManagerUtil.getActivityManager().finishAllActivity()
                SPUtils.clear(this)
                ARouter.getInstance().build("/mine/LOGINACTIVITY").navigation()
            }
        }


    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }
}
