/*
 * Downloads the locally stored "down" records one at a time in the background, driven by the
 * "status" extra of start intents ("begin", "pause", "gone"). startDownLoad picks the first usable
 * record from the queue and runs a DownLoadAsysncTask for it. The task reports back through
 * downLoadListener. Progress is broadcast with the action "DownLoadService". On success the server
 * is told through postUrl, the local record is deleted and the queue starts again. isPause lives
 * in the companion, so every pause call in the process shares it and flips it.
 */
package com.app.index.down

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.Environment
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import com.app.baselibrary.moudle.BaseEntity
import com.app.baselibrary.http.AppException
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class DownLoadService: Service() {
    private var downLoadAsyncTask: DownLoadAsysncTask? = null
    private val bucket:String = "kongjianwangpan"
    private var mCompositeDisposable: CompositeDisposable? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A null intent gives a null status, so nothing is started or changed.
        var status:String? = if(intent!=null)intent.getStringExtra("status")else null
        if(status!=null){
            when(status){
                "pause"->if(downLoadAsyncTask!=null){
                         // Passes the current flag and then flips it, so the first "pause" sends
                         // true and the next one sends false.
                         downLoadAsyncTask!!.pausedDownLoad(isPause)
                            isPause= !isPause
                          val entityList:MutableList<FileDao> = xUtils.findAll_type("down")
                          startDownLoad(entityList)
                }
                // A running task keeps its download; the queue moves on when it ends.
                "begin"->if(downLoadAsyncTask?.status!=AsyncTask.Status.RUNNING){
                   val entityList:MutableList<FileDao> = xUtils.findAll_type("down")
                    startDownLoad(entityList)
                }
                "gone"->if(downLoadAsyncTask!=null){
                         // Stops the current task, then starts again from a freshly loaded queue.
                         downLoadAsyncTask!!.cancelDownLoad()
                          val entityList:MutableList<FileDao> = xUtils.findAll_type("down")
                            startDownLoad(entityList)
                }
            }
        }


        return super.onStartCommand(intent, flags, startId)
    }

    private fun startDownLoad(entityList:MutableList<FileDao> ){
        // An empty list ends the recursion.
        if(entityList.size<=0)return
        // The same list is changed in place: records with no save_name are dropped, and the search
        // moves on to the next one.
        if(TextUtils.isEmpty(entityList[0].save_name)){
           entityList.removeAt(0)
            startDownLoad(entityList)
            return
        }
        // entries with status 2 are skipped; a running task is toggled between paused and resumed
        if(entityList[0].status==2)
        {
            // Each skipped record flips isPause again, so two of them in a row pass true and then
            // false, leaving the flag where it began.
            if(downLoadAsyncTask!=null){
                downLoadAsyncTask!!.pausedDownLoad(isPause)
                isPause= !isPause
            }
            entityList.removeAt(0)
            startDownLoad(entityList)
            return
        }
        // Makes sure the wanpan folder under external storage exists, creating parent folders as
        // needed.
        val file = File(Environment.getExternalStorageDirectory().absolutePath + "/wanpan/")
        if (!file.exists()) {
            file.mkdirs()
        }

        downLoadAsyncTask = DownLoadAsysncTask(downLoadListener, this)
        // The id is sent as a string and parsed back with toInt in onProgress.
        downLoadAsyncTask!!.execute(entityList[0].save_name,entityList[0].file_name,entityList[0].ext
                ,entityList[0].pid,entityList[0].size,entityList[0].id.toString())

    }

    private val downLoadListener = object : inControllerDownLoad {
        override fun onProgress(progress: Int, id:String, total:Long) {
             val bean=ProgressEntity().apply {
                 // Throws NumberFormatException if the id string is not numeric.
                 this.id=id.toInt()
                 // Multiplying the Int by a Long gives a Long result, so 40 percent of 2500 gives
                 // 1000.
                 currentSize= (progress*total)/100
                 totalSize= total
                 this.progress=progress
             }
            val intent = Intent("DownLoadService")
            intent.putExtra("bean",bean)
             sendBroadcast(intent)
            Log.i("我是下载流程", "progress=$progress")
        }

        override fun onSuccess(save_name: String?,file_name: String?,ext: String?,pid: String?,size: String?) {
            Toa.showToast("已下载至SD卡:wanpan")
            // Once the reference is null, a later "begin" starts the queue, because a null status
            // is not RUNNING.
            downLoadAsyncTask = null

            // Throws if the task reports any of these values as null.
            postUrl(ext!!,size!!,pid!!,save_name!!,file_name!!)
            xUtils.deleteDate(save_name)
            val entityList:MutableList<FileDao> = xUtils.findAll_type("down",0)
            if(entityList.size>0)
            {
                // The next download runs only when findAll_type("down", 0) returns something; its
                // first record is updated with 1 before the queue is reloaded.
                xUtils.UpdateOne(entityList[0].id,1)
                val entityList:MutableList<FileDao> = xUtils.findAll_type("down")
                startDownLoad(entityList)
            }

        }

        override fun onFailed() {
        }

        override fun onPaused() {

        }

        override fun onCancle() {
            // Without a task, the "pause" and "gone" branches do nothing until startDownLoad runs
            // again.
            downLoadAsyncTask = null
        }

    }

    fun postUrl(ext:String,size:String,pid:String,save_name:String,file_name:String){
        val req=FileReq().apply {
            type="down"
            this.ext=ext
            this.size=Utils.FormetFileSizetoLong(size).toString()
            this.pid=pid
            status=1
            bucket=this@DownLoadService.bucket
            // Keeps only the text after the last "/", so "a/b/c.png" becomes "c.png". With no "/"
            // the whole string is kept.
            this.save_name=save_name.substring(save_name.lastIndexOf("/")+1)
            this.file_name=file_name
        }
        startTask(IndexApp.instance.service.upDownFile(req), Consumer<BaseEntity<FileEntity>> {
            // Event 103 is posted both on success and on error.
            EventBusUtils.sendEvent(EventBusEvent(103))
        }, Consumer<Throwable> {
           if(it is AppException){
               Toa.showToast(it.msg!!)
           }
            EventBusUtils.sendEvent(EventBusEvent(103))
        })
    }



    fun <D> startTask(single: Single<D>, onSuccess: Consumer<in D>, onError: Consumer<in Throwable>) {
        // Created on first use and kept, so onDestroy can dispose every request that is still
        // pending.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        // The request runs on the io scheduler and delivers its result on the main thread.
        mCompositeDisposable!!.add(
                single.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onSuccess, onError)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mCompositeDisposable != null) {
            // Disposing stops the callbacks from running after the service is destroyed.
            mCompositeDisposable!!.dispose()
            mCompositeDisposable!!.clear()
        }
    }

    companion object {
        /**
         * Starts as true, so the first pause call gets true. The value stays for as long as the
         * process lives, even across new service instances.
         */
        private var isPause = true
    }
}
