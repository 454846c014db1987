/*
 * File-space tests run under AppTestRunner. Each test logs in as a VIP or non-VIP account and
 * opens the space from the home tab. The helpers poll through Host.waitUntil for rows, alerts and
 * bottom sheets, because each appears only after a request answers. The tests cover opening
 * folders, images and videos, name clashes on a new folder, the detail sheet's download, rename
 * and delete, the loading spinner ending when its screen goes away, and search with its history.
 */
package com.app.index

import android.app.Dialog
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.view.ProgressDialog
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.ui.fragment.IndexFragment
import com.app.index.down.DownLoadService
import com.app.index.ui.fragment.UpgradeVIPFragment
import com.app.index.ui.page.index.FileSearchActivity
import com.app.index.ui.page.index.FileSpaceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** File space, new folder, the file detail sheet and search. */
@RunWith(AppTestRunner::class)
class FilesTest {

    /** Logs in and opens the file space from the home tab, as a user would. */
    private fun fileSpace(account: String): FileSpaceActivity {
        // Host.login hands back the main activity, whose home fragment holds the file-space entry.
        val main = Host.login(account)
        main.supportFragmentManager.fragments.single { it is IndexFragment }.view!!
                .findViewById<View>(com.app.cloud.R.id.tv_file_space).performClick()
        return Host.next(FileSpaceActivity::class.java)
    }


    /**
     * Collects the text of every TextView under v, depth first in child order; EditTexts count
     * too, and other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown row of [list] holding the text [name]. */
    private fun row(list: RecyclerView, name: String): View {
        // Only children the RecyclerView has laid out are searched, not the whole adapter; found
        // is rewritten on every poll, so it holds the last match.
        var found: View? = null
        Host.waitUntil("row $name") {
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in texts(it) }
            found != null
        }
        return found!!
    }

    /**
     * Takes each row's first text, depth first, as its name; a row with no TextView would throw.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it))[0] }

    /** The MyAlertDialog shown with [title]. */
    private fun alert(title: String): Dialog {
        Host.waitUntil("dialog $title") {
            // Requiring isShowing and a matching title keeps an older dismissed dialog from
            // passing; the safe call with == true covers the case where no dialog has been shown
            // yet.
            ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<TextView>(R.id.alert_title)?.text == title } == true
        }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.confirm(text: String? = null) {
        // Text, when given, goes into the alert's edit field before the positive button is
        // pressed.
        if (text != null) findViewById<EditText>(R.id.alert_edit).setText(text)
        findViewById<View>(R.id.alert_positive).performClick()
    }

    private fun sheet(activity: FileSpaceActivity, tag: String): Dialog {
        // The nullable cast lets the wait keep polling while no fragment has that tag yet.
        Host.waitUntil("sheet $tag") { (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    @Test
    fun foldersOpenWithBreadcrumbImagesOpenTheViewerAndVideosNeedVip() {
        val space = fileSpace(Host.NOT_VIP)
        val list = space.findViewById<RecyclerView>(R.id.rv_list)
        row(list, "演示视频.mp4")
        // Names are read only after the wait, so the list has been filled.
        assertEquals(listOf("照片", "演示视频.mp4"), names(list))

        row(list, "演示视频.mp4").performClick()
        // A non-VIP tap on a video opens the upgrade fragment rather than starting a player.
        Host.waitUntil("upgrade offer") { space.supportFragmentManager.findFragmentByTag("UpgradeVIPFragment") is UpgradeVIPFragment }

        row(list, "照片").performClick()
        val folder = Host.next(FileSpaceActivity::class.java)
        // Inside a subfolder the breadcrumb shows the path and the title shows the folder's own
        // name.
        assertEquals("文件>照片", folder.findViewById<TextView>(R.id.tv_indexed).text.toString())
        assertEquals("照片", folder.findViewById<TextView>(R.id.tv_title_name).text.toString())
        assertEquals(View.GONE, folder.findViewById<View>(R.id.tv_search).visibility)
        row(folder.findViewById(R.id.rv_list), "花朵.png").performClick()
        // The started intent is checked by class name, and its id extra holds the image's URL.
        Host.started().run {
            assertEquals("com.app.baselibrary.ui.PhotoDetailActivity", component!!.className)
            assertTrue(getStringExtra("id")!!.endsWith("/files/sample_flower.png"))
        }
        // the route opened with no extras is the root space under its own title
        ARouter.getInstance().build("/index/FileSpaceActivity").navigation()
        assertEquals("空间网盘", Host.next(FileSpaceActivity::class.java).findViewById<TextView>(R.id.tv_title_name).text.toString())
    }

    @Test
    fun vipPlaysVideos() {
        val space = fileSpace(Host.VIP)
        row(space.findViewById(R.id.rv_list), "演示视频.mp4").performClick()
        Host.started().run {
            assertEquals("com.app.baselibrary.ui.PlayerActivity", component!!.className)
            assertEquals("演示视频.mp4", getStringExtra("title"))
            assertTrue(getStringExtra("url")!!.endsWith("/files/sample_video.mp4"))
        }
    }

    @Test
    fun newFolderAsksAgainForATakenName() {
        // 照片 already exists in this account, so the first name given below clashes.
        val space = fileSpace(Host.VIP)
        val list = space.findViewById<RecyclerView>(R.id.rv_list)
        row(list, "照片")
        space.findViewById<View>(R.id.tv_add).performClick()
        sheet(space, "AddFileFragment").findViewById<View>(R.id.tv_wenjian).performClick()
        alert("新建文件夹").confirm("照片")
        // The clash opens a second alert whose edit field takes the replacement name.
        alert("文件夹名称重复").confirm("文档")
        row(list, "文档")
        // The new folder is listed ahead of 照片.
        assertEquals(listOf("文档", "照片"), names(list).take(2))
    }

    @Test
    fun detailSheetQueuesDownloadRenamesAndDeletes() {
        val space = fileSpace(Host.VIP)
        val list = space.findViewById<RecyclerView>(R.id.rv_list)
        row(list, "说明.txt").findViewById<View>(R.id.tv_detail).performClick()
        // The detail sheet is registered under the tag "FileSpaceActivity", the same tag the
        // search sheet uses below.
        var detail = sheet(space, "FileSpaceActivity")
        Host.waitUntil("details") { detail.findViewById<TextView>(R.id.tv_name).text == "说明.txt" }
        assertEquals("0KB", detail.findViewById<TextView>(R.id.tv_size).text.toString())

        detail.findViewById<View>(R.id.tv_dowlond).performClick()
        alert("已添加到下载列表")
        // single also asserts that exactly one download record is stored.
        val down = xUtils.findAll_type("down").single()
        assertTrue(down.save_name.endsWith("/files/sample_readme.txt"))
        assertEquals("说明.txt", down.file_name)
        // Queuing starts DownLoadService with status "begin".
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownLoadService::class.java.name, service.component!!.className)
        assertEquals("begin", service.getStringExtra("status"))
        // A second tap on the same file is refused with a toast, and no second record is stored.
        detail.findViewById<View>(R.id.tv_dowlond).performClick()
        assertEquals("下载失败,当前文件已经存在下载列表", ShadowToast.getTextOfLatestToast())
        assertEquals(1, xUtils.findAll_type("down").size)

        detail.findViewById<View>(R.id.tv_rename).performClick()
        alert("文件重命名").confirm("笔记.txt")
        // Waiting for the new name confirms the list reloaded after the rename.
        row(list, "笔记.txt")
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertFalse("说明.txt" in names(list))

        row(list, "笔记.txt").findViewById<View>(R.id.tv_detail).performClick()
        // The sheet is fetched again for the renamed row instead of reusing the earlier dialog.
        detail = sheet(space, "FileSpaceActivity")
        Host.waitUntil("details") { detail.findViewById<TextView>(R.id.tv_name).text == "笔记.txt" }
        detail.findViewById<View>(R.id.tv_delete).performClick()
        alert("删除选中文件?").confirm()
        // The wait also needs the video present, so a list that is still empty mid-reload does not
        // count as the row being gone.
        Host.waitUntil("row gone") { "笔记.txt" !in names(list) && "演示视频.mp4" in names(list) }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSheetOrScreenLeftBeforeItsAnswerTakesItsSpinnerAlong() {
        // True while any shown dialog is a ProgressDialog that is still showing.
        fun spinner() = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing }
        val space = fileSpace(Host.VIP)
        space.findViewById<View>(R.id.tv_add).performClick()
        sheet(space, "AddFileFragment").findViewById<View>(R.id.tv_wenjian).performClick()
        alert("新建文件夹").confirm("文档")
        // Right after confirming, the create request is still in flight, so the spinner is up.
        assertTrue(spinner())
        (space.supportFragmentManager.findFragmentByTag("AddFileFragment") as DialogFragment).dismiss()
        // Applies the dismissal now rather than on a later looper pass.
        space.supportFragmentManager.executePendingTransactions()
        Host.waitUntil("no request in flight") { Host.quiet() }
        // Once the answer has come back, the sheet's spinner must have gone with the sheet.
        assertFalse(spinner())

        space.findViewById<View>(R.id.tv_search).performClick()
        sheet(space, "FileSpaceActivity").findViewById<EditText>(R.id.et_search).run {
            setText("视频")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // Only create() is run on the search screen, so its request starts; the screen is then
        // destroyed before the answer.
        val results = Robolectric.buildActivity(FileSearchActivity::class.java, Host.started()).create()
        assertTrue(spinner())
        results.destroy()
        Host.waitUntil("no request in flight") { Host.quiet() }
        assertFalse(spinner())
    }

    @Test
    fun searchListsMatchesAndKeepsAHistoryThatCanBeCleared() {
        val space = fileSpace(Host.VIP)
        fun openSearch(): Dialog {
            space.findViewById<View>(R.id.tv_search).performClick()
            return sheet(space, "FileSpaceActivity")
        }
        var search = openSearch()
        val field = search.findViewById<EditText>(R.id.et_search)
        // Searching with an empty field is rejected with a toast and opens nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        field.setText("视频")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = Host.next(FileSearchActivity::class.java)
        // The also waits for the row before the names are read.
        assertEquals(listOf("演示视频.mp4"), names(results.findViewById<RecyclerView>(R.id.rv_list).also { row(it, "演示视频.mp4") }))

        search.findViewById<View>(R.id.tv_cancel).performClick()
        // Reopening the sheet shows the history, which now holds the earlier query.
        search = openSearch()
        val history = search.findViewById<RecyclerView>(R.id.rv_history)
        row(history, "视频").performClick()
        // Tapping a history entry starts the search with that text as its content extra.
        assertEquals("视频", Host.started().getStringExtra("content"))

        search.findViewById<View>(R.id.tv_delete).performClick()
        alert("是否清空历史搜索").confirm()
        // itemCount is used because an emptied list has no children that could show a clear.
        Host.waitUntil("history cleared") { history.adapter!!.itemCount == 0 }
    }
}
