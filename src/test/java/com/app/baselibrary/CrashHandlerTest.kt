/*
 * Checks CrashHandler end to end. A recording handler is installed, and CrashHandler.init is
 * called with external storage mounted. An exception is then thrown on a new thread. The test
 * expects the same exception to reach the recorder and a trace file to be written under a "crash"
 * folder. It checks the file's name, the app version line and the stack trace. The JVM's handler
 * is restored afterwards so later tests are not affected.
 */
package com.app.baselibrary

import android.os.Environment
import com.app.baselibrary.utils.CrashHandler
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/** An uncaught exception leaves a trace file on external storage and reaches the previous handler. */
@RunWith(AppTestRunner::class)
class CrashHandlerTest {

    @Test
    fun uncaughtExceptionIsWrittenThenHandedOn() {
        // Saved so that the finally block can put it back, even when an assertion fails.
        val jvm = Thread.getDefaultUncaughtExceptionHandler()
        var reached: Throwable? = null
        // This is installed before init, so it is the handler in place when CrashHandler sets
        // itself up; assertSame below requires the exception to be handed on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> reached = e }
        // The trace file goes to external storage, which must report mounted for the write to
        // happen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        CrashHandler.instance.init(app)
        try {
            val boom = IllegalStateException("boom in worker")
            Thread { throw boom }.start()
            // waitUntil idles the main looper and polls every 10 ms, failing after 15 s.
            Host.waitUntil("previous handler") { reached != null }
            assertSame(boom, reached)

            // The handler logs the path of the file it wrote.
            val file = File(ShadowLog.getLogsForTag("错误日志文件路径").single().msg)
            assertEquals("crash", file.parentFile.name)
            assertTrue(file.name.startsWith("crash") && file.name.endsWith(".trace"))
            // no colons, which FAT storage refuses in a name
            assertFalse(':' in file.name)
            val text = file.readText()
            // The expected version is read from the package manager, so the test follows the
            // build's versionName.
            val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
            assertTrue(text.contains("App Version:$version\n"))
            assertTrue(text.contains("java.lang.IllegalStateException: boom in worker"))
            assertTrue(text.contains("at com.app.baselibrary.CrashHandlerTest"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(jvm)
        }
    }
}
