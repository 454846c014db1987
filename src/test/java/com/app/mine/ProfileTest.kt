/*
 * Checks the profile screen, opened after a login from the Mine tab. An avatar picked through the
 * picture selector is uploaded and stored on the user, and the name is edited. The phone number is
 * changed after the old number is confirmed by SMS, or bound directly when the account has none.
 * Screens opened from the profile finish on success, and back() replays pause and resume on the
 * profile so it reloads the user before the new values are checked. Picked files come from the
 * folder named by the "picker.dir" property, which is cleared after every test.
 */
package com.app.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.app.baselibrary.data.LoginManger
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.R as CloudR
import com.app.mine.ui.page.EditNameActivity
import com.app.mine.ui.page.EditPhoneActivity
import com.app.mine.ui.page.InfoActivity
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.io.File
import java.nio.file.Files

/** The profile screen: avatar upload, name, phone number changed or bound. */
@RunWith(AppTestRunner::class)
class ProfileTest {

    /**
     * Clears the picker folder set by pickedAvatarIsUploadedAndShown, so no later test picks from
     * it.
     */
    @After
    fun noPickerFolder() {
        System.clearProperty("picker.dir")
    }

    /** Logs in and opens the profile from the Mine tab. */
    private fun profile(account: String): InfoActivity {
        val main = Host.login(account, Host.PASSWORD)
        main.findViewById<View>(CloudR.id.rb_tab_statistics).performClick()
        // The Mine tab's views exist only once it is shown, so wait for the profile entry first.
        Host.waitUntil("the Mine tab") { main.findViewById<View>(CloudR.id.tv_mine_info) != null }
        main.findViewById<View>(CloudR.id.tv_mine_info).performClick()
        val info = Host.next(InfoActivity::class.java)
        // The profile fills in from a load, so wait until a name is shown.
        Host.waitUntil("the user on the profile") { Host.text(info, R.id.tv_name).isNotEmpty() }
        return info
    }

    /** Back on [info] from a screen it opened: it resumes and reloads the user. */
    private fun back(info: Activity) = ShadowInstrumentation.getInstrumentation().run {
        // Pause, then resume, as when the opened screen finishes; the resume makes the profile
        // reload the user.
        callActivityOnPause(info)
        callActivityOnResume(info)
    }

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** Asks for an SMS code to [mobile] with [button] and types it into [field]. */
    private fun code(a: Activity, button: Int, mobile: String, field: Int) {
        // Waits until the server has issued a code for [mobile], then types that code into
        // [field].
        Host.click(a, button)
        Host.waitUntil("code to $mobile") { Host.server.smsCode(mobile) != null }
        type(a, field, Host.server.smsCode(mobile)!!)
    }

    @Test
    fun pickedAvatarIsUploadedAndShown() {
        val dir = Files.createTempDirectory("picker").toFile()
        // A small image file in a fresh temp folder that the picker will list.
        val image = File(dir, "me.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        System.setProperty("picker.dir", dir.path)
        val info = profile(Host.VIP)
        Host.click(info, R.id.img_avatar)
        val asked = shadowOf(info).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, asked.intent).setup().get()
        // In the picker's layout, child 1 is the file list and child 2 the confirm view.
        val rows = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (rows.getChildAt(1) as ListView).performItemClick(null, 0, 0)
        rows.getChildAt(2).performClick()
        // The picker's result is handed back to the profile by hand, because Robolectric does not
        // return it.
        shadowOf(info).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // The avatar URL changes to one under /files/avatar/; the part after /files/ is the server
        // key that holds the uploaded bytes.
        Host.waitUntil("the new avatar") { LoginManger.getUserEntity().avatar!!.contains("/files/avatar/") }
        val key = LoginManger.getUserEntity().avatar!!.substringAfter("/files/")
        assertArrayEquals(image.readBytes(), Host.server.`object`(key))
    }

    @Test
    fun nameAndPhoneAreChangedAfterTheOldNumberIsVerified() {
        val info = profile(Host.VIP)
        Host.click(info, R.id.tv_name)
        val name = Host.next(EditNameActivity::class.java)
        type(name, R.id.et_new_name, "新名字")
        Host.click(name, R.id.tv_submit)
        Host.waitUntil("name saved") { name.isFinishing }
        back(info)
        Host.waitUntil("the new name") { Host.text(info, R.id.tv_name) == "新名字" }

        Host.click(info, R.id.tv_phone)
        val phone = Host.next(EditPhoneActivity::class.java)
        // The current number shows in groups of 3, 4 and 4 digits.
        assertEquals("138 0013 8000", Host.text(phone, R.id.tv_mobile))
        code(phone, R.id.tv_send_code, Host.VIP, R.id.et_code)
        // The new-number step stays hidden until the old number's code is accepted through
        // tv_next.
        assertEquals(View.GONE, phone.findViewById<View>(R.id.ll_2).visibility)
        Host.click(phone, R.id.tv_next)
        Host.waitUntil("old number verified") { phone.findViewById<View>(R.id.ll_2).isShown }

        // The new number gets its own code before submitting.
        type(phone, R.id.et_mobile1, "13700000001")
        code(phone, R.id.tv_send_code1, "13700000001", R.id.et_code1)
        Host.click(phone, R.id.tv_submit)
        Host.waitUntil("number changed") { phone.isFinishing }
        back(info)
        // The profile masks the middle four digits of the new number.
        Host.waitUntil("the new number") { Host.text(info, R.id.tv_phone) == "137****0001" }
    }

    @Test
    fun aUserWithoutANumberBindsOne() {
        // This account has no number, so the new-number step is shown at once.
        val info = profile("张三")
        Host.click(info, R.id.tv_phone)
        val phone = Host.next(EditPhoneActivity::class.java)
        assertEquals(View.VISIBLE, phone.findViewById<View>(R.id.ll_2).visibility)
        type(phone, R.id.et_mobile1, "13700000002")
        code(phone, R.id.tv_send_code1, "13700000002", R.id.et_code1)
        Host.click(phone, R.id.tv_submit)
        Host.waitUntil("number bound") { phone.isFinishing }
        back(info)
        Host.waitUntil("the bound number") { Host.text(info, R.id.tv_phone) == "137****0002" }
    }
}
