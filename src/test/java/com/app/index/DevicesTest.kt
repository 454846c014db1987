/*
 * Logs in twice, opens EquipmentActivity from the main screen and waits until the login log shows
 * both Android entries. It then checks the current device line, exits this device through the
 * confirm dialog, and expects LoginActivity, empty stored tokens and both earlier screens
 * finishing.
 */
package com.app.index

import android.view.View
import android.widget.TextView
import com.app.baselibrary.utils.SPUtils
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.index.ui.page.index.EquipmentActivity
import com.app.mine.ui.page.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The devices screen. */
@RunWith(AppTestRunner::class)
class DevicesTest {

    @Test
    fun devicesScreenShowsTheLoginsAndExitsThisDevice() {
        // The first login adds the second log entry that the wait below counts as 2.
        Host.login()
        val main = Host.login()
        main.findViewById<View>(R.id.tv_equipment).performClick()
        val devices = Host.next(EquipmentActivity::class.java)
        Host.waitUntil("login log") { Host.screen(devices).count { it == "tv_device_name: Android" } == 2 }
        assertEquals("Android", devices.findViewById<TextView>(R.id.tv_device).text)
        // Detail format: date, time, then 本机 and the loopback address in parentheses.
        assertTrue(devices.findViewById<TextView>(R.id.tv_detail).text.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 本机 \\(127.0.0.1\\)")))

        devices.findViewById<View>(R.id.tv_exit).performClick()
        // The exit asks for confirmation first; the positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_positive).performClick()
        Host.next(LoginActivity::class.java)
        // Both stored tokens are read back with "" as the default, so an absent key also counts as
        // cleared.
        assertEquals("", SPUtils.getParam("UserToken", ""))
        assertEquals("", SPUtils.getParam("imToken", ""))
        assertTrue(devices.isFinishing && main.isFinishing)
    }
}
