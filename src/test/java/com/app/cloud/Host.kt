package com.app.cloud

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.Service.ApkDownload_Service
import com.app.baselibrary.http.RetrofitManager
import com.app.baselibrary.utils.db.xUtils
import com.app.cloud.ui.MainActivity
import com.app.mine.ui.page.LoginActivity
import com.app.stub.server.StubServer
import com.bumptech.glide.Glide
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.xutils.x
import java.io.File

/**
 * Host plumbing for the tests: the stand-in server the app is pointed at, the statics that outlive
 * one test's Application in Robolectric's sandbox, and waiting for the app's Rx chains on the main
 * looper.
 */
object Host {
    /** Seed users of the stand-in server (stubs/server/src/main/resources/seed.json). */
    const val VIP = "13800138000"
    const val NOT_VIP = "15900000001"
    const val PASSWORD = "123456"

    private val jvmHandler = Thread.getDefaultUncaughtExceptionHandler()

    val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("api.base.url", it.baseUrl())
            System.setProperty("oss.endpoint", it.ossEndpoint())
        }
    }

    /** Before each test's App is created: a fresh server state, and none of the last App's statics. */
    @JvmStatic
    fun beforeApp() {
        server.reset()
        // Work of the last test that answered late (a Glide load, an Rx chain) queued frames of its
        // views on the main looper: they must not run in this test's setup.
        Looper.getMainLooper()?.let { shadowOf(it.queue).reset() }
        // The last App left its CrashHandler as the JVM's handler, and its EventBus subscribers,
        // xUtils database, Glide and ARouter (with that App's context) in statics.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val xApp = x.Ext::class.java.getDeclaredField("app").apply { isAccessible = true }
        if (xApp.get(null) != null) {
            x.getDb(xUtils.getDaoConfig()).close()
            xApp.set(null, null)
            Glide.tearDown()
        }
        try {
            ARouter.getInstance().destroy()
            LogisticsCenter.suspend()
        } catch (firstTest: InitException) {
        }
    }

    /** Runs the main looper until [done] holds (the app's Rx chains answer on it), at most 15 s. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** The next activity the app started, of [cls], created and resumed from its intent. */
    fun <T : Activity> next(cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil("start of ${cls.simpleName}") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            while (intent != null && intent!!.component?.className != cls.name) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            }
            intent != null
        }
        assertNotNull(intent)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Logs in on the launcher screen as a user would, and returns the main screen it opens; the seed's
     *  version is newer than the app's, so with [update] the main screen's update offer is waited for and
     *  closed with the back key. */
    fun login(account: String = VIP, password: String = PASSWORD, update: Boolean = true): MainActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(com.app.mine.R.id.et_account).setText(account)
        login.findViewById<EditText>(com.app.mine.R.id.et_pass).setText(password)
        login.findViewById<View>(com.app.mine.R.id.tv_login).performClick()
        val main = next(MainActivity::class.java)
        if (update) {
            waitUntil("the update offer") { updateOffer() != null }
            updateOffer()!!.onBackPressed()
        }
        return main
    }

    /** The main screen's update offer ("检测到新版本"), while it shows. */
    fun updateOffer(): Dialog? = ShadowDialog.getShownDialogs().firstOrNull {
        it.isShowing && it.findViewById<TextView>(com.app.baselibrary.R.id.alert_title)?.text == "检测到新版本"
    }

    /** True when none of the app's API requests is in flight. */
    fun quiet() = (RetrofitManager.instance.retrofit!!.callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0

    /** Runs the service the app started next, which must be ApkDownload_Service, and waits for the server's
     *  update file it saves. */
    fun downloadUpdate() {
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ApkDownload_Service::class.java.name, started.component!!.className)
        Robolectric.buildService(ApkDownload_Service::class.java, started).create().startCommand(0, 1)
        val apk = File(Environment.getExternalStorageDirectory(), "Download/cloud-1.1.apk")
        waitUntil("the update downloaded") { apk.exists() && apk.readBytes().contentEquals(server.`object`("cloud-1.1.apk")) }
    }

    /** The next activity intent the app started, of any kind. */
    fun started(): Intent {
        var intent: Intent? = null
        waitUntil("an activity started") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** The message of the latest TipDialog (Toa.showToast(context, text)). */
    fun tip() = ShadowDialog.getLatestDialog().findViewById<TextView>(com.app.baselibrary.R.id.tip_title).text.toString()

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** The texts a user sees on [activity], one line per visible text view. */
    fun screen(activity: Activity): List<String> {
        val lines = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && (v.text.isNotEmpty() || !v.hint.isNullOrEmpty())) {
                val id = if (v.id > 0) activity.resources.getResourceEntryName(v.id) else "-"
                lines.add("$id: ${if (v.text.isEmpty()) "(${v.hint})" else v.text}")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return lines
    }
}
