package com.app.baselibrary.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads an image (URL string, File, ...) into an ImageView with Glide. A null view does nothing;
 * a null context falls back to the view's own.
 */
object GlideImageUtil {

    @JvmStatic
    fun loadCenterCropImage(context: Context?, url: Any?, imageView: ImageView?) {
        if (imageView == null) return
        Glide.with(context ?: imageView.context).load(url).apply(RequestOptions().centerCrop()).into(imageView)
    }

    @JvmStatic
    fun loadFitCenterImage(context: Context?, url: Any?, imageView: ImageView?) {
        if (imageView == null) return
        Glide.with(context ?: imageView.context).load(url).apply(RequestOptions().fitCenter()).into(imageView)
    }
}
