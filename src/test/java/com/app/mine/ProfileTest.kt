package com.app.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.app.baselibrary.data.LoginManger
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** J20: the profile screen: avatar upload, name, phone number changed or bound. */
@RunWith(AppTestRunner::class)
class ProfileTest {

    @After
    fun noPickerFolder() {
        System.clearProperty("picker.dir")
    }

    /** Logs in, opens the Mine tab and the profile screen, and waits for the user to show. */
    private fun profile(account: String): InfoActivity {
        val main = Host.login(account, Host.PASSWORD)
        main.findViewById<View>(com.app.cloud.R.id.rb_tab_statistics).performClick()
        Host.waitUntil("the Mine tab") { main.findViewById<View>(com.app.cloud.R.id.tv_mine_info) != null }
        main.findViewById<View>(com.app.cloud.R.id.tv_mine_info).performClick()
        val info = Host.next(InfoActivity::class.java)
        Host.waitUntil("the user on the profile") { info.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        return info
    }

    /** Back on [info] from a screen it opened: it shows again and reloads the user. */
    private fun back(info: Activity) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(info)
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(info)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun pickedAvatarIsUploadedAndShown() {
        val dir = Files.createTempDirectory("picker").toFile()
        val image = File(dir, "me.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3, 4)) }
        System.setProperty("picker.dir", dir.path)
        val info = profile(Host.VIP)

        click(info, R.id.img_avatar)
        val asked = shadowOf(info).nextStartedActivityForResult
        assertEquals(188, asked.requestCode)
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, asked.intent).setup().get()
        val list = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (list.getChildAt(1) as ListView).performItemClick(null, 0, 0)
        (list.getChildAt(2) as Button).performClick()
        shadowOf(info).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        Host.waitUntil("the new avatar") { LoginManger.getUserEntity().avatar!!.contains("/files/avatar/") }
        val key = LoginManger.getUserEntity().avatar!!.substringAfter("/files/")
        assertArrayEquals(image.readBytes(), Host.server.`object`(key))
    }

    @Test
    fun nameAndPhoneAreChangedAfterTheOldNumberIsVerified() {
        val info = profile(Host.VIP)
        click(info, R.id.tv_name)
        val name = Host.next(EditNameActivity::class.java)
        type(name, R.id.et_new_name, "新名字")
        click(name, R.id.tv_submit)
        Host.waitUntil("name saved") { name.isFinishing }
        back(info)
        Host.waitUntil("the new name") { text(info, R.id.tv_name) == "新名字" }

        click(info, R.id.tv_phone)
        val phone = Host.next(EditPhoneActivity::class.java)
        assertEquals("138 0013 8000", text(phone, R.id.tv_mobile))
        click(phone, R.id.tv_send_code)
        Host.waitUntil("code for the old number") { Host.server.smsCode(Host.VIP) != null }
        val code = Host.server.smsCode(Host.VIP)!!
        type(phone, R.id.et_code, if (code == "111111") "222222" else "111111")
        click(phone, R.id.tv_next)
        Host.waitUntil("wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals(View.GONE, phone.findViewById<View>(R.id.ll_2).visibility)
        type(phone, R.id.et_code, code)
        click(phone, R.id.tv_next)
        Host.waitUntil("old number verified") { phone.findViewById<View>(R.id.ll_2).isShown }

        type(phone, R.id.et_mobile1, "13700000001")
        click(phone, R.id.tv_send_code1)
        Host.waitUntil("code for the new number") { Host.server.smsCode("13700000001") != null }
        type(phone, R.id.et_code1, Host.server.smsCode("13700000001")!!)
        click(phone, R.id.tv_submit)
        Host.waitUntil("number changed") { phone.isFinishing }
        back(info)
        Host.waitUntil("the new number") { text(info, R.id.tv_phone) == "137****0001" }
    }

    @Test
    fun aUserWithoutANumberBindsOne() {
        val info = profile("张三")
        assertEquals("", text(info, R.id.tv_phone))
        click(info, R.id.tv_phone)
        val phone = Host.next(EditPhoneActivity::class.java)
        assertEquals(View.VISIBLE, phone.findViewById<View>(R.id.ll_2).visibility)
        type(phone, R.id.et_mobile1, "13700000002")
        click(phone, R.id.tv_send_code1)
        Host.waitUntil("code sent") { Host.server.smsCode("13700000002") != null }
        type(phone, R.id.et_code1, Host.server.smsCode("13700000002")!!)
        click(phone, R.id.tv_submit)
        Host.waitUntil("number bound") { phone.isFinishing }
        back(info)
        Host.waitUntil("the bound number") { text(info, R.id.tv_phone) == "137****0002" }
    }
}
