/*
 * These Robolectric tests drive the register and forgot-password forms by typing into their fields
 * and clicking submit, and they check the tip shown for each rule the form rejects. Each form
 * reports one failing rule per submit, so each test fixes the fields one at a time: phone, then
 * passwords, then the SMS code. sentCode reads the code from Host.server only after the "code
 * sent" toast has appeared, so send-code must be clicked for that same number first. Both tests
 * end by logging in with the new password, which shows that the server kept the change.
 */
package com.app.mine

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.SPUtils
import com.app.baselibrary.view.PhoneEditText
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.mine.ui.page.EditPasswordActivity
import com.app.mine.ui.page.ForgetPasswordActivity
import com.app.mine.ui.page.LoginActivity
import com.app.mine.ui.page.RegisteredActivity
import com.app.mine.ui.page.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Register and forgot password: the SMS-code forms. */
@RunWith(AppTestRunner::class)
class RegisterTest {
    /**
     * An 11-digit number the form accepts; the name checked after the later login ends in its last
     * four digits, 5678.
     */
    private val newMobile = "13912345678"


    /**
     * The !! makes the test fail with a NullPointerException when the server holds no code for
     * this mobile, for example when send-code was clicked for another number.
     */
    private fun sentCode(mobile: String): String {
        Host.waitUntil("code sent") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        return Host.server.smsCode(mobile)!!
    }

    @Test
    fun registerChecksTheFormAndMakesAnAccountThatLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // tv_right comes from baselibrary's R, not this module's, and on the login screen it opens
        // registration.
        login.findViewById<View>(com.app.baselibrary.R.id.tv_right).performClick()
        val reg = Host.next(RegisteredActivity::class.java)
        fun type(id: Int, text: String) = reg.findViewById<EditText>(id).setText(text)
        val submit = reg.findViewById<View>(R.id.tv_registered)

        // This value is rejected even though it has 11 digits like newMobile, so the phone check
        // looks at more than the digit count.
        type(R.id.et_account, "12345678901")
        submit.performClick()
        assertEquals("请输入正确的手机号", Host.tip())
        type(R.id.et_account, newMobile)
        type(R.id.et_pass, "abc123")
        type(R.id.et_confirm_password, "abc124")
        submit.performClick()
        assertEquals("两次密码输入不一致", Host.tip())
        type(R.id.et_confirm_password, "abc123")
        submit.performClick()
        // No code has been requested yet, so the empty code field is now the first rule that
        // fails.
        assertEquals("请输入短信验证码", Host.tip())

        reg.findViewById<View>(R.id.tv_send_code).performClick()
        type(R.id.et_code, sentCode(newMobile))
        submit.performClick()
        // Registration finishes asynchronously, so the toast and the stored account are only
        // checked once the form is finishing.
        Host.waitUntil("registered") { reg.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertEquals(newMobile, SPUtils.getParam("account", ""))

        Host.login(newMobile, "abc123")
        assertEquals("用户5678", LoginManger.getUserEntity().realname)
    }

    @Test
    fun forgotPasswordFromLoginResetsItAndOpensFromAccountSecurity() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_forgot_password).performClick()
        val forget = Host.next(ForgetPasswordActivity::class.java)
        fun type(id: Int, text: String) = forget.findViewById<EditText>(id).setText(text)
        val submit = forget.findViewById<View>(R.id.tv_tijiao)

        type(R.id.et_account, Host.VIP)
        forget.findViewById<View>(R.id.tv_send_code).performClick()
        // The code is fetched right after sending and before the passwords are typed; the form
        // must still be open at that point.
        val code = sentCode(Host.VIP)
        assertFalse(forget.isFinishing)
        type(R.id.et_pass, "654321")
        type(R.id.et_pass_again, "654320")
        submit.performClick()
        assertEquals("两次密码输入不一致", Host.tip())
        type(R.id.et_pass_again, "654321")
        submit.performClick()
        assertEquals("请输入短信验证码", Host.tip())
        type(R.id.et_code, code)
        submit.performClick()
        // A successful reset opens a new login screen and finishes both the form and the login
        // screen that opened it.
        Host.next(LoginActivity::class.java)
        assertTrue(forget.isFinishing && login.isFinishing)
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())

        val main = Host.login(Host.VIP, "654321")
        main.findViewById<View>(com.app.cloud.R.id.rb_tab_statistics).performClick()
        // Idling the main looper runs the tab switch's pending work before the settings entry is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(com.app.cloud.R.id.tv_mine_setting).performClick()
        Host.next(SettingActivity::class.java).findViewById<View>(R.id.tv_account_management).performClick()
        Host.next(EditPasswordActivity::class.java).findViewById<View>(com.app.baselibrary.R.id.tv_right).performClick()
        val again = Host.next(ForgetPasswordActivity::class.java)
        // Opening the form from account security is expected to prefill the logged-in number.
        assertEquals(Host.VIP, again.findViewById<PhoneEditText>(R.id.et_account).phoneText)
    }
}
