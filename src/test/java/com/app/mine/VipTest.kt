/*
 * The first test logs in the non-VIP user, opens the VIP page and picks the package at adapter
 * position 1. It then tries to pay for that package with AliPay and then with WeChat. Each attempt
 * reopens the pay sheet, checks its total, picks the payment method and expects the "支付失败" toast
 * while the page stays open. The server's recorded charges are then checked for order, package,
 * price and paid state. The second test opens the add-on services as the VIP user and reads the
 * shown texts through Host.screen.
 */
package com.app.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.R as CloudR
import com.app.mine.ui.page.AddServiceActivity
import com.app.mine.ui.page.VIPActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A VIP package bought by AliPay and by WeChat stays unpaid; the add-on services pages. */
@RunWith(AppTestRunner::class)
class VipTest {

    @Test
    fun vipPackagePaidByAliPayAndWeChatStaysUnpaid() {
        val main = Host.login(Host.NOT_VIP, Host.PASSWORD)
        Host.waitUntil("the home tab") { main.findViewById<View>(CloudR.id.tv_vip) != null }
        main.findViewById<View>(CloudR.id.tv_vip).performClick()
        val vip = Host.next(VIPActivity::class.java)
        val list = vip.findViewById<RecyclerView>(R.id.rv_list)
        // Rows are bound only after the list data arrives, so the holder at position 1 is null
        // until then.
        Host.waitUntil("the yearly package") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        for (way in listOf(R.id.rb_zhifubao, R.id.rb_wechat)) {
            // Clearing toasts keeps the wait below from seeing the failure toast of the previous
            // pass.
            ShadowToast.reset()
            vip.findViewById<View>(R.id.tv_pay).performClick()
            // Only a showing dialog that contains rb_wechat counts, which tells the pay sheet
            // apart from any other dialog.
            Host.waitUntil("the pay sheet") { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.rb_wechat) != null } == true }
            val sheet = ShadowDialog.getLatestDialog()
            assertEquals("148.00", sheet.findViewById<TextView>(R.id.total).text.toString())
            sheet.findViewById<View>(way).performClick()
            sheet.findViewById<View>(R.id.tv_pay).performClick()
            Host.waitUntil("the payment answer") { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        }

        assertFalse(vip.isFinishing)
        val charges = Host.server.charges()
        // One charge per pass in loop order: pay_way 1 for the AliPay pass, 2 for the WeChat pass.
        assertEquals(listOf(1, 2), charges.map { it["pay_way"] })
        // Both charges name goods "2" at the sheet's price of 148.00, and neither is marked paid.
        assertTrue(charges.all { it["goods_id"] == "2" && it["price"] == "148.00" && it["paid"] == false })
    }

    @Test
    fun addOnServicePagesShowTheServersGoods() {
        val main = Host.login(Host.VIP, Host.PASSWORD)
        Host.waitUntil("the home tab") { main.findViewById<View>(CloudR.id.tv_vip_name) != null }
        main.findViewById<View>(CloudR.id.tv_vip_name).performClick()
        val service = Host.next(AddServiceActivity::class.java)
        // Host.screen entries read as view-id name, colon, text, and two qingtong_title entries
        // mean both service pages have loaded.
        Host.waitUntil("both pages") { Host.screen(service).count { it.startsWith("qingtong_title:") } == 2 }
        val shown = Host.screen(service)
        // containsAll ignores order and duplicates, so prices and names are checked without
        // depending on their positions.
        assertTrue(shown.containsAll(listOf("qingtong_title: 扩容服务", "tv_price: 30.00", "tv_shuoming: 额外增加50G存储空间",
                "tv_name: 50G空间", "qingtong_title: 视频播放", "tv_price: 12.00", "tv_name: 在线播放")))
    }
}
