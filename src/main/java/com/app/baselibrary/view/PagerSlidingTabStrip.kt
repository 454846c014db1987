package com.app.baselibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Tabs for a ViewPager: one equal-width tab per page, titled by the adapter's page titles. A tap
 * on a tab shows its page; the current tab is coloured and underlined.
 */
class PagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private val selectedColor = 0xFFFF873D.toInt()
    private val normalColor = 0xFF333333.toInt()
    private val indicatorHeight = 2 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pager: ViewPager? = null

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
        paint.color = selectedColor
    }

    /** Builds the tabs from the pager's adapter, which must be set first. */
    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        removeAllViews()
        val adapter = viewPager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.textSize = 15f
            tab.setOnClickListener { viewPager.currentItem = i }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabs()
            }
        })
        updateTabs()
    }

    private fun updateTabs() {
        val current = pager?.currentItem ?: 0
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == current) selectedColor else normalColor)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = getChildAt(pager?.currentItem ?: return) ?: return
        canvas.drawRect(tab.left.toFloat(), height - indicatorHeight, tab.right.toFloat(), height.toFloat(), paint)
    }
}
