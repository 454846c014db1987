/*
 * These tests cover the settings screen: the about page, the version check, clearing the cache,
 * changing the password and logging out. Each test reaches the screen through settings(), which
 * logs in the VIP user, switches to the Mine tab and opens settings. settings() also stores the
 * main activity so the logout test can check that it finishes. confirm waits for the app's own
 * dialog by its title and presses its positive button. Actions that show a dialog must therefore
 * be followed by confirm before their result is checked.
 */
package com.app.mine

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.baselibrary.utils.SPUtils
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.R as CloudR
import com.app.cloud.ui.MainActivity
import com.app.mine.ui.page.AboutActivity
import com.app.mine.ui.page.EditPasswordActivity
import com.app.mine.ui.page.LoginActivity
import com.app.mine.ui.page.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings screen: about, version check, cache, account security, logout. */
@RunWith(AppTestRunner::class)
class SettingsTest {

    /**
     * Only settings() sets this, so reading it in a test that never calls settings() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /** Logs in and opens the settings from the Mine tab. */
    private fun settings(): SettingActivity {
        main = Host.login(Host.VIP, Host.PASSWORD)
        main.findViewById<View>(CloudR.id.rb_tab_statistics).performClick()
        // The Mine tab's views may not exist right after the click, so the lookup waits until
        // tv_mine_setting appears.
        Host.waitUntil("the Mine tab") { main.findViewById<View>(CloudR.id.tv_mine_setting) != null }
        main.findViewById<View>(CloudR.id.tv_mine_setting).performClick()
        return Host.next(SettingActivity::class.java)
    }


    /** Waits for the app's dialog titled [title] and confirms it. */
    private fun confirm(title: String) {
        // The safe-call chain keeps the wait returning false while no dialog is shown or the shown
        // dialog lacks this module's alert_title.
        Host.waitUntil("dialog $title") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.alert_title)?.text == title }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_positive).performClick()
    }

    @Test
    fun aboutShowsTheServersText() {
        Host.click(settings(), R.id.tv_about)
        val about = Host.next(AboutActivity::class.java)
        // The content arrives after the page opens, so the test waits for it to be non-empty
        // before comparing any text.
        Host.waitUntil("about text") { Host.text(about, R.id.tv_content).isNotEmpty() }
        assertEquals("空间网盘", Host.text(about, R.id.tv_name))
        assertTrue(Host.text(about, R.id.tv_content).startsWith("空间网盘是一款个人云存储应用"))
    }

    @Test
    fun versionCheckOffersTheUpdateOrSaysItIsTheLatest() {
        val settings = settings()
        Host.click(settings, R.id.tv_vertion)
        confirm("检测到新版本")
        // The first check offers a new version at the installed versionCode, and its update is
        // then downloaded.
        Host.downloadUpdate()

        val app = RuntimeEnvironment.getApplication()
        // Raising the installed versionCode to 2 is enough for the same check to answer with the
        // latest-version toast instead of the dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        Host.click(settings, R.id.tv_vertion)
        Host.waitUntil("latest version") { ShadowToast.getTextOfLatestToast() == "当前已经是最新版本" }
    }

    @Test
    fun cacheIsMeasuredAndCleared() {
        val app = RuntimeEnvironment.getApplication()
        // The storage permissions and the 4096-byte cache file are set up before settings opens,
        // and the size shown on opening is expected to be something other than "0K".
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cached = File(app.cacheDir, "page.tmp").apply { writeBytes(ByteArray(4096)) }
        val settings = settings()
        assertNotEquals("0K", Host.text(settings, R.id.mTvCacheSize))
        Host.click(settings, R.id.mTvCacheSize)
        confirm("是否清除缓存")
        // After confirming, the label reads "0K" and the file written earlier is gone.
        assertEquals("0K", Host.text(settings, R.id.mTvCacheSize))
        assertFalse(cached.exists())
    }

    @Test
    fun passwordChangeRequiresLoginAgain() {
        Host.click(settings(), R.id.tv_account_management)
        val security = Host.next(EditPasswordActivity::class.java)
        // The pairs are the current password, then the new password twice.
        for ((id, s) in listOf(R.id.et_pass to Host.PASSWORD, R.id.et_new_pass to "654321", R.id.et_new_pass_again to "654321")) {
            security.findViewById<EditText>(id).setText(s)
        }
        Host.click(security, R.id.tv_submit)
        // A changed password forces a fresh login, and logging in with the new password shows it
        // was saved.
        Host.next(LoginActivity::class.java)
        Host.login(Host.VIP, "654321")
    }

    @Test
    fun logoutReturnsToLoginWithTheStoredValuesCleared() {
        val settings = settings()
        Host.click(settings, R.id.tv_exit)
        confirm("是否退出登录")
        Host.next(LoginActivity::class.java)
        // Logout finishes both the main screen kept by settings() and the settings screen.
        assertTrue(main.isFinishing && settings.isFinishing)
        assertEquals("", SPUtils.getParam("UserToken", ""))
        assertEquals("", SPUtils.getParam("account", ""))
    }
}
