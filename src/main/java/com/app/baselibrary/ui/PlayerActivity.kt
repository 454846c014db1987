/*
 * Shows a title and plays a video from a URL in a VideoView, with both values filled from intent
 * extras by ARouter's @Autowired injection.
 */
package com.app.baselibrary.ui

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.R
import com.app.baselibrary.base.BaseActivity
import com.app.baselibrary.utils.ExtraParam
import com.app.baselibrary.utils.RouterParams

/**
 * Plays a video: the title comes in the "title" extra, the URL in "url".
 */
@Route(path = RouterParams.Base.PLAYERACTIVITY)
class PlayerActivity : BaseActivity() {

    @JvmField
    @Autowired(name = ExtraParam.TITLE)
    var mTitle: String? = null

    @JvmField
    @Autowired(name = ExtraParam.URL)
    var mUrl: String? = null

    override fun layoutResID(): Int = R.layout.activity_player

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt(mTitle)
        val videoView = findViewById<VideoView>(R.id.video_view)
        // With no URL, the video view is left empty and nothing plays.
        mUrl?.let {
            videoView.setVideoURI(Uri.parse(it))
            videoView.start()
        }
    }

    override fun OnClickListener() {
    }
}
