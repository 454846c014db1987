/*
 * These tests cover WeChat and QQ sign-in from the login screen. signIn taps a platform button on
 * a new login screen and waits until that screen finishes. The caller then uses Host.next to see
 * whether the bind-phone form or the main screen followed. The first sign-in with a platform leads
 * to BindMobileActivity, where sendCode types the number, requests the SMS code and fills it in
 * from Host.server. A known number keeps the existing uid, while a new number reveals password
 * fields and creates an account.
 */
package com.app.mine

import android.view.View
import android.widget.EditText
import com.app.baselibrary.utils.SPUtils
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.ui.MainActivity
import com.app.mine.ui.page.BindMobileActivity
import com.app.mine.ui.page.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** WeChat / QQ sign-in, binding a phone number on the first sign-in, straight in after. */
@RunWith(AppTestRunner::class)
class ThirdLoginTest {

    /** Taps a sign-in platform on a fresh login screen. */
    private fun signIn(platform: Int) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(platform).performClick()
        // The sign-in answer is asynchronous, so the test waits only for the login screen to
        // finish; where it leads is checked by the caller.
        Host.waitUntil("sign-in answered") { login.isFinishing }
    }

    private fun sendCode(bind: BindMobileActivity, mobile: String) {
        bind.findViewById<EditText>(R.id.et_account).setText(mobile)
        bind.findViewById<View>(R.id.tv_send_code).performClick()
        Host.waitUntil("code sent") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // The code is looked up for the same number typed above, after the toast confirms it was
        // sent.
        bind.findViewById<EditText>(R.id.et_code).setText(Host.server.smsCode(mobile))
    }

    @Test
    fun weChatBindsAnExistingAccountAndThenSignsStraightIn() {
        Host.login(Host.VIP, Host.PASSWORD)
        // This is the uid stored by a normal password login, which is later compared with the uid
        // after the WeChat bind.
        val uid = SPUtils.getParam("uid", "")

        signIn(R.id.tv_weixin)
        val bind = Host.next(BindMobileActivity::class.java)
        assertEquals("wechat", bind.typeName)
        bind.findViewById<EditText>(R.id.et_account).setText(Host.VIP)
        bind.findViewById<View>(R.id.tv_registered).performClick()
        // Submitting without a code is rejected with the same tip as the register form.
        assertEquals("请输入短信验证码", Host.tip())
        sendCode(bind, Host.VIP)
        bind.findViewById<View>(R.id.tv_registered).performClick()
        Host.next(MainActivity::class.java)
        // An unchanged uid means the WeChat sign-in was bound to the existing account, not a new
        // one.
        assertEquals(uid, SPUtils.getParam("uid", ""))
        assertNotEquals("", SPUtils.getParam("UserToken", ""))

        // The second WeChat sign-in skips the bind form and goes straight to the main screen.
        signIn(R.id.tv_weixin)
        Host.next(MainActivity::class.java)
        assertEquals(uid, SPUtils.getParam("uid", ""))
        assertNotEquals("", SPUtils.getParam("UserToken", ""))
        // The direct sign-in must also store imToken, not just UserToken.
        assertNotEquals("", SPUtils.getParam("imToken", ""))
    }

    @Test
    fun qqWithANewNumberMakesANewAccount() {
        signIn(R.id.tv_qq)
        val bind = Host.next(BindMobileActivity::class.java)
        sendCode(bind, "13912345678")
        // For a number with no account, the form shows the password fields once the code is
        // filled.
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.et_pass).visibility)
        bind.findViewById<EditText>(R.id.et_pass).setText("abc123")
        bind.findViewById<EditText>(R.id.et_confirm_password).setText("abc124")
        bind.findViewById<View>(R.id.tv_registered).performClick()
        assertEquals("两次密码输入不一致", Host.tip())
        bind.findViewById<EditText>(R.id.et_confirm_password).setText("abc123")
        bind.findViewById<View>(R.id.tv_registered).performClick()
        Host.next(MainActivity::class.java)
        assertTrue(bind.isFinishing)
        assertNotEquals("", SPUtils.getParam("UserToken", ""))

        // The account made through QQ also works with a plain password login.
        Host.login("13912345678", "abc123")
    }
}
