/*
 * Runs as a started Android service that uploads locally queued "up" file records to an OSS bucket
 * with resumable uploads, one record at a time. onCreate builds the OSS client once. Each
 * onStartCommand cancels any running upload, reloads the records through xUtils and hands them to
 * asyncPutVideo. asyncPutVideo drops records it will not upload and starts a resumable upload for
 * the first remaining one, broadcasting progress as it runs. On success, postUrl registers the
 * object with the server through IndexApiService.upDownFile, and the queue continues with the
 * records whose status is 1. The network subscriptions made through startTask are kept in one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.app.index.service

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.app.baselibrary.base.BaseApp
import com.app.baselibrary.http.AppException
import com.app.baselibrary.moudle.BaseEntity
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.FileDao
import com.app.baselibrary.utils.db.FileReq
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.app.index.IndexApp
import com.app.index.entity.FileEntity
import com.app.index.entity.ProgressEntity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.File

class OssUpService:Service(){
    /**
     * Created on first use by startTask and disposed in onDestroy.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Handle of the current resumable upload, replaced each time asyncPutVideo starts one.
     */
    private var uploadTask: OSSAsyncTask<ResumableUploadResult>? = null

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        initOssClient()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cancelling first keeps two uploads from running at once; the cancelled task's onFailure
        // returns early, so it does not advance the queue as well.
        if (uploadTask!=null){
            uploadTask?.cancel()
        }

        // The reloaded list is filtered by asyncPutVideo itself, which skips records by save_name
        // and status.
        var list= xUtils.findAll_type("up")

        asyncPutVideo(list)
        return super.onStartCommand(intent, flags, startId)
    }

    private var mOss: OSS? = null
    private val bucket="kongjianwangpan"
    /**
     * Reads the endpoint from a system property and falls back to the Beijing OSS endpoint when
     * the property is unset.
     */
    private val endpoint=System.getProperty("oss.endpoint", "oss-cn-beijing.aliyuncs.com")
    private val AccessKeyId="YOUR_ACCESS_KEY_ID"
    private val AccessKeySecret="YOUR_ACCESS_KEY_SECRET"
    fun initOssClient() {
        // Each request's string-to-sign is signed on the device with the key pair through
        // OSSUtils.sign, rather than fetching a token.
        val credentialProvider=object :OSSCustomSignerCredentialProvider(){
            override fun signContent(content: String?): String {
                return OSSUtils.sign(AccessKeyId,AccessKeySecret,content)
            }

        }
        val conf = ClientConfiguration()
        // 15 * 1000 gives a 15000 ms limit.
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        conf.ipWithHeader = "$bucket.oss-cn-beijing.aliyuncs.com"

        // Built once per service instance; asyncPutVideo calls it through mOss?., so no upload
        // starts while it is null.
        mOss = OSSClient(
            BaseApp.getInstance().applicationContext
            , endpoint
            , credentialProvider
            , conf
        )
    }

    /**
     * 断点上传
     */
    fun asyncPutVideo(entityList: MutableList<FileDao>) {
        // Each branch below removes the head and recurses, so the list shrinks by one per call and
        // this check ends the recursion.
        if (entityList.size<=0){
            return
        }
        // A record without a save_name has no object key to upload under.
        if (TextUtils.isEmpty(entityList[0].save_name)){
            entityList.removeAt(0)
            asyncPutVideo(entityList)
            return
        }
        // Status 2 is written on failure below, and after an upload until the server registers
        // it. Such records are skipped, and any running task is cancelled.
        if (entityList[0].status==2){
            uploadTask?.cancel()
            entityList.removeAt(0)
            asyncPutVideo(entityList)
            return
        }
        // Status 0 marks a queued record; the completion callbacks promote one to 1 when it is its
        // turn.
        if (entityList[0].status==0){
            entityList.removeAt(0)
            asyncPutVideo(entityList)
            return
        }
        Log.i("我是上传流程","开始任务")
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        // The SDK keeps its checkpoint files in this directory, so an interrupted upload resumes
        // from the last finished part instead of starting over.
        val recordDirPath=externalStorageDirectory.getAbsolutePath()+"/oss_record/"
        val recordDir=File(recordDirPath)
        if (!recordDir.exists()){
            recordDir.mkdirs()
        }
        // Arguments are bucket, object key (save_name) and local file path (file_name), followed
        // by the checkpoint directory.
        val resumableUploadRequest = ResumableUploadRequest(
            bucket,entityList[0].save_name,entityList[0].file_name,recordDirPath
        )
        // Keeps the partial upload and its checkpoint on cancel, so that a restart from
        // onStartCommand can resume it.
        resumableUploadRequest.setDeleteUploadOnCancelling(false)
        resumableUploadRequest.progressCallback =object : OSSProgressCallback<ResumableUploadRequest> {
            override fun onProgress(
                request: ResumableUploadRequest?,
                currentSize: Long,
                totalSize: Long
            ) {
                // Multiplying before dividing, in Long, keeps precision: 3000000 of 12000000 bytes
                // gives 300000000 / 12000000 = 25.
                val progress = (100 * currentSize / totalSize).toInt()
                Log.i("我是上传流程",""+progress+"id="+entityList[0].id)

                var bean=ProgressEntity()
                // The record id lets receivers match the progress to the row they display.
                bean.id=entityList[0].id
                bean.currentSize = currentSize
                bean.totalSize = totalSize
                bean.progress = progress
                // Receivers must register for the action "OssUpService" and read the
                // ProgressEntity from the extra "bean".
                val local = Intent("OssUpService")
                local.putExtra("bean", bean)
                sendBroadcast(local)
            }
        }
        Log.i("我是上传流程","开始任务1")
        // Returns at once; the callbacks below run later on an SDK thread.
        uploadTask= mOss?.asyncResumableUpload(resumableUploadRequest
            , object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
            override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {

                // The server gets the object key returned by the upload, and a name made of
                // Utils.getFileName of the local path plus "." and the extension.
                postUrl(
                    entityList[0].ext,entityList[0].size,entityList[0].pid,result.objectKey,
                    Utils.getFileName(entityList[0].file_name)!!+"."+entityList[0].ext,
                    entityList[0].id!!
                )
                // postUrl only completes later and deletes the local row once the server has
                // registered the file; until then the row is set aside as 2, so a failed
                // registration leaves it to be started again.
                xUtils.UpdateOne(entityList[0].id!!,2)
                entityList.removeAt(0)

                // Promotes the first queued record only when no record is active. For example,
                // with no status-1 rows and queued ids 7 and 9, row 7 becomes 1 and the reload
                // below uploads it next.
                var size= xUtils.findAll_type("up",1).size
                if (size==0){
                    var list= xUtils.findAll_type("up",0)
                    if (list.size>0){
                        xUtils.UpdateOne(list[0].id!!,1)
                    }
                }
                EventBusUtils.sendEvent(EventBusEvent(102))

                // The next pass is driven by a fresh read of the status-1 rows, not by the rest of
                // entityList.
                var list= xUtils.findAll_type("up",1)
                asyncPutVideo(list)
            }

            override fun onFailure(
                request: ResumableUploadRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // A cancel comes from a restart, pause or destroy, which leave the record's status
                // to the caller and run the list themselves.
                if (clientException?.isCanceledException == true) return
                // Marks the record 2 so later passes skip it, promotes the next queued record,
                // then continues with the active records, as onSuccess does.
                xUtils.UpdateOne(entityList[0].id!!,2)
                // Unlike onSuccess, this promotes a queued record even when other records are
                // still active.
                var list= xUtils.findAll_type("up",0)
                if (list.size>0){
                    xUtils.UpdateOne(list[0].id!!,1)
                }
                entityList.removeAt(0)
                asyncPutVideo(xUtils.findAll_type("up",1))

                EventBusUtils.sendEvent(EventBusEvent(102))
            }
        })
    }



    /**
     * Registers the object as type "up", status 1, in this bucket, and on success deletes the local
     * row [id]. Success and failure both send events 102 and 104.
     */
    fun postUrl(ext: String, size: String, pid: String, save_name: String, file_name: String, id: Int) {
        // Every registration is sent as type "up" with status 1 and this service's bucket.
        var req= FileReq()
        req.type = "up"
        req.ext = ext
        req.size = size
        req.pid = pid
        req.status = 1
        req.bucket = bucket
        req.save_name = save_name
        req.file_name = file_name
        // The request runs on the io scheduler and both consumers run on the main thread.
        startTask(IndexApp.instance.service
            .upDownFile(req)
            , io.reactivex.functions.Consumer<BaseEntity<FileEntity>> { t ->

                xUtils.deleteDate_id(id)

                EventBusUtils.sendEvent(EventBusEvent(102))
                EventBusUtils.sendEvent(EventBusEvent(110))
                EventBusUtils.sendEvent(EventBusEvent(104))
                Toa.showToast(""+t.msg)

            }, io.reactivex.functions.Consumer<Throwable> { t ->
                if (t is AppException) {
                    Toa.showToast(""+t.msg!!)
                }
                EventBusUtils.sendEvent(EventBusEvent(104))
                EventBusUtils.sendEvent(EventBusEvent(102))

            })
    }

    /**
     * Without the composite, a service stopped mid-request could not cancel the pending call; here
     * onDestroy disposes all of them together.
     */
    fun <D> startTask(single: Single<D>, onSuccess: io.reactivex.functions.Consumer<in D>, onError: io.reactivex.functions.Consumer<in Throwable>) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(
            single
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())//异步线程请求网络
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cancelled task's onFailure returns early, so the database keeps the record's status
        // and the next start can resume it.
        uploadTask?.cancel()
        if (mCompositeDisposable != null) {
            // Once disposed, the composite disposes anything added to it afterwards, so startTask
            // calls made after onDestroy are dropped immediately.
            mCompositeDisposable?.dispose()//切断所有水管
            mCompositeDisposable?.clear()
        }
    }
}
