package com.app.mine.ui.page

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log

import com.app.baselibrary.base.BaseActivity
import com.app.mine.R

import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.util.Locale

class ChatActivity : BaseActivity(), RongIMClient.OnReceiveMessageListener {

    private var mTargetId //会话ID
            : String? = null
    private var mConversationType: Conversation.ConversationType = Conversation.ConversationType.CUSTOMER_SERVICE
    private var title: String? = null
    private var fragment: ConversationFragment? = null
    override fun layoutResID(): Int = R.layout.mine_activity_chat

    override fun OnClickListener() {
    }



    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // The intent data must be a URI whose query holds targetId and title, and whose last path
        // segment names the conversation type.
        mTargetId = intent.data!!.getQueryParameter("targetId")
        title = intent.data!!.getQueryParameter("title")
        val conversationTypeName = intent.data!!.lastPathSegment?.toUpperCase(Locale.US)
        // The segment is upper-cased with Locale.US so that a segment such as private matches the
        // constant PRIVATE, because valueOf needs the exact constant name.
        mConversationType = Conversation.ConversationType.valueOf(conversationTypeName!!)
        RongIM.setOnReceiveMessageListener(this)
        setTitleTxt(title)

        enterFragment(mConversationType, mTargetId!!)
    }

    private fun enterFragment(
            mConversationType: Conversation.ConversationType,
            mTargetId: String
    ) {
        fragment = ConversationFragment()

        val uri = Uri.parse("rong://" + this.applicationInfo.packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.name.toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build()
        fragment!!.setUri(uri)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.rong_content, fragment as Fragment)
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onReceived(message: Message?, left: Int): Boolean {
        Log.i("收到对方消息","$message+++++++++$left")
        return false
    }

}
