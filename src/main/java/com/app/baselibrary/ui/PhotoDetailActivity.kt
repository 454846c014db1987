/*
 * Full-screen image viewer opened through the router: the image reference arrives as the "id"
 * extra, is injected into Img, and is loaded into img_detail with fit-center scaling, while
 * tapping the suoxiao frame closes the screen.
 */
package com.app.baselibrary.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.R
import com.app.baselibrary.utils.ExtraParam
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.RouterParams

@Route(path = RouterParams.Base.PATH_PHOTODETAILACTIVITY)
class PhotoDetailActivity : Activity() {
    /**
     * Exposed as a plain Java field so the generated injector can assign it directly instead of
     * through a setter.
     */
    @JvmField
    @Autowired(name = ExtraParam.ID)
    var Img: String? = null

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills Img from the intent; it must come before the image load below, or Img is still
        // null there.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_photo_detail)
        val suoxiao = findViewById<FrameLayout>(R.id.suoxiao)
        suoxiao.setOnClickListener { finish() }

        GlideImageUtil.loadFitCenterImage(baseContext, Img, findViewById<ImageView>(R.id.img_detail))
    }

}
