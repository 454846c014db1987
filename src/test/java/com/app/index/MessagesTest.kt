/*
 * Logs in, waits for the IM connection, opens a customer-service chat and sends a message. The
 * conversation must then appear on the records tab's message screen, and its row must reopen the
 * chat. nextChat finds chat screens by the rong-scheme intent and resolves it through the
 * manifest. find locates input views by class, since their ids are not used. The last step checks
 * the system-message list.
 */
package com.app.index

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.index.ui.page.record.MessageActivity
import com.app.index.ui.page.record.SysMessageActivity
import com.app.mine.ui.page.ChatActivity
import io.rong.imkit.RongIM
import io.rong.imlib.model.CSCustomServiceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The customer-service conversation list and the system messages. */
@RunWith(AppTestRunner::class)
class MessagesTest {

    /** The chat screen opened through its conversation URI, as the manifest resolves it. */
    private fun nextChat(): ChatActivity {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = null
        // Polled because the chat intent can start after other intents; the inner loop drops each
        // started intent until one has the "rong" scheme.
        Host.waitUntil("chat opened") {
            intent = shadowOf(app).nextStartedActivity
            while (intent != null && intent!!.data?.scheme != "rong") intent = shadowOf(app).nextStartedActivity
            intent != null
        }
        // Resolving the intent through the package manager checks that the manifest's filters
        // route the URI to ChatActivity.
        assertEquals(ChatActivity::class.java.name, app.packageManager.resolveActivity(intent!!, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    private fun <T : View> find(activity: Activity, cls: Class<T>): T {
        // Depth-first search that returns the first view of the class, so the result depends on
        // view order.
        fun walk(v: View): View? = if (cls.isInstance(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        // The !! fails the test when no view of that class exists.
        return cls.cast(walk(activity.window.decorView))!!
    }

    @Test
    fun messageScreenListsTheOpenedChatAndTheSystemMessages() {
        val main = Host.login()
        // Chats can be opened only once the IM user is set.
        Host.waitUntil("IM connected") { RongIM.getInstance().currentUserInfo != null }
        RongIM.getInstance().startCustomerServiceChat(main, "KEFU01", "在线客服", CSCustomServiceInfo.Builder().build())
        val chat = nextChat()
        assertTrue(Host.screen(chat).contains("tv_title_name: 在线客服"))
        find(chat, EditText::class.java).setText("你好,请问怎么扩容")
        // The first EditText and the first Button in the chat screen are taken as the input field
        // and the send button.
        find(chat, Button::class.java).performClick()

        main.findViewById<View>(R.id.rb_tab_order).performClick()
        // img_message exists only once the records tab's views are attached.
        Host.waitUntil("records tab") { main.findViewById<View>(R.id.img_message) != null }
        main.findViewById<View>(R.id.img_message).performClick()
        val messages = Host.next(MessageActivity::class.java)
        Host.waitUntil("conversation listed") { Host.screen(messages).contains("content: 你好,请问怎么扩容") }
        assertTrue(Host.screen(messages).containsAll(listOf("tv_user_name: VIP用户", "time: 刚刚")))

        messages.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).performClick()
        // endsWith is used because the message line has a view id in front of its text.
        assertTrue(Host.screen(nextChat()).any { it.endsWith("你好,请问怎么扩容") })

        messages.findViewById<View>(R.id.tv_message).performClick()
        val system = Host.next(SysMessageActivity::class.java)
        Host.waitUntil("system messages") { Host.screen(system).contains("tv_user_name: 系统维护通知") }
        // The system list holds both notices, with their time and body.
        assertTrue(Host.screen(system).containsAll(listOf("tv_user_name: 欢迎加入", "time: 2024-01-01 09:00",
            "content: 欢迎使用空间网盘,新用户赠送10G空间。")))
    }
}
