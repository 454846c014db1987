/*
 * Checks the Mine tab after a VIP login: it shows the user's name and a masked phone number and
 * opens the profile, settings and feedback screens. Feedback reaches the server only when it has
 * text.
 */
package com.app.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.R
import com.app.cloud.ui.MainActivity
import com.app.mine.ui.page.InfoActivity
import com.app.mine.ui.page.SettingActivity
import com.app.mine.ui.page.SuggestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The Mine tab shows the user and opens profile, settings and feedback, and feedback is sent. */
@RunWith(AppTestRunner::class)
class MineTabTest {

    /**
     * Logs in, opens the Mine tab, and waits until the server's user name is shown.
     */
    private fun mineTab(): MainActivity {
        val main = Host.login(Host.VIP, Host.PASSWORD)
        main.findViewById<View>(R.id.rb_tab_statistics).performClick()
        Host.waitUntil("the user on the Mine tab") { main.findViewById<TextView>(R.id.tv_mine_name)?.text == "VIP用户" }
        return main
    }

    @Test
    fun mineTabShowsTheUserAndOpensItsScreens() {
        val main = mineTab()
        // The middle four digits of the number are masked.
        assertEquals("138****8000", main.findViewById<TextView>(R.id.tv_mine_phone).text.toString())
        main.findViewById<View>(R.id.tv_mine_info).performClick()
        Host.next(InfoActivity::class.java)
        main.findViewById<View>(R.id.tv_mine_setting).performClick()
        Host.next(SettingActivity::class.java)
        main.findViewById<View>(R.id.tv_mine_suggest).performClick()
        Host.next(SuggestActivity::class.java)
    }

    @Test
    fun feedbackIsSentAndAnEmptyOneRefused() {
        mineTab().findViewById<View>(R.id.tv_mine_suggest).performClick()
        val suggest = Host.next(SuggestActivity::class.java)
        suggest.findViewById<View>(R.id.tv_submit).performClick()
        // An empty submit shows a tip dialog, and the server receives nothing.
        assertEquals("请输入内容", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tip_title).text.toString())
        assertTrue(Host.server.feedback().isEmpty())

        suggest.findViewById<EditText>(R.id.et_content).setText("希望支持文件夹分享")
        // The counter shows characters typed out of 300; the text has 9.
        assertEquals("9/300", suggest.findViewById<TextView>(R.id.tv_number).text.toString())
        suggest.findViewById<View>(R.id.tv_submit).performClick()
        // The screen finishes once the feedback is sent, and the server then holds exactly that
        // text.
        Host.waitUntil("feedback sent") { suggest.isFinishing }
        assertEquals(listOf("希望支持文件夹分享"), Host.server.feedback())
    }
}
