/*
 * Drives LoginActivity, built straight through Robolectric: empty fields, an account login that
 * saves the session and prefills only the account next time, an SMS-code login with its resend
 * countdown, the server's agreement text, and a forced sign-out. The countdown test swaps RxJava's
 * computation scheduler for a TestScheduler, so seconds pass only when the test advances it, and
 * restores the handler in finally so other tests keep real time. The sign-out test logs the same
 * account in again over HTTP from outside the app, then makes a screen deep in the stack send a
 * request with the old session.
 */
package com.app.mine

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.SPUtils
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.ui.MainActivity
import com.app.mine.ui.page.AgreementActivity
import com.app.mine.ui.page.EditPasswordActivity
import com.app.mine.ui.page.LoginActivity
import com.app.mine.ui.page.SettingActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.rong.imkit.RongIM
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Login by account and by SMS code; the agreement; signed out by a login elsewhere. */
@RunWith(AppTestRunner::class)
class LoginTest {

    /**
     * A fresh screen taken through create, start and resume; each call builds a new one, which is
     * how the prefill is checked.
     */
    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun accountLoginChecksTheFieldsKeepsTheSessionAndPrefillsTheNextStart() {
        val login = loginScreen()
        login.findViewById<View>(R.id.tv_login).performClick()
        // Fields are checked in order, account first, so the password message shows only once an
        // account is typed.
        assertEquals("请输入账号", Host.tip())
        login.findViewById<EditText>(R.id.et_account).setText(Host.VIP)
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals("请输入密码", Host.tip())

        Host.login(Host.VIP, Host.PASSWORD)
        // The session lands in SPUtils: the account, a non-empty token, and the user's real name
        // from the server.
        assertEquals(Host.VIP, SPUtils.getParam("account", ""))
        assertNotEquals("", SPUtils.getParam("UserToken", ""))
        assertEquals("VIP用户", LoginManger.getUserEntity().realname)
        // The chat SDK's current user id equals the saved imToken.
        assertEquals(SPUtils.getParam("imToken", ""), RongIM.getInstance().currentUserInfo.userId)

        val next = loginScreen()
        // The saved account is prefilled in groups of 3, 4 and 4 digits; the password field stays
        // empty, and no password is stored.
        assertEquals("138 0013 8000", next.findViewById<EditText>(R.id.et_account).text.toString())
        assertEquals("", next.findViewById<EditText>(R.id.et_pass).text.toString())
        assertEquals("", SPUtils.getParam("password", ""))
    }

    @Test
    fun phoneLoginSendsACodeWithACountdownAndOpensMain() {
        val login = loginScreen()
        val account = login.findViewById<EditText>(R.id.et_account)
        val code = login.findViewById<EditText>(R.id.et_pass)
        val send = login.findViewById<View>(R.id.tvSendCode)
        val countdown = login.findViewById<TextView>(R.id.tvCountDownTime)
        // Switching to SMS login changes the second field's hint and shows the send-code button.
        login.findViewById<View>(R.id.tvLoginByPhone).performClick()
        assertEquals("请输入验证码", code.hint)
        assertEquals(View.VISIBLE, send.visibility)

        // Ten digits are refused as a phone number; the eleven-digit account passes that check and
        // then stops at the missing code.
        account.setText("1380013800")
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals("请输入正确的手机号", Host.tip())
        account.setText(Host.VIP)
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals("请输入验证码", Host.tip())

        // Sending hides the button and shows a countdown whose text ends in "s后重新发送" (resend
        // after).
        send.performClick()
        Host.waitUntil("code sent, countdown shown") {
            ShadowToast.getTextOfLatestToast() == "验证码已发送" && countdown.text.endsWith("s后重新发送")
        }
        assertEquals(View.GONE, send.visibility)
        // The code the server issued for that number is typed back.
        code.setText(Host.server.smsCode(Host.VIP))
        login.findViewById<View>(R.id.tv_login).performClick()
        // A correct code opens MainActivity and saves the token, user id and IM token.
        Host.next(MainActivity::class.java)
        assertNotEquals("", SPUtils.getParam("UserToken", ""))
        assertNotEquals("", SPUtils.getParam("uid", ""))
        assertNotEquals("", SPUtils.getParam("imToken", ""))
    }

    @Test
    fun theCountdownEndsWithTheSendButtonBackAndStopsWithTheScreen() {
        val time = TestScheduler()
        // Only the computation scheduler is replaced, so timers scheduled there move only with
        // time.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        try {
            val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
            val login = screen.get()
            val send = login.findViewById<View>(R.id.tvSendCode)
            val countdown = login.findViewById<TextView>(R.id.tvCountDownTime)
            // Advances the fake clock, then waits until Host.quiet holds so the work it triggered
            // has run.
            fun pass(seconds: Long) = time.advanceTimeBy(seconds, TimeUnit.SECONDS).also { Host.waitUntil { Host.quiet() } }
            login.findViewById<View>(R.id.tvLoginByPhone).performClick()
            login.findViewById<EditText>(R.id.et_account).setText(Host.VIP)
            send.performClick()
            // After 60 seconds the countdown is over; switching to account login and back shows
            // send again and hides the countdown.
            pass(60)
            login.findViewById<View>(R.id.tvLoginByAccount).performClick()
            login.findViewById<View>(R.id.tvLoginByPhone).performClick()
            assertEquals(View.VISIBLE, send.visibility)
            assertEquals(View.GONE, countdown.visibility)

            send.performClick()
            pass(10)
            // With 10 of 60 seconds gone, the text reads "50s后重新发送".
            assertEquals("50s后重新发送", countdown.text.toString())
            // Destroying the screen stops the countdown, so 10 more seconds leave the text
            // unchanged.
            screen.pause().stop().destroy()
            pass(10)
            assertEquals("50s后重新发送", countdown.text.toString())
        } finally {
            // Reset, so later tests get the real computation scheduler.
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun agreementShowsTheServersText() {
        loginScreen().findViewById<View>(R.id.tv_agreement).performClick()
        val text = Host.next(AgreementActivity::class.java).findViewById<TextView>(R.id.tv_agreement)
        // The agreement loads from the server and its HTML is rendered, so no raw <p> tag shows.
        Host.waitUntil("agreement") { text.text.contains("请妥善保管您的账号和密码") }
        assertFalse(text.text.contains("<p>"))
    }

    @Test
    fun aLoginElsewhereClosesTheOpenScreensAndOpensLogin() {
        val main = Host.login()
        // rb_tab_statistics opens the Mine tab, whose settings entry leads to account management.
        main.findViewById<View>(com.app.cloud.R.id.rb_tab_statistics).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(com.app.cloud.R.id.tv_mine_setting).performClick()
        val setting = Host.next(SettingActivity::class.java)
        setting.findViewById<View>(R.id.tv_account_management).performClick()
        val security = Host.next(EditPasswordActivity::class.java)

        // The same user logs in on another device: this device's token is now refused.
        val json = MediaType.parse("application/json")
        // Posts the same account and password straight to the login endpoint from outside the app;
        // the response is closed unread.
        OkHttpClient().newCall(Request.Builder().url(Host.server.baseUrl() + "user/loginByAccount")
            .post(RequestBody.create(json, "{\"account\":\"${Host.VIP}\",\"password\":\"${Host.PASSWORD}\"}")).build())
            .execute().close()

        security.findViewById<EditText>(R.id.et_pass).setText(Host.PASSWORD)
        security.findViewById<EditText>(R.id.et_new_pass).setText("654321")
        security.findViewById<EditText>(R.id.et_new_pass_again).setText("654321")
        // The password change is the next request made with the old token; its refusal finishes
        // all three screens and opens login with a toast.
        security.findViewById<View>(R.id.tv_submit).performClick()
        Host.next(LoginActivity::class.java)
        assertTrue(main.isFinishing && setting.isFinishing && security.isFinishing)
        assertEquals("您的账号已在其他设备登录,请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
