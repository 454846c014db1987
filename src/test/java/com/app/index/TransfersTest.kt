/*
 * Drives uploads and downloads end to end under Robolectric. Files are written into a temporary
 * picker folder, chosen through the picture selector or the file space's detail sheet, and queued
 * as xUtils rows of type "up" or "down". Queued work runs only once startServices hands the
 * intents the app asked for to service instances kept in the services map, so each test queues
 * first and starts the services after. Results are checked as bytes on Host.server, rows on the
 * transfers screen's two tabs, toasts and the app's alert dialogs. Helpers wait through
 * Host.waitUntil and drain the main looper after clicks.
 */
package com.app.index

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.app.baselibrary.ui.PhotoDetailActivity
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.view.PagerSlidingTabStrip
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.ui.MainActivity
import com.app.index.down.DownLoadService
import com.app.index.entity.ProgressEntity
import com.app.index.service.OssUpService
import com.app.index.ui.fragment.DownloadFragment
import com.app.index.ui.fragment.UploadFragment
import com.app.index.ui.page.index.FileSpaceActivity
import com.app.index.ui.page.index.TransmissionActivity
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlin.random.Random

/** Upload, download, the transfers screen and network changes. */
@RunWith(AppTestRunner::class)
class TransfersTest {
    /**
     * Picked files live under this folder, which JUnit creates before each test and deletes after
     * it.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun pickedPhotosAreUploadedByteForByteAndListedAsFinished() {
        // Two files of different sizes, one with an upper-case extension; their content is photo's
        // seeded random bytes.
        val big = photo("大海.jpg", 600 * 1024)
        val small = photo("小猫.PNG", 3000)
        val main = Host.login()
        queueUploads(main, R.id.tv_photo, 2)
        // Maps each queued file's base name to the key it is saved under on the server; this is
        // read now because the rows leave the table once their upload ends.
        val keys = xUtils.findAll_type("up").associate { File(it.file_name).name to it.save_name }
        startServices()
        // Done when no upload rows remain and the home screen's last-name field shows the second
        // file.
        Host.waitUntil("uploads") { xUtils.findAll_type("up").isEmpty() && main.findViewById<TextView>(R.id.tv_last_name).text == "小猫.PNG" }
        assertArrayEquals(big.readBytes(), Host.server.`object`(keys["大海.jpg"]))
        assertArrayEquals(small.readBytes(), Host.server.`object`(keys["小猫.PNG"]))

        val uploads = rows(transfers(main), 1)
        // Three items: the finished header plus one row per file.
        Host.waitUntil { uploads.adapter!!.itemCount == 3 }
        // The header counts finished files, and the rows list the newest first.
        assertEquals(listOf("上传成功(2)", "小猫.PNG", "大海.jpg"), (0..2).map { row(uploads, it) })
        // a camera's upper-case extension opens the photo viewer too
        tap(uploads, 1, R.id.ll_success)
        Host.next(PhotoDetailActivity::class.java)
    }

    @Test
    fun aVideoPickedInTheFileSpaceWithATakenNameIsSkipped() {
        // Two videos, one named like a file the file space already holds; the same name is
        // downloaded from it in the other tests here.
        photo("演示视频.mp4", 100)
        photo("新视频.mp4", 200)
        val space = fileSpace(Host.login())
        // Here the "+" sheet is tagged AddFileFragment, and tv_ship chooses the video kind.
        pick(space, "AddFileFragment", R.id.tv_ship)
        // The taken name is refused with the toast "文件名已存在" (file name exists), yet the add dialog
        // still appears for the rest.
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "文件名已存在" }
        assertEquals("已添加任务至上传列表", dialogTitle())
        // Only the video with the free name became an upload row.
        assertEquals(listOf("新视频.mp4"), xUtils.findAll_type("up").map { File(it.file_name).name })
    }

    @Test
    fun filesQueuedWhileOneDownloadsFollowItOnceEachAndAPausedOneResumes() {
        // the download tasks wait until both files are queued and the transfers screen is open
        val gate = CountDownLatch(1)
        // Every AsyncTask runs on its own thread that first blocks on the latch, so nothing
        // downloads until gate.countDown below.
        ShadowPausedAsyncTask.overrideExecutor { r -> thread { gate.await(); r.run() } }
        // Downloads are written into "wanpan" on external storage.
        val wanpan = File(Environment.getExternalStorageDirectory(), "wanpan").apply { mkdirs() }
        // what a paused download left behind: the first bytes of the file
        val video = Host.server.`object`("sample_video.mp4")!!
        // Saved names repeat the extension (说明.txt becomes 说明.txt.txt), so this 20-byte partial
        // copy sits where the video's download writes.
        File(wanpan, "演示视频.mp4.mp4").writeBytes(video.copyOf(20))
        val main = Host.login()
        val space = fileSpace(main)
        queueDownload(space, "说明.txt")
        // The first start creates DownLoadService with start id 1.
        startServices()
        // Queued while the first task is still held by the latch.
        queueDownload(space, "演示视频.mp4")
        val screen = transfers(main)
        val downloads = rows(screen, 0)
        // The second intent goes to the same service instance with start id 2.
        startServices()
        gate.countDown()
        // the server logged each download once, and the tab lists each once
        Host.waitUntil("each download listed once") {
            // A row whose view holder is not bound maps to null, so the comparison passes only
            // once all three rows are bound and read header, newer file, older file.
            xUtils.findAll_type("down").isEmpty() && Host.quiet() && (0 until downloads.adapter!!.itemCount)
                .map { i -> downloads.findViewHolderForAdapterPosition(i)?.let { row(downloads, i) } } == listOf("下载成功(2)", "演示视频.mp4", "说明.txt")
        }
        // The text file arrives whole under the doubled extension.
        assertArrayEquals(Host.server.`object`("sample_readme.txt"), File(wanpan, "说明.txt.txt").readBytes())
        // The finished video equals the server's copy, beginning with the 20 bytes written before
        // the test started it.
        assertArrayEquals(video, File(wanpan, "演示视频.mp4.mp4").readBytes())
        assertEquals("已下载至SD卡:wanpan", ShadowToast.getTextOfLatestToast())
        // Progress is broadcast with action "DownLoadService"; the last broadcast must carry 100
        // in its ProgressEntity "bean" extra.
        val progress = shadowOf(app()).broadcastIntents.filter { it.action == "DownLoadService" }
        assertEquals(100, (progress.last().getSerializableExtra("bean") as ProgressEntity).progress)

        // Row 2 is 说明.txt, the older download; its detail opens a sheet with the same tag, but
        // inside DownloadFragment's child fragment manager.
        tap(downloads, 2, R.id.tv_detail)
        val tab = screen.supportFragmentManager.fragments.first { it is DownloadFragment }
        Host.waitUntil { (tab.childFragmentManager.findFragmentByTag("FileSpaceActivity") as DialogFragment?)
                ?.dialog?.findViewById<TextView>(R.id.tv_name)?.text == "说明.txt" }
    }

    @Test
    fun aDownloadFinishedByOneUserLeavesTheSameFileQueuedByAnother() {
        // Both accounts queue the same file; the services start while the second account is logged
        // in.
        queueDownload(fileSpace(Host.login(Host.VIP)), "演示视频.mp4")
        queueDownload(fileSpace(Host.login(Host.NOT_VIP)), "演示视频.mp4")
        startServices()
        // Done when the logged-in account sees no download rows and Host.quiet holds.
        Host.waitUntil("the download") { xUtils.findAll_type("down").isEmpty() && Host.quiet() }
        Host.login(Host.VIP)
        // The first account's row is still there, so findAll_type returns rows for the logged-in
        // user only.
        assertEquals(listOf("演示视频.mp4"), xUtils.findAll_type("down").map { it.file_name })
    }

    @Test
    fun rowsArePausedResumedAndStartedOrPausedAll() {
        // Two 2000-byte photos; the same seed gives both files the same bytes.
        photo("a.jpg", 2000)
        photo("b.jpg", 2000)
        val main = Host.login()
        queueUploads(main, R.id.tv_photo, 2)
        val space = fileSpace(main)
        queueDownload(space, "说明.txt")
        queueDownload(space, "演示视频.mp4")
        // the services the screens start are not run here, so the rows stay queued
        val screen = transfers(main)
        // Page 0 is downloads and page 1 uploads; the same sequence runs on both, with statuses
        // read from the matching row type.
        for ((page, type) in listOf(0 to "down", 1 to "up")) {
            val rv = rows(screen, page)
            fun status() = xUtils.findAll_type(type).map { it.status }
            // A row counts as running while its speed label is visible.
            fun running(pos: Int) = holder(rv, pos).findViewById<View>(R.id.tv_speed).visibility == View.VISIBLE
            assertEquals(if (type == "up") "正在上传(2)" else "正在下载(2)", row(rv, 0))

            // Tapping row 1 turns the statuses into [2, 1] and hides its speed; a second tap gives
            // [1, 0] and shows it again.
            tap(rv, 1, R.id.tv_bofang)
            assertEquals(listOf(2, 1), status())
            assertFalse(running(1))
            tap(rv, 1, R.id.tv_bofang)
            assertEquals(listOf(1, 0), status())
            assertTrue(running(1))
            // Pause-all on the header sets every row to 2 and swaps the header button to
            // start-all.
            tap(rv, 0, R.id.tv_all_end)
            assertEquals(listOf(2, 2), status())
            assertEquals(listOf(false, false, true), listOf(running(1), running(2), shown(rv, R.id.tv_all_start)))
            // Start-all brings back [1, 0], with both rows showing speed and the header offering
            // pause-all again.
            tap(rv, 0, R.id.tv_all_start)
            assertEquals(listOf(1, 0), status())
            assertEquals(listOf(true, true, true), listOf(running(1), running(2), shown(rv, R.id.tv_all_end)))
            // a row with no speed yet shows that it waits
            assertEquals(if (type == "up") "准备上传" else "等待下载", holder(rv, 2).findViewById<TextView>(R.id.tv_speed).text.toString())
        }
    }

    @Test
    fun losingWifiPausesTasksAndTheWifiPromptOpensTransfers() {
        photo("a.jpg", 2000)
        val main = Host.login()
        queueUploads(main, R.id.tv_photo, 1)
        val space = fileSpace(main)
        queueDownload(space, "说明.txt")

        // On mobile data, both the upload and the download go to status 2, and a dialog explains
        // why.
        network(ConnectivityManager.TYPE_MOBILE)
        assertEquals(listOf(2, 2), xUtils.findAll().map { it.status })
        assertEquals("当前未连接wifi,已自动停止任务", dialogTitle())
        confirm()

        // Back on Wi-Fi the app offers the unfinished tasks; confirming opens the transfers
        // screen, whose upload tab still offers start-all because nothing was restarted.
        network(ConnectivityManager.TYPE_WIFI)
        assertEquals("检测到当前有未完成任务", dialogTitle())
        confirm()
        assertTrue(shown(rows(Host.next(TransmissionActivity::class.java), 1), R.id.tv_all_start))
    }

    // ---- helpers

    private val services = HashMap<Class<*>, ServiceController<out Service>>()

    /**
     * The Robolectric application, used for started services, broadcasts and system services.
     */
    private fun app() = RuntimeEnvironment.getApplication()

    /**
     * Writes [size] random bytes seeded by [size] into tmp/picked and sets the "picker.dir" system
     * property to that folder; every call uses the same folder, so a later pick lists all photos
     * of the test.
     */
    private fun photo(name: String, size: Int): File {
        val dir = File(tmp.root, "picked").apply { mkdirs() }
        System.setProperty("picker.dir", dir.path)
        return File(dir, name).apply { writeBytes(Random(size).nextBytes(size)) }
    }

    /** "+" on [host] (its sheet tagged [tag]), photos or videos, and every file the picker lists chosen. */
    private fun pick(host: FragmentActivity, tag: String, kind: Int) {
        // tv_add opens the sheet tagged [tag]; [kind] is the photo or video entry on it.
        host.findViewById<View>(R.id.tv_add).performClick()
        Host.waitUntil { host.supportFragmentManager.findFragmentByTag(tag) != null }
        (host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog.findViewById<View>(kind).performClick()
        // The picker is not run by Robolectric, so it is built from the captured request intent,
        // and its result is fed back to [host] by hand.
        val request = shadowOf(host).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, request.intent).setup().get()
        val list = find(picker.window.decorView, ListView::class.java)
        // Checking every row chooses all files in the picker folder.
        for (i in 0 until list.count) list.setItemChecked(i, true)
        // The first Button found depth-first in the picker serves as its confirm button.
        find(picker.window.decorView, Button::class.java).performClick()
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /**
     * Waits until the table holds exactly [rows] upload rows, then confirms the "已添加任务至上传列表"
     * (added to upload list) dialog.
     */
    private fun queueUploads(main: MainActivity, kind: Int, rows: Int) {
        pick(main, "IndexFragment", kind)
        Host.waitUntil("rows queued") { xUtils.findAll_type("up").size == rows }
        assertEquals("已添加任务至上传列表", dialogTitle())
        confirm()
    }

    private fun fileSpace(main: MainActivity): FileSpaceActivity {
        // tv_file_space opens the file space, and Host.next returns that screen.
        main.findViewById<View>(R.id.tv_file_space).performClick()
        return Host.next(FileSpaceActivity::class.java)
    }

    /** The detail sheet of the row named [name], and its download button. */
    private fun queueDownload(space: FileSpaceActivity, name: String) {
        val rv = space.findViewById<RecyclerView>(R.id.rv_list)
        // The list fills in later, so wait for a row whose tv_title is [name] before choosing it.
        Host.waitUntil { (0 until rv.adapter!!.itemCount).any { row(rv, it, R.id.tv_title) == name } }
        tap(rv, (0 until rv.adapter!!.itemCount).first { row(rv, it, R.id.tv_title) == name }, R.id.tv_detail)
        // The detail sheet is tagged "FileSpaceActivity"; wait until it shows [name] before
        // pressing download.
        val sheet = space.supportFragmentManager.findFragmentByTag("FileSpaceActivity") as DialogFragment
        Host.waitUntil { sheet.dialog.findViewById<TextView>(R.id.tv_name).text == name }
        sheet.dialog.findViewById<View>(R.id.tv_dowlond).performClick()
        assertEquals("已添加到下载列表", dialogTitle())
        confirm()
        // The sheet must be gone before another queueDownload looks it up by the same tag.
        Host.waitUntil { space.supportFragmentManager.findFragmentByTag("FileSpaceActivity") == null }
    }

    /** Starts (or hands the next command to) each service the app asked for, as Android would. */
    private fun startServices() {
        // Drains the queue of service intents. The first intent for a class builds and creates the
        // service with start id 1; later ones go to that same controller with start id 2. The loop
        // returns when the queue is empty.
        while (true) {
            val intent = shadowOf(app()).nextStartedService ?: return
            val cls = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            val running = services[cls]
            if (running == null) services[cls] = Robolectric.buildService(cls, intent).create().startCommand(0, 1)
            else running.withIntent(intent).startCommand(0, 2)
        }
    }

    /** The transfers screen from "传输" on the home tab. */
    private fun transfers(main: MainActivity): TransmissionActivity {
        main.findViewById<View>(R.id.tv_transmission).performClick()
        return Host.next(TransmissionActivity::class.java)
    }

    /** Shows tab [page] (0 download, 1 upload) and returns its list. */
    private fun rows(screen: TransmissionActivity, page: Int): RecyclerView {
        // Clicking child [page] of the tab strip selects the tab.
        find(screen.window.decorView, PagerSlidingTabStrip::class.java).getChildAt(page).performClick()
        val cls = if (page == 0) DownloadFragment::class.java else UploadFragment::class.java
        // The tab's fragment exists only after the pager creates it, so wait for its view.
        Host.waitUntil { screen.supportFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
        return screen.supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!.findViewById(R.id.rv_list)
    }

    private fun holder(rv: RecyclerView, pos: Int): View {
        // Rows are bound after layout, so wait until position [pos] has a holder.
        Host.waitUntil("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The row's title: a header's, a file's name, or [id]'s text. */
    private fun row(rv: RecyclerView, pos: Int, id: Int = 0): String {
        val v = holder(rv, pos)
        // With no [id], tries tv_file_name, tv_title, then tv_title_name and reads the first the
        // row has; first() throws when it has none.
        val ids = if (id != 0) listOf(id) else listOf(R.id.tv_file_name, R.id.tv_title, R.id.tv_title_name)
        return ids.mapNotNull { v.findViewById<TextView>(it) }.first().text.toString()
    }

    private fun tap(rv: RecyclerView, pos: Int, id: Int) {
        // Idling the main looper lets the click's posted work and list refresh run before the
        // caller checks.
        holder(rv, pos).findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Header buttons such as tv_all_start and tv_all_end live on row 0.
     */
    private fun shown(rv: RecyclerView, id: Int) = holder(rv, 0).findViewById<View>(id).visibility == View.VISIBLE

    /** The title of the MyAlertDialog on top, and its positive button. */
    private fun dialogTitle(): String {
        // Waits until the latest dialog is showing, then reads its alert_title.
        Host.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alert_title).text.toString()
    }

    private fun confirm() {
        // Presses the latest dialog's positive button, then drains the main looper.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_positive).performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets a connected active network of [type], sends CONNECTIVITY_ACTION, and idles so the app's
     * receiver reacts before returning.
     */
    private fun network(type: Int) {
        val cm = app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        app().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
    }

    private fun <T : View> find(v: View, cls: Class<T>): T = findOrNull(v, cls)!!

    /**
     * Searches depth-first: returns [v] itself if it is a [cls], else the first match among its
     * children in order; a view that is not a ViewGroup has no children. find throws when nothing
     * matches.
     */
    private fun <T : View> findOrNull(v: View, cls: Class<T>): T? = if (cls.isInstance(v)) cls.cast(v)
    else (0 until ((v as? ViewGroup)?.childCount ?: 0)).asSequence().mapNotNull { findOrNull((v as ViewGroup).getChildAt(it), cls) }.firstOrNull()
}
