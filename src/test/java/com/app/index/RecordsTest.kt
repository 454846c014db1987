/*
 * Tests for the records tab and its delete screen. loginWithLogs calls the API to create upload,
 * download and view records, then switches to the records tab. rows reduces each row to a title
 * suffix and file name. shows polls until those rows match and no request is in flight, reading
 * the current page anew on each poll since tab changes replace it. The tall h2000dp qualifier lets
 * every row be laid out as a RecyclerView child, which rows and click read.
 */
package com.app.index

import android.app.Activity
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.ui.PhotoDetailActivity
import com.app.baselibrary.utils.db.FileReq
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.cloud.ui.fragment.RecordSubFragment
import com.app.index.ui.adapter.DeleteFileAdapter
import com.app.index.ui.page.index.FileSpaceActivity
import com.app.index.ui.page.record.DeleteRecordActivity
import com.app.index.ui.page.record.MoreActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The records tab, its pages, search, open items, "more" and the delete screen. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h2000dp")
class RecordsTest {

    /** Logs in, then: folder 旅行 and 海边.png in it uploaded, 风景.png downloaded, then looked at. */
    private fun loginWithLogs(): Activity {
        val main = Host.login()
        val api = IndexApp.instance.service
        // Uploads the folder at pid "0"; its returned file_id is the parent for the image below.
        val folder = api.upDownFile(FileReq().apply { type = "up"; pid = "0"; file_name = "旅行"; ext = "" }).blockingGet().data!!
        api.upDownFile(FileReq().apply {
            type = "up"; pid = folder.file_id.toString(); file_name = "海边.png"; ext = "png"; save_name = "sample_landscape.png"
        }).blockingGet()
        // A download record for the stored image; the listing then finds 风景.png, and getFileById
        // on it adds the view record.
        api.upDownFile(FileReq().apply { type = "down"; save_name = "sample_landscape.png" }).blockingGet()
        val image = api.getFileList("1", "100").blockingGet().data!!.first { it.file_name == "风景.png" }
        api.getFileById(image.file_id.toString()).blockingGet()
        // The tab is opened only after the records exist, so its first fetch lists them.
        main.findViewById<View>(com.app.cloud.R.id.rb_tab_order).performClick()
        return main
    }

    /** The rows [list] shows, as "title name". */
    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.tv_file_name) != null }
        .map { "${it.findViewById<TextView>(R.id.tv_title_name).text.takeLast(4)} ${it.findViewById<TextView>(R.id.tv_file_name).text}" }

    private fun page(main: Activity): RecyclerView {
        val pager = main.findViewById<ViewPager>(com.app.cloud.R.id.vp_visitor_container)
        // instantiateItem is used to obtain the current page's RecordSubFragment from the pager's
        // adapter.
        val page = pager.adapter!!.instantiateItem(pager, pager.currentItem) as RecordSubFragment
        return page.view!!.findViewById(com.app.cloud.R.id.rv_list)
    }

    /** Waits for [expected] with no request in flight: every page refetches on each tab change, and a
     *  late answer to an older filter would replace a newer one. */
    private fun shows(list: () -> RecyclerView, vararg expected: String) {
        try {
            Host.waitUntil("rows ${expected.toList()}") {
                // quiet is sampled before the looper runs, so a match after idling means no answer
                // was still pending that could replace the rows.
                val quiet = Host.quiet()
                shadowOf(Looper.getMainLooper()).idle()
                quiet && rows(list()) == expected.toList()
            }
        } catch (e: AssertionError) {
            // On a failed wait, this comparison shows the expected and actual rows.
            assertEquals(expected.toList(), rows(list()))
        }
    }

    /**
     * Clicks view id inside the first row whose file name matches; the test fails if no row
     * matches.
     */
    private fun click(list: RecyclerView, name: String, id: Int) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_file_name)?.text == name }.findViewById<View>(id).performClick()

    @Test
    fun recordsTabListsEachPageSearchesAndOpensItems() {
        val main = loginWithLogs()
        // Newest first: the reverse of the order loginWithLogs creates them.
        val all = arrayOf("浏览图片 风景.png", "下载图片 风景.png", "上传图片 海边.png", "传文件夹 旅行")
        shows({ page(main) }, *all)

        val search = main.findViewById<EditText>(com.app.cloud.R.id.et_search)
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        search.setText("风景")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shows({ page(main) }, "浏览图片 风景.png", "下载图片 风景.png")
        click(page(main), "风景.png", R.id.ll_1)
        val photo = Host.next(PhotoDetailActivity::class.java)
        // The image URL is the server's address up to "/api" followed by the file path.
        assertEquals(Host.server.baseUrl().substringBefore("/api") + "/files/sample_landscape.png", photo.Img)
        // Clearing the field alone brings every record back.
        search.setText("")
        shows({ page(main) }, *all)

        // ll_1 on a folder row opens it in the file space, and tv_all opens MoreActivity for it.
        click(page(main), "旅行", R.id.ll_1)
        val space = Host.next(FileSpaceActivity::class.java)
        Host.waitUntil("folder listed") { Host.screen(space).any { it.endsWith("海边.png") } }
        click(page(main), "旅行", R.id.tv_all)
        val more = Host.next(MoreActivity::class.java)
        Host.waitUntil("more listed") { Host.screen(more).any { it == "tv_title: 海边.png" } }
        // with no id it lists the root's files
        ARouter.getInstance().build("/index/MoreActivity").navigation()
        val root = Host.next(MoreActivity::class.java)
        Host.waitUntil("root listed") { Host.screen(root).any { it == "tv_title: 旅行" } }

        val tabs = main.findViewById<ViewGroup>(com.app.cloud.R.id.CommonTabLayout)
        // Tab children 1 to 3 filter to uploads, downloads and views.
        tabs.getChildAt(1).performClick()
        shows({ page(main) }, "上传图片 海边.png", "传文件夹 旅行")
        tabs.getChildAt(2).performClick()
        shows({ page(main) }, "下载图片 风景.png")
        tabs.getChildAt(3).performClick()
        shows({ page(main) }, "浏览图片 风景.png")
    }

    @Test
    fun deleteScreenDeletesSelectedRowsAndReloads() {
        val main = loginWithLogs()
        shows({ page(main) }, "浏览图片 风景.png", "下载图片 风景.png", "上传图片 海边.png", "传文件夹 旅行")
        main.findViewById<View>(com.app.cloud.R.id.img_delete).performClick()
        val delete = Host.next(DeleteRecordActivity::class.java)
        val list = delete.findViewById<RecyclerView>(R.id.rv_list)
        shows({ list }, "浏览图片 风景.png", "下载图片 风景.png", "上传图片 海边.png", "传文件夹 旅行")
        val gray = delete.findViewById<View>(R.id.tv_delete_gray)
        val orange = delete.findViewById<View>(R.id.tv_delete_organge)
        // The gray button shows until a row is checked; then the orange one takes its place.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(gray.visibility, orange.visibility))

        click(list, "海边.png", R.id.img_check)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(gray.visibility, orange.visibility))
        orange.performClick()
        shows({ list }, "浏览图片 风景.png", "下载图片 风景.png", "传文件夹 旅行")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // The deletion is also reflected on the records tab.
        shows({ page(main) }, "浏览图片 风景.png", "下载图片 风景.png", "传文件夹 旅行")

        // tv_right selects every row, and its label changes to 反选; deleting then empties both
        // lists.
        delete.findViewById<View>(R.id.tv_right).performClick()
        assertEquals("反选", delete.findViewById<TextView>(R.id.tv_right).text)
        orange.performClick()
        shows({ list })
        shows({ page(main) })

        // a new log, fetched by tapping the empty list, then "删除全部" clears it and closes the screen
        IndexApp.instance.service.upDownFile(FileReq().apply { type = "down"; save_name = "sample_video.mp4" }).blockingGet()
        (list.adapter as DeleteFileAdapter).emptyView.performClick()
        shows({ list }, "下载视频 演示视频.mp4")
        delete.findViewById<View>(R.id.tv_delete_all).performClick()
        // Deleting everything asks for confirmation and then closes the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_positive).performClick()
        Host.waitUntil("delete screen closed") { delete.isFinishing }
    }
}
