/*
 * Logs in as the VIP account and waits for the home tab to fill. It checks the user, quota, VIP
 * and latest-file fields, then clicks the banner, the file-space entry and the shortcuts. Each
 * click is checked against the intent Host.started returns; the add button is checked by the sheet
 * it opens.
 */
package com.app.index

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.app.baselibrary.view.AbHorizontalProgressBar
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.R
import com.app.cloud.ui.fragment.IndexFragment
import com.app.index.ui.fragment.AddFileFragment
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The home tab after login. */
@RunWith(AppTestRunner::class)
class HomeTest {


    @Test
    fun homeShowsUserBannerAndLatestFileAndOpensItsLinks() {
        val main = Host.login(Host.VIP)
        val home = main.supportFragmentManager.fragments.single { it is IndexFragment }.view!!
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        // Both fields are filled by separate answers, so the test waits for both.
        Host.waitUntil("home filled") { text(R.id.tv_last_name).isNotEmpty() && text(R.id.tv_title_name).isNotEmpty() }

        assertEquals("VIP用户", text(R.id.tv_title_name))
        assertEquals("0.00/100G", text(R.id.tv_progress))
        assertEquals("升级VIP", text(R.id.tv_vip_add))
        assertEquals("VIP会员", text(R.id.tv_vip_name))
        // The bar's private mProgress field is read by reflection; 0 matches the 0.00 used shown
        // above.
        assertEquals(0, AbHorizontalProgressBar::class.java.getDeclaredField("mProgress")
                .apply { isAccessible = true }.get(home.findViewById<View>(R.id.horizontalProgressBar)))
        assertEquals("说明.txt", text(R.id.tv_last_name))

        // XBanner's first child is its ViewPager, whose adapter counts the banner pages.
        val pager = home.findViewById<XBanner>(R.id.xbanner).getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        // Clicking the first page opens the web view with the banner title and page URL as extras.
        pager.getChildAt(0).performClick()
        Host.started().run {
            assertEquals("com.app.baselibrary.ui.WebViewActivity", component!!.className)
            assertEquals("欢迎使用空间网盘", getStringExtra("id"))
            assertTrue(getStringExtra("id1")!!.endsWith("/files/welcome.html"))
        }

        home.findViewById<View>(R.id.tv_file_space).performClick()
        Host.started().run {
            assertEquals("com.app.index.ui.page.index.FileSpaceActivity", component!!.className)
            // The root space opens with id 0 and the app name as its title.
            assertEquals(0, getIntExtra("id", -1))
            assertEquals("空间网盘", getStringExtra("title"))
        }
        // Maps each shortcut's view id to its screen's class name after "com.app."; each click is
        // matched against the intent it starts.
        mapOf(R.id.tv_vip to "mine.ui.page.VIPActivity", R.id.tv_vip_name to "mine.ui.page.AddServiceActivity",
                R.id.tv_equipment to "index.ui.page.index.EquipmentActivity",
                R.id.tv_transmission to "index.ui.page.index.TransmissionActivity").forEach { (id, screen) ->
            home.findViewById<View>(id).performClick()
            assertEquals("com.app.$screen", Host.started().component!!.className)
        }

        home.findViewById<View>(R.id.tv_add).performClick()
        // The add sheet is registered under the tag "IndexFragment".
        Host.waitUntil("add sheet") { main.supportFragmentManager.findFragmentByTag("IndexFragment") is AddFileFragment }
    }
}
