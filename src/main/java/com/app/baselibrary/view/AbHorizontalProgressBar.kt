/*
 * Draws a rounded grey track with a proportional rounded fill on top. setProgress and
 * setFillColors store state and call invalidate, so onDraw repaints with the new values.
 */
package com.app.baselibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal progress bar (0..100) with round ends: a grey track and a fill drawn with the
 * fill colours as a left-to-right gradient.
 */
class AbHorizontalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs) {

    private val max = 100
    private var mProgress = 0
    /**
     * The default is two identical colours, so the gradient draws as one solid colour.
     */
    private var fillColors = intArrayOf(-30915, -30915)
    private val trackColor = 0xFFEEEEEE.toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setFillColors(colors: IntArray) {
        fillColors = colors
        invalidate()
    }

    /** Sets the progress, kept within 0..100. */
    fun setProgress(progress: Int) {
        mProgress = progress.coerceIn(0, max)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        // The shader is cleared first, because a gradient left from the last fill would override
        // the track colour.
        paint.shader = null
        paint.color = trackColor
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paint)

        // For example, a width of 300 and progress of 40 give a 120px fill. At 0, only the track
        // is drawn.
        val fillWidth = width * mProgress / max.toFloat()
        if (fillWidth <= 0f) return
        if (fillColors.size >= 2) {
            paint.shader = LinearGradient(0f, 0f, fillWidth, 0f, fillColors, null, Shader.TileMode.CLAMP)
        } else if (fillColors.size == 1) {
            paint.color = fillColors[0]
        }
        rect.set(0f, 0f, fillWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
