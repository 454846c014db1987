/*
 * Drives three viewer screens through the real UI against the stub server. First it logs in as the
 * VIP seed user and taps the first banner page, expecting a WebViewActivity. Then, in the file
 * space, it taps a video row, expecting the player, and finally opens a folder and taps an image,
 * expecting the photo viewer. Each screen is checked by its title text and by the URL its view was
 * given, built from the server's files base.
 */
package com.app.baselibrary

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.app.baselibrary.ui.PhotoDetailActivity
import com.app.baselibrary.ui.PlayerActivity
import com.app.baselibrary.ui.WebViewActivity
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import com.app.index.entity.FileEntity
import com.app.index.ui.adapter.FileAdapter
import com.app.index.ui.page.index.FileSpaceActivity
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The web page from a home banner, the player from a video and the photo viewer from an image. */
@RunWith(AppTestRunner::class)
class ViewersTest {

    /**
     * Every viewer is expected to show its title in tv_title_name.
     */
    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.tv_title_name).text.toString()

    /** Taps the row of the file named [name] once the folder's list has loaded. */
    private fun tapFile(screen: FileSpaceActivity, name: String) {
        // The list fills asynchronously from the server, so the wait repeats the lookup until the
        // row exists.
        val list = screen.findViewById<RecyclerView>(com.app.index.R.id.rv_list)
        var row: View? = null
        Host.waitUntil("row $name") {
            val i = (list.adapter as FileAdapter).data.indexOfFirst { (it as FileEntity).file_name == name }
            // findViewHolderForAdapterPosition returns null until the row is bound, so a matching
            // item that is not laid out yet counts as not found and the wait goes on.
            row = if (i < 0) null else list.findViewHolderForAdapterPosition(i)?.itemView
            row != null
        }
        row!!.performClick()
    }

    @Test
    fun bannerVideoAndImageOpenTheirViewers() {
        // Host.login closes the update offer before returning, so the banner is reachable.
        val main = Host.login(Host.VIP)
        // The banner's pages are taken to be the ViewPager that is the XBanner's first child.
        val pages = main.findViewById<XBanner>(com.app.cloud.R.id.xbanner).getChildAt(0) as ViewPager
        Host.waitUntil("banner pages") { pages.childCount > 0 }
        pages.getChildAt(0).performClick()
        val web = Host.next(WebViewActivity::class.java)
        // Media URLs sit beside the API base: a base ending in "api/" becomes the same prefix
        // ending in "files/".
        val files = Host.server.baseUrl().removeSuffix("api/") + "files/"
        assertEquals("欢迎使用空间网盘", title(web))
        assertEquals(files + "welcome.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        main.findViewById<View>(com.app.cloud.R.id.tv_file_space).performClick()
        // root stays in use for the video and folder taps below; each viewer is built as a
        // separate activity.
        val root = Host.next(FileSpaceActivity::class.java)
        tapFile(root, "演示视频.mp4")
        val player = Host.next(PlayerActivity::class.java)
        assertEquals("演示视频.mp4", title(player))
        assertEquals(files + "sample_video.mp4", shadowOf(player.findViewById<VideoView>(R.id.video_view)).videoURIString)

        // Tapping a folder row opens another FileSpaceActivity for that folder, and the image is
        // tapped there.
        tapFile(root, "照片")
        tapFile(Host.next(FileSpaceActivity::class.java), "风景.png")
        val photo = Host.next(PhotoDetailActivity::class.java)
        // Img holds the URL the photo viewer was started with.
        assertEquals(files + "sample_landscape.png", photo.Img)
        // The suoxiao button is expected to close the viewer.
        photo.findViewById<View>(R.id.suoxiao).performClick()
        assertTrue(photo.isFinishing)
    }
}
