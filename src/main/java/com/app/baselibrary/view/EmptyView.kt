/*
 * A full-size centred container holding one grey 14sp message, padded 40dp above and below.
 */
package com.app.baselibrary.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shown in place of a list that has no rows: a centred "暂无数据".
 */
class EmptyView(context: Context) : LinearLayout(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        // This converts 40dp to pixels, for example 120px at density 3.
        val padding = (40 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        val text = TextView(context)
        text.text = "暂无数据"
        text.textSize = 14f
        text.setTextColor(0xFF999999.toInt())
        addView(text)
    }
}
