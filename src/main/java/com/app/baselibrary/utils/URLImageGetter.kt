/*
 * Supplies images for HTML rendered into a TextView. getDrawable returns an empty holder at once,
 * and a Glide bitmap load fills it later, sized to fit the TextView's content width. Drawing
 * always goes to whichever bitmap the holder currently wraps.
 */
package com.app.baselibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Image getter for Html.fromHtml: each <img> gets an empty drawable at once, which Glide fills
 * when the image arrives (scaled down to the TextView's width); the text is then set again so
 * the TextView lays out the image.
 */
class URLImageGetter(private val context: Context?, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = UrlDrawable()
        Glide.with(context ?: textView.context).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                var width = resource.width
                var height = resource.height
                val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
                // Images are only scaled down: a 1200x800 bitmap with 600px of space becomes
                // 600x400. If the view is not measured yet (maxWidth 0 or less) or the image is
                // narrower, the original size is kept.
                if (maxWidth in 1 until width) {
                    height = height * maxWidth / width
                    width = maxWidth
                }
                val drawable = BitmapDrawable(textView.resources, resource)
                drawable.setBounds(0, 0, width, height)
                holder.drawable = drawable
                holder.setBounds(0, 0, width, height)
                // Setting the text again makes the TextView lay out once more, now using the
                // holder's real bounds. Without it, the image keeps the holder's initial zero-size
                // bounds.
                textView.text = textView.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                holder.drawable = null
            }
        })
        return holder
    }

    private class UrlDrawable : Drawable() {
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
