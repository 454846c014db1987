package com.app.index.ui.presenter

import android.content.Context
import com.app.baselibrary.http.AppException
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.FileReq
import com.app.baselibrary.utils.db.xUtils
import com.app.index.IndexApp
import com.app.index.entity.EquipmentEntity
import com.app.index.entity.FileEntity
import com.app.index.entity.SrarchEntity
import com.app.index.entity.req.RecordReq
import com.app.index.ui.contract.IndexContract
import io.reactivex.functions.Consumer

/**
 * 文件空间、搜索、设备的P层. Results reach the view through doSuccess with the codes below.
 */
class IndexPresenter : IndexContract.Presenter() {

    companion object {
        /** 当前设备 (EquipmentEntity) */
        const val CURRENTLOG = 1
        /** 登录设备列表 (List<EquipmentEntity>) */
        const val LOGLIST = 2
        /** 搜索历史 (List<SrarchEntity>) */
        const val SEARCHHISTORY = 3
        /** 文件列表, also the search results (List<FileEntity>) */
        const val FILELIST = 4
        /** 文件详情 (FileEntity) */
        const val FILEDETAIL = 5
        /** 重命名完成 (server message) */
        const val CHANGEFILENAME = 6
        /** 删除完成 (server message) */
        const val DELETE = 7
        /** 搜索历史已清空 (server message) */
        const val DELSEARCHHISTORY = 8
        /** 上传任务已加入列表 (the accepted FileReqs) */
        const val UPLOAD = 9
        /** 文件夹名是否可用 (Boolean) */
        const val CHECKFILENAME = 10
        /** 新建 / 上传下载登记完成 (server message) */
        const val UPDOWNFILE = 11

        const val PAGE_SIZE = "1000"
    }

    /**
     * 文件列表 of one folder: file_id 0 (or none) is the root space, any other id a folder.
     * (getFileList without file_id lists every file, in all folders.)
     */
    override fun getFileList(mPage: Int, file_id: Int?) {
        startTask(IndexApp.instance.service.getFolderFileList(mPage.toString(), PAGE_SIZE, "${file_id ?: 0}"), Consumer {
            mvpView?.doSuccess(FILELIST, it.data ?: ArrayList<FileEntity>())
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    override fun getFileById(file_id: String) {
        startTask(IndexApp.instance.service.getFileById(file_id), Consumer {
            mvpView?.doSuccess(FILEDETAIL, it.data)
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    /**
     * 判断文件夹名: true when the server accepts the name, false when it refuses it.
     */
    override fun checkFileName(pid: String, file_name: String) {
        mvpView?.showLoading()
        startTask(IndexApp.instance.service.checkFile(RecordReq().apply {
            this.pid = pid
            this.file_name = file_name
        }), Consumer {
            mvpView?.hideLoading()
            mvpView?.doSuccess(CHECKFILENAME, true)
        }, Consumer {
            mvpView?.hideLoading()
            if (it is AppException && it.code != -10086) {
                mvpView?.doSuccess(CHECKFILENAME, false)
            } else {
                mvpView?.doFail(it)
            }
        })
    }

    /**
     * 删除文件: file_ids holds the file id(s) to delete.
     */
    override fun delete(file_ids: String) {
        mvpView?.showLoading()
        startTask(IndexApp.instance.service.delete(FileReq().apply {
            this.file_ids = file_ids
        }), Consumer {
            mvpView?.hideLoading()
            mvpView?.doSuccess(DELETE, it.msg ?: "")
        }, Consumer {
            mvpView?.hideLoading()
            mvpView?.doFail(it)
        })
    }

    /**
     * 当前设备, then the login log list.
     */
    override fun getCurrentLog() {
        startTask(IndexApp.instance.service.getCurrentLog(), Consumer {
            mvpView?.doSuccess(CURRENTLOG, it.data)
            getLogList()
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    private fun getLogList() {
        startTask(IndexApp.instance.service.getLogList("1", PAGE_SIZE), Consumer {
            mvpView?.doSuccess(LOGLIST, it.data?.data ?: it.data?.list ?: ArrayList<EquipmentEntity>())
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    override fun changeFileName(file_id: String, file_name: String) {
        mvpView?.showLoading()
        startTask(IndexApp.instance.service.changeFileName(FileReq().apply {
            this.file_id = file_id
            this.file_name = file_name
        }), Consumer {
            mvpView?.hideLoading()
            mvpView?.doSuccess(CHANGEFILENAME, it.msg ?: "")
        }, Consumer {
            mvpView?.hideLoading()
            mvpView?.doFail(it)
        })
    }

    override fun getSearch(file_name: String?) {
        mvpView?.showLoading()
        startTask(IndexApp.instance.service.getFileListSearch(file_name ?: ""), Consumer {
            mvpView?.hideLoading()
            mvpView?.doSuccess(FILELIST, it.data ?: ArrayList<FileEntity>())
        }, Consumer {
            mvpView?.hideLoading()
            mvpView?.doFail(it)
        })
    }

    override fun getSearchHistory() {
        startTask(IndexApp.instance.service.getSearchHistory(), Consumer {
            mvpView?.doSuccess(SEARCHHISTORY, it.data ?: ArrayList<SrarchEntity>())
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    override fun delSearchHistory() {
        startTask(IndexApp.instance.service.delSearchHistory(), Consumer {
            mvpView?.doSuccess(DELSEARCHHISTORY, it.msg ?: "")
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    /**
     * 检查所选文件的总大小, then each name; accepted files are queued with xUtils and UPLOAD is
     * reported once at least one was queued.
     */
    override fun checkSize(context: Context, list: List<FileReq>) {
        mvpView?.showLoading()
        var sizeAll: Long = 0
        list.forEach { sizeAll += it.size!!.toLong() }
        startTask(IndexApp.instance.service.checkSize(RecordReq().apply {
            this.size = sizeAll.toString()
        }), Consumer {
            checkFile(list as MutableList<FileReq>, ArrayList())
        }, Consumer {
            mvpView?.hideLoading()
            mvpView?.doFail(it)
        })
    }

    /**
     * Checks the head of list with the server and recurses on the rest, so the calls run in
     * sequence. The caller's list is emptied as this goes.
     */
    private fun checkFile(list: MutableList<FileReq>, accepted: ArrayList<FileReq>) {
        if (list.isEmpty()) {
            mvpView?.hideLoading()
            if (accepted.isNotEmpty()) {
                mvpView?.doSuccess(UPLOAD, accepted)
            }
            return
        }
        val req = list[0]
        startTask(IndexApp.instance.service.checkFile(RecordReq().apply {
            this.pid = req.pid
            this.file_name = Utils.getFileName(req.file_name!!)
        }), Consumer {
            xUtils.addDate(req)
            accepted.add(req)
            list.removeAt(0)
            checkFile(list, accepted)
        }, Consumer {
            if (it is AppException && it.code != -10086) {
                // A refused name skips this file only.
                mvpView?.doMsg(it.message ?: "文件名已存在")
                list.removeAt(0)
                checkFile(list, accepted)
            } else {
                mvpView?.hideLoading()
                mvpView?.doFail(it)
            }
        })
    }

    override fun upDownFile(type: String?, pid: String?, file_name: String?, save_name: String?, ext: String?, size: String?, bucket: String?, status: Int?) {
        mvpView?.showLoading()
        startTask(IndexApp.instance.service.upDownFile(FileReq().apply {
            this.type = type
            this.pid = pid
            this.file_name = file_name
            this.save_name = save_name
            this.ext = ext
            this.size = size
            this.bucket = bucket
            this.status = status
        }), Consumer {
            mvpView?.hideLoading()
            mvpView?.doSuccess(UPDOWNFILE, it.msg ?: "")
        }, Consumer {
            mvpView?.hideLoading()
            mvpView?.doFail(it)
        })
    }
}
