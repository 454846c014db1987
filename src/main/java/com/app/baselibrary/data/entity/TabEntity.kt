/*
 * Adapts a plain title string to the tab layout's CustomTabEntity contract and reports no icons.
 */
package com.app.baselibrary.data.entity

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab: no icons (0).
 */
class TabEntity(private val title: String) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
