/*
 * Drives the main screen by starting network calls with startTask and passing each result to
 * mvpView as doSuccess with a code, or doFail on error. Startup is chained: getBanner moves on to
 * getLastFile whether or not the banner request succeeds, and a successful getLastFile starts
 * getUserInfo, which can connect RongIM. Upload preparation starts in checkSize, which hands off
 * to checkFileONe for one file or checkFile for several. Those methods check names against local
 * "up" records and the server, and store each accepted file with xUtils.addDate. checkFileName
 * consumes a list head by head and starts OssUpService once the list is empty.
 */
package com.app.cloud.ui.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.FileReq
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.view.MyAlertDialog
import com.app.cloud.App
import com.app.cloud.ui.contract.MainContract
import com.app.index.IndexApp
import com.app.index.entity.req.RecordReq
import com.app.index.service.OssUpService
import com.app.mine.MineApp
import io.reactivex.functions.Consumer
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

class MainPresenter : MainContract.Presenter() {
    /**
     * 获取广告列表
     */
    override fun getBanner() {
        // Startup chain: banner, then latest file, then user info. A banner failure is reported,
        // and the chain goes on with getLastFile.
        startTask(App.instance.service.banner(), Consumer {
            mvpView?.doSuccess(GETBANNER, it.data)
            getLastFile()
        }, Consumer {
            mvpView?.doFail(it)
            getLastFile()
        })
    }


    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        startTask(App.instance.service.userInfo, Consumer {
            // The user entity is saved before the IM connect and before the view gets the
            // LOGINBYACCOUNT result, so view code can already read it from LoginManger.
            LoginManger.saveUserEntity(it.data)
            // Connects only when a stored imToken exists; a missing realname or avatar is sent empty.
            if (SPUtils.getParam("imToken", "") != "") {
                connect(SPUtils.getParam("imToken", "") as String, it.data?.realname.orEmpty(), it.data?.avatar.orEmpty())
            }
            mvpView?.doSuccess(LOGINBYACCOUNT, it.data)
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    /**
     * 获取最新文件
     */
    fun getLastFile() {
        startTask(App.instance.service.lastFile, Consumer {
            // getUserInfo is started before the view receives GETLASTFILE. On failure it is not
            // called, so a failed latest-file request ends the startup chain.
            mvpView?.hideLoading()
            getUserInfo()

            mvpView?.doSuccess(GETLASTFILE, it.data)

        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }

    /**
     * 删除文件
     */
    override fun delete(file_log_ids: String) {
        mvpView?.showLoading()
        startTask(App.instance.service.delete(RecordReq().apply {
            this.file_log_ids = file_log_ids
        }), Consumer {
            mvpView?.hideLoading()
            // Code 0 is also used by version, getFileLogList and aboutUs, so the view must know
            // which request it started to read the data.
            mvpView?.doSuccess(0, it.data)
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }

    override fun version() {
        // No showLoading here, but hideLoading runs on both paths.
        startTask(App.instance.service.version(), Consumer {
            mvpView?.hideLoading()
            mvpView?.doSuccess(0, it.data)
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }

    /**
     * 获取分类文件
     */
    override fun getFileLogList(log_type: String) {
        mvpView?.showLoading()
        startTask(App.instance.service.getFileLogList(RecordReq().apply {
            this.log_type = log_type
        }), Consumer {
            mvpView?.hideLoading()
            // Flattens a list of lists into one list, in order. For example, [[a,b],[c]] gives
            // [a,b,c]. Null data or an empty outer list still delivers an empty list.
            var totalList: List<Map<String, Any>> = ArrayList()
            it?.data?.list?.run {
                if (this.isNotEmpty())
                    (0 until this.size).forEach { i ->
                        (totalList as ArrayList).addAll(this[i])
                    }
            }
            mvpView?.doSuccess(0, totalList)
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }


    /**
     * 重新获取imToken
     */
    fun refreshImToken(name: String, avatar: String) {
        startTask(App.instance.service.refreshImToken(), Consumer {
            // The token comes from the response and is asserted non-null. The name and avatar come
            // from the caller, not from the response.
            connect(it.data?.im_token!!, name, avatar)
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }

    /**
     * These codes are the first argument of doSuccess and tell the view which result arrived.
     */
    companion object {
        /**
         * 获取广告
         */
        const val GETBANNER = 1

        /**
         * 通过账号获取用户信息
         */
        const val LOGINBYACCOUNT = 2

        /**
         * 获取最新文件
         */
        const val GETLASTFILE = 3


        /**
         * 防止重名
         */
        const val CHECKFILE = 4
    }

    /**
     * 关于我们
     */
    override fun aboutUs() {
        startTask(MineApp.instance.service.about_us(), Consumer {
            mvpView?.hideLoading()
            mvpView?.doSuccess(0, it.data)
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }

    //融云
    fun connect(token: String, name: String, avatar: String) {
        // On success, the user id given by the callback and the caller's name and avatar URI
        // become the current user, and user info is attached to messages. The token-error and
        // error callbacks do nothing.
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {

            /**
             * Token 错误
             */
            override fun onTokenIncorrect() {
            }

            override fun onSuccess(userid: String) {
                var userInfo = UserInfo(userid, name,
                        Uri.parse(avatar))
                RongIM.getInstance().setCurrentUserInfo(userInfo)
                RongIM.getInstance().setMessageAttachedUserInfo(true)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {

            }
        })
    }

    /**
     * 判断重名
     */
    fun checkFileName(context: Context, list: MutableList<FileReq>) {
        // Empty list is the end case: the upload service is started with status "begin" and a
        // dialog is shown. Each step removes element 0, so the caller's list ends empty.
        if (list.size <= 0) {
            val intent = Intent(context.getApplicationContext(),
                    OssUpService::class.java)
            intent.putExtra("status", "begin")
            context.startService(intent)
            MyAlertDialog(context).builder().setTitle("已添加任务至上传列表").setPositiveButton("我知道了", null).show()
            return
        }
        startTask(IndexApp.instance.service.checkFile(RecordReq().apply {
            this.pid = list[0].pid
            this.file_name = Utils.getFileName(list[0].file_name!!)
        }), Consumer {
            // Only names the server accepts are stored locally. A rejected file is dropped on the
            // failure path, and the walk goes on with the rest.
            xUtils.addDate(list[0])
            list.removeAt(0)
            checkFileName(context, list)
        }, Consumer {
            list.removeAt(0)
            checkFileName(context, list)
        })
    }

    /**
     * 判断重名单文件上传
     */
    fun checkFileONe(context: Context, file: FileReq) {
        // Compares the full file_name with every local record of type "up". A match shows a toast,
        // hides loading and skips the server check.
        if (xUtils.findAll_type("up").size > 0) {
            (0 until xUtils.findAll_type("up").size).forEach {
                if (xUtils.findAll_type("up").get(it).file_name == file.file_name!!) {
                    Toa.showToast("文件名已存在")
                    mvpView?.hideLoading()
                    return
                }
            }
        }

        startTask(IndexApp.instance.service.checkFile(RecordReq().apply {
            this.pid = file.pid
            this.file_name = Utils.getFileName(file.file_name!!)
        }), Consumer {
            // The accepted file is stored, then returned to the view with CHECKFILE.
            xUtils.addDate(file)
            mvpView?.doSuccess(CHECKFILE, file)
            mvpView?.hideLoading()
        }, Consumer {
            Toa.showToast("文件名已存在")
            mvpView?.hideLoading()
        })
    }

    /**
     * 判断重名上传
     */
    fun checkFile(context: Context, list: List<FileReq>, isCanadd: Boolean, listAll: List<FileReq>) {
        if (list.size <= 0) {
            // A null CHECKFILE result means the batch is finished.
            mvpView?.doSuccess(CHECKFILE, null)
            mvpView?.hideLoading()
            return
        }
        if (xUtils.findAll_type("up").size > 0) {
            (0 until xUtils.findAll_type("up").size).forEach {
                // A local duplicate stops the whole remaining batch. Files stored in earlier steps
                // stay stored.
                if (xUtils.findAll_type("up").get(it).file_name == list[0].file_name!!) {
                    Toa.showToast("文件名已存在")
                    mvpView?.hideLoading()
                    return
                }
            }
        }

        startTask(IndexApp.instance.service.checkFile(RecordReq().apply {
            this.pid = list[0].pid
            this.file_name = Utils.getFileName(list[0].file_name!!)
        }), Consumer {
            xUtils.addDate(list[0])
            (list as MutableList).removeAt(0)
            checkFile(context, list, true, listAll)
        }, Consumer {
            // On a server rejection, the remaining files are discarded: recursing with an empty
            // list reports CHECKFILE null before the toast is shown.
            checkFile(context, ArrayList(), false, listAll)
            Toa.showToast("已删除同名文件")
        })
    }

    /**
     * 检查所选文件的总大小
     */
    override fun checkSize(context: Context, list: MutableList<FileReq>) {
        mvpView?.showLoading()
        var sizeAll: Long = 0
        (0 until list.size).forEach {
            // Sizes are summed as Long. For example, "100" and "250" give 350, which is sent as a
            // string. A null size throws.
            sizeAll += list[it].size!!.toLong()
        }
        startTask(IndexApp.instance.service.checkSize(RecordReq().apply {
            this.size = sizeAll.toString()
        }), Consumer {
            // A single file goes to checkFileONe. More than one goes to checkFile with the same
            // list passed as both lists.
            if (list.size == 1) {
                checkFileONe(context, list[0])
            } else {
                checkFile(context, list, true, list)
            }
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }
}
