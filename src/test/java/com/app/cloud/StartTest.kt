/*
 * Start-up checks run under AppTestRunner. The first resolves the manifest's launch intent and
 * renders that screen. The second clicks MainActivity's radio buttons and reads which fragment is
 * visible in tab_content. The last two log in through Host: one waits for the update dialog and
 * confirms it, and the other sets the installed versionCode first and checks that no dialog
 * appears.
 */
package com.app.cloud

import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.app.cloud.ui.MainActivity
import com.app.cloud.ui.fragment.IndexFragment
import com.app.cloud.ui.fragment.MineFragment
import com.app.cloud.ui.fragment.RecordFragment
import com.app.mine.ui.page.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app starts from its manifest on the login screen; the main screen switches its tabs.
 *  The main screen offers a newer version. */
@RunWith(AppTestRunner::class)
class StartTest {

    @Test
    fun appStartsOnTheLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        // The !! fails the test if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        // The assertions below read Host.screen's lines as "id: text" strings.
        val shown = Host.screen(login)
        println("Launcher screen ${login.javaClass.name}:\n  " + shown.joinToString("\n  "))
        assertTrue(shown.contains("tv_right: 快速注册"))
        assertTrue(shown.any { it.startsWith("tv_login:") })
    }

    @Test
    fun mainScreenSwitchesItsThreeTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        fun tab(id: Int): Fragment {
            main.findViewById<RadioButton>(id).performClick()
            // The click posts the fragment transaction; idling the main looper runs it before the
            // fragment list is read.
            shadowOf(Looper.getMainLooper()).idle()
            // single requires exactly one fragment in tab_content that is not hidden, so tabs kept
            // in the manager but hidden are left out.
            return main.supportFragmentManager.fragments.single { it.id == R.id.tab_content && !it.isHidden }
        }

        assertTrue(tab(R.id.rb_tab_order) is RecordFragment)
        assertTrue(tab(R.id.rb_tab_statistics) is MineFragment)
        // Ending on the home tab checks that switching back to a tab already shown also works.
        assertTrue(tab(R.id.rb_tab_home) is IndexFragment)
    }

    @Test
    fun mainScreenOffersANewerVersionAndDownloadsIt() {
        Host.login(update = false)
        // The offer appears only after requests answer, so the test polls for it.
        Host.waitUntil("the update offer") { Host.updateOffer() != null }
        // The dialog's button id comes from the baselibrary module's R, not the app's.
        Host.updateOffer()!!.findViewById<View>(com.app.baselibrary.R.id.alert_positive).performClick()
        Host.downloadUpdate()
    }

    @Test
    fun mainScreenOffersNothingWhenTheAppIsTheServersVersion() {
        val app = RuntimeEnvironment.getApplication()
        // Set before login, so the version check sees 2, which the test's name ties to the version
        // the server reports.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        val home = Host.login(update = false).supportFragmentManager.fragments.single { it is IndexFragment }.view!!
        // Waiting until requests are answered and the title is filled means the version check has
        // run; asserting at once would pass before any answer arrived.
        Host.waitUntil("the start-up requests answered") {
            Host.quiet() && home.findViewById<TextView>(R.id.tv_title_name).text.isNotEmpty()
        }
        assertNull(Host.updateOffer())
    }
}
