/*
 * Walks a view tree depth-first and gives each SwipeRefreshLayout the primary colour. It does not
 * descend into a SwipeRefreshLayout, so one nested inside another is left untinted.
 */
package com.app.baselibrary.base

import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup

import com.app.baselibrary.R

/**
 * desc   : 辅助类
 */

class BaseHelper {
    companion object {

        fun initSwipeRefreshLayoutColor(view: View) {
            // Looked up again at every level of the recursion.
            val color = ContextCompat.getColor(view.context, R.color.colorPrimary)
            if (view is SwipeRefreshLayout) {
                view.setColorSchemeColors(color)
            } else if (view is ViewGroup) {
                val count = view.childCount
                for (i in 0 until count) {
                    initSwipeRefreshLayoutColor(view.getChildAt(i))
                }
            }
        }

    }
}
