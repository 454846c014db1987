/*
 * Loads system messages, file pages, customer-service conversations and file logs, and deletes
 * file logs, reporting each outcome to the optional mvpView. Server calls go through startTask
 * with one Consumer for success and one for failure. Success hands the data to doSuccess with an
 * integer code so the view can tell results apart, and failure goes to doFail. mvpView is accessed
 * with safe calls, so results are dropped when no view is attached. After a delete, the log list
 * is requested again, while a clear-all only reports DELETEALL.
 */
package com.app.index.ui.presenter

import android.content.Context
import android.util.Log

import com.app.baselibrary.data.entity.TotalEntity
import com.app.baselibrary.moudle.BaseEntity
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.app.index.IndexApp
import com.app.index.entity.FileEntity
import com.app.index.entity.IMMessageEntity
import com.app.index.entity.RecordEntity
import com.app.index.entity.SysMessageEntity
import com.app.index.entity.req.RecordReq
import com.app.index.ui.contract.RecordContract

import io.reactivex.functions.Consumer
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 *  记录的P层
 */
class RecordPresenter : RecordContract.Presenter() {

    /**
     * 系统消息列表
     */
    override fun getList() {
        // The result is tagged with code 0, which getConversationList also uses, so the view
        // cannot tell the two apart by code alone.
        startTask(IndexApp.instance.service.getList(), Consumer<BaseEntity<List<SysMessageEntity>>> {
            mvpView?.doSuccess(0, it.data)
        }, Consumer {
            mvpView?.doFail(it)
        })
    }


    override fun getFileList(mPage: Int) {
        // Every page is requested with a fixed size of "1000", and the result is tagged with code
        // 4.
        startTask(IndexApp.instance.service.getFileList(mPage.toString(), "1000"), Consumer<BaseEntity<List<FileEntity>>> {
            mvpView?.doSuccess(4, it.data)
        }, Consumer {
            mvpView?.doFail(it)
        })
    }

    /**
     * @info 获取客服列表(显示最后一条消息)
     */
    override fun getConversationList(context: Context) {
        // Only CUSTOMER_SERVICE conversations are requested, and each one is mapped into an
        // IMMessageEntity in the order the library returns them.
        RongIM.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(conversations: List<Conversation>?) {
                // A null list returns without telling the view anything, neither success nor
                // failure.
                if (conversations == null) {
                    return
                }
                val list: MutableList<IMMessageEntity> = ArrayList()
                for (index in conversations.indices) {
                    val entity = IMMessageEntity()
                    entity.targetId = conversations[index].targetId
                    entity.sentTime = conversations[index].sentTime
                    if (conversations[index].latestMessage != null) {
                        entity.latestMessage = analysisNotice(conversations[index].latestMessage.toString())
                    }
                    // Portrait and name are copied only when userInfo and that field exist;
                    // otherwise the entity keeps its defaults.
                    if (conversations[index].latestMessage?.userInfo != null) {
                        if (conversations[index].latestMessage.userInfo.portraitUri != null) {
                            entity.portraitUri = conversations[index].latestMessage.userInfo.portraitUri.toString()
                        }
                        if (conversations[index].latestMessage.userInfo.name != null) {
                            entity.name = conversations[index].latestMessage.userInfo.name
                        }
                    }
                    list.add(entity)
                }
                mvpView?.doSuccess(0, list)
            }

            // Errors are only logged, so the view receives no doFail and no loading state to
            // clear.
            override fun onError(e: RongIMClient.ErrorCode) {
                Log.i("融云消息列表", "失败")
            }
        }, Conversation.ConversationType.CUSTOMER_SERVICE)
    }

    /**
     * 从消息的字符串形式中截取content字段,失败时返回默认提示
     */
    private fun analysisNotice(json: String): String {
        val content: String
        try {
            // For example, "a content='hi', extra=b" puts contentStart at "content='", and
            // substring(9) drops those 9 marker characters to leave "hi". A missing marker gives
            // -1 and substring throws, so the default text is returned.
            val contentStart = json.indexOf("content='", 0, false)
            val contentEnd = json.indexOf("', extra", 0, false)
            content = json.substring(contentStart, contentEnd)
            return content.substring(9)
        } catch (e: Exception) {
            return "当前人工座席繁忙,请稍后再试"
        }

    }

    /**
     * 批量删除
     */
    override fun delete(file_log_ids: String, log_type: String) {
        mvpView?.showLoading()
        val req = RecordReq()
        req.file_log_ids = file_log_ids
        // delete and deleteAll call the same endpoint with the same request; log_type is used only
        // for the reload that follows.
        startTask(IndexApp.instance.service.delete(req), Consumer<BaseEntity<RecordEntity>> {
            mvpView?.doMsg(it.msg!!)
            // Event code 108 is posted so other EventBus subscribers can react to the deletion.
            EventBusUtils.sendEvent(EventBusEvent<Any>(108))
            // Reloads the same log_type, and getFileLogList shows its own loading indicator before
            // hideLoading below runs.
            getFileLogList(log_type)
            mvpView?.hideLoading()
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }

    /**
     * 清空
     */
    override fun deleteAll(file_log_ids: String, log_type: String) {
        mvpView?.showLoading()
        val req = RecordReq()
        req.file_log_ids = file_log_ids
        startTask(IndexApp.instance.service.delete(req), Consumer<BaseEntity<RecordEntity>> {
            mvpView?.doMsg(it.msg!!)
            // Instead of reloading, reports DELETEALL with null data so the view can clear itself.
            mvpView?.doSuccess(DELETEALL, null)
            EventBusUtils.sendEvent(EventBusEvent<Any>(108))
            mvpView?.hideLoading()
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }


    /**
     * 获取日志列表
     */
    override fun getFileLogList(log_type: String?) {
        mvpView?.showLoading()
        val req = RecordReq()
        req.log_type = log_type
        startTask(IndexApp.instance.service.getFileLogList(req), Consumer<BaseEntity<TotalEntity<List<MutableMap<String, Any>>>>> {
            mvpView?.hideLoading()
            val arr: MutableList<Any> = ArrayList()
            // A missing or empty list still reports success, with an empty arr.
            if (it.data?.list != null && !it.data!!.list!!.isEmpty()){
                for ( i in 0 until  it.data!!.list!!.size){
                    arr.addAll(it.data!!.list!![i])
                }
            }
            mvpView?.doSuccess(GETFILELOGLIST, arr)
        }, Consumer {
            mvpView?.doFail(it)
            mvpView?.hideLoading()
        })
    }

    /**
     * These codes are the first argument to doSuccess.
     */
    companion object {
        const val DELETE = 1 //单删除
        const val GETFILELOGLIST = 2 //获取文件记录列表
        const val DELETEALL = 3 //清空
    }

}
