package com.app.baselibrary.utils

import android.app.Activity
import android.app.Application
import android.util.DisplayMetrics

/**
 * Screen adaptation: the density is set so that the design width (360dp) fills the screen width,
 * so layouts written in dp look the same on every screen.
 */
object Deity {

    /** Adapt by the screen width. */
    const val WIDTH = "width"

    private const val DESIGN_WIDTH = 360f
    private const val DESIGN_HEIGHT = 640f

    private var appDensity = 0f
    private var appScaledDensity = 0f

    /**
     * Records the system density and adapts the application's own metrics by width.
     */
    @JvmStatic
    fun setDensity(application: Application) {
        val metrics = application.resources.displayMetrics
        if (appDensity == 0f) {
            appDensity = metrics.density
            appScaledDensity = metrics.scaledDensity
        }
        apply(metrics, metrics.widthPixels / DESIGN_WIDTH)
    }

    /**
     * Adapts the activity (and application) metrics by the screen width (WIDTH) or else by its
     * height; scale multiplies the result (1 keeps the design size).
     */
    @JvmStatic
    fun setOrientation(activity: Activity, orientation: String, scale: Int) {
        val appMetrics = activity.application.resources.displayMetrics
        if (appDensity == 0f) {
            appDensity = appMetrics.density
            appScaledDensity = appMetrics.scaledDensity
        }
        val density = if (orientation == WIDTH) {
            appMetrics.widthPixels / DESIGN_WIDTH
        } else {
            appMetrics.heightPixels / DESIGN_HEIGHT
        } * scale
        apply(appMetrics, density)
        apply(activity.resources.displayMetrics, density)
    }

    private fun apply(metrics: DisplayMetrics, density: Float) {
        metrics.density = density
        // The font scale chosen by the user is kept.
        metrics.scaledDensity = density * (appScaledDensity / appDensity)
        metrics.densityDpi = (density * DisplayMetrics.DENSITY_DEFAULT).toInt()
    }
}
