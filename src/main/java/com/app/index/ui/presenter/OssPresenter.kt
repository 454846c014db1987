/*
 * Builds the row list for an upload/download screen and forwards file requests to a remote
 * service. mLoadData turns local "up" records from xUtils into a header plus in-progress rows. It
 * then hands that list to fileloglistUp1, which appends server log rows under a success header and
 * delivers the combined list through doSuccess with FILELOGLISTUP. fileloglistUp fetches the same
 * log on its own and builds a fresh, unfiltered list. Every result and error reaches the view
 * through mvpView, which is null-checked on each call.
 */
package com.app.index.ui.presenter

import com.app.baselibrary.data.entity.TotalEntity
import com.app.baselibrary.moudle.BaseEntity
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.FileReq
import com.app.baselibrary.utils.db.xUtils
import com.app.index.IndexApp
import com.app.index.entity.UploadDownloadEntity
import com.app.index.entity.req.RecordReq
import com.app.index.ui.contract.OssContract
import io.reactivex.functions.Consumer

class OssPresenter: OssContract.Presenter() {

    /**
     * Request codes passed as the first argument of doSuccess so the view can tell which result
     * arrived.
     */
    companion object {
        const val FILELOGLISTUP: Int = 1
        const val GETLOGLIST: Int = 2
        const val MLOADDATA: Int = 3
    }

    override fun mLoadData() {
        var list = ArrayList<UploadDownloadEntity>()
        var list2 = xUtils.findAll_type("up")
        // A null or empty local result adds no header or rows, but the server fetch below still
        // runs.
        if (list2 != null && list2.size > 0) {
            val entity: UploadDownloadEntity = UploadDownloadEntity()
            // Item types used in this class are 0 for the in-progress header, 2 for a local row, 1
            // for a success header and 3 for a server log row.
            entity.setItemType(0)
            entity.mHederTitle = "正在上传("+list2.size+")"
            list.add(entity)
            for (i in 0..list2.size - 1) {
                val entity: UploadDownloadEntity = UploadDownloadEntity()
                entity.setItemType(2)
                entity.ext = list2.get(i).ext
                entity.id = list2.get(i).id
                entity.size = list2.get(i).size
                entity.file_name = list2.get(i).file_name
                entity.save_name = list2.get(i).save_name
                entity.loadstatus = list2.get(i).status
                entity.currentSize = list2.get(i).currentSize
                entity.progress = list2.get(i).progress
                list.add(entity)
                // This fires once for each local record whose status is 2. Two such records give
                // two MLOADDATA calls, and all of them come before the list itself is delivered.
                if (list2.get(i).status == 2) {
                    mvpView?.doSuccess(MLOADDATA, true)
                }
            }
        }


        // Local rows stay first, and server rows are appended after them in the async callback, so
        // the view gets the list only with FILELOGLISTUP.
        fileloglistUp1("up", list)
    }

    /**
     * Loading is hidden on both success and failure, and the success payload is ignored.
     */
    override fun upDownFile(req: FileReq) {
        mvpView?.showLoading()
        startTask(IndexApp.instance.service.upDownFile(req),
            Consumer { mvpView?.hideLoading() },
            Consumer {
                mvpView?.doFail(it)
                mvpView?.hideLoading()
            })
    }


    /**
     * Appends server log rows to entityList in place and then delivers that same list, so rows
     * already in it come first.
     */
    fun fileloglistUp1(logType: String, entityList: MutableList<UploadDownloadEntity>) {

        val req: RecordReq = RecordReq()
        req.log_type = logType

        startTask(IndexApp.instance.service.getFileLogList(req),
            Consumer<BaseEntity<TotalEntity<List<MutableMap<String, Any>>>>> {

                val list: ArrayList<Map<String, Any>> = ArrayList()

                // Each element of data.list is itself a collection of maps, and the loop flattens
                // them, so [[a,b],[c]] becomes [a,b,c].
                it.data?.list?.let {
                    if (it.isNotEmpty()) {
                        for (j in 0..it.size - 1) {
                            list.addAll(it.get(j))
                        }

                        val shownEntries = ArrayList<UploadDownloadEntity>()

                        for (i in 0..list.size - 1) {
                            val entity: UploadDownloadEntity = UploadDownloadEntity()
                            entity.setItemType(3)

                            // getValue throws when a key is missing, so each absent field falls
                            // back to an empty string instead of aborting the row.
                            try {
                                entity.ext = list.get(i).getValue("ext").toString()
                            } catch (e: Exception) {
                                entity.ext = ""
                            }

                            try {
                                entity.size = list.get(i).getValue("size").toString()
                            } catch (e: Exception) {
                                entity.size = ""
                            }

                            try {
                                entity.file_name = list.get(i).getValue("file_name").toString()
                            } catch (e: Exception) {
                                entity.file_name = ""
                            }
                            try {
                                entity.save_name = list.get(i).getValue("save_name").toString()
                            } catch (e: Exception) {
                                entity.save_name = ""
                            }

                            try {
                                entity.update_time = list.get(i).getValue("update_time").toString()
                            } catch (e: Exception) {
                                entity.update_time = ""
                            }

                            try {
                                entity.file_id = list.get(i).getValue("file_id").toString()
                            } catch (e: Exception) {
                                entity.file_id = ""
                            }

                            try {
                                entity.file_log_id = list.get(i).getValue("file_log_id").toString()
                            } catch (e: Exception) {
                                entity.file_log_id = ""
                            }

                            // Rows for which Utils.isExt returns 1 are left out, and a null ext is
                            // checked as an empty string.
                            if (Utils.isExt(entity.ext ?: "") != 1) {
                                shownEntries.add(entity)
                            }
                        }
                        // The header counts only the kept rows, so 5 log entries with 2 filtered
                        // out give a count of 3. If every row is filtered, no header is added, but
                        // the list is still delivered.
                        if (shownEntries.size > 0) {
                            val entity: UploadDownloadEntity = UploadDownloadEntity()
                            entity.setItemType(1)
                            // A logType of "up" selects the upload label, and any other value
                            // selects the download label.
                            entity.mHederTitle = (if (logType == "up") "上传成功(" else "下载成功(") + shownEntries.size + ")"
                            entityList.add(entity)

                            entityList.addAll(shownEntries)
                        }

                    }

                }

                // The list is delivered even when the server list is null or empty, so the local
                // rows are still shown.
                mvpView?.doSuccess(FILELOGLISTUP, entityList)
            },
            Consumer {
                // On failure entityList is never delivered, so the local rows from mLoadData do
                // not reach the view through this call.
                mvpView?.doFail(it)
            })
    }


    /**
     * Unlike fileloglistUp1, this applies no ext filtering and starts from an empty list. It
     * reports under the same FILELOGLISTUP code, so the view cannot tell the two apart by code.
     */
    override fun fileloglistUp(logType: String) {

        val req: RecordReq = RecordReq()
        req.log_type = logType

        startTask(IndexApp.instance.service.getFileLogList(req),
            Consumer<BaseEntity<TotalEntity<List<MutableMap<String, Any>>>>> {

                val list: ArrayList<UploadDownloadEntity> = ArrayList()
                val list2: ArrayList<Map<String, Any>> = ArrayList()

                // Same flattening as in fileloglistUp1.
                it.data?.list?.let {
                    if (it.isNotEmpty()) {
                        for (j in 0..it.size - 1) {
                            list2.addAll(it.get(j))
                        }

                        val entity: UploadDownloadEntity = UploadDownloadEntity()
                        entity.setItemType(1)
                        // The count covers every flattened row, because nothing is filtered here.
                        entity.mHederTitle = (if (logType == "up") "上传成功(" else "下载成功(") + list2.size + ")"
                        list.add(entity)

                        for (i in 0..list2.size - 1) {
                            val entity: UploadDownloadEntity = UploadDownloadEntity()
                            entity.setItemType(3)

                            try {
                                entity.ext = list2.get(i).getValue("ext").toString()
                            } catch (e: Exception) {
                                entity.ext = ""
                            }

                            try {
                                entity.size = list2.get(i).getValue("size").toString()
                            } catch (e: Exception) {
                                entity.size = ""
                            }

                            try {
                                entity.file_name = list2.get(i).getValue("file_name").toString()
                            } catch (e: Exception) {
                                entity.file_name = ""
                            }
                            try {
                                entity.save_name = list2.get(i).getValue("save_name").toString()
                            } catch (e: Exception) {
                                entity.save_name = ""
                            }

                            try {
                                entity.update_time = list2.get(i).getValue("update_time").toString()
                            } catch (e: Exception) {
                                entity.update_time = ""
                            }

                            try {
                                entity.file_id = list2.get(i).getValue("file_id").toString()
                            } catch (e: Exception) {
                                entity.file_id = ""
                            }

                            try {
                                entity.file_log_id = list2.get(i).getValue("file_log_id").toString()
                            } catch (e: Exception) {
                                entity.file_log_id = ""
                            }
                            list.add(entity)
                        }
                    }
                }

                // An empty list is delivered when the server returns no entries.
                mvpView?.doSuccess(FILELOGLISTUP, list)
            },
            Consumer {
                mvpView?.doFail(it)
            })
    }


}
