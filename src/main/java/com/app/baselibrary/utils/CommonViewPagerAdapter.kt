package com.app.baselibrary.utils

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages are the given fragments, titled by titles at the same index. When bundles are given,
 * bundles[i] becomes the arguments of fragments[i].
 */
class CommonViewPagerAdapter(
        fm: FragmentManager?,
        private val fragments: List<Fragment>,
        private val titles: Array<out String?>,
        bundles: Array<out Bundle?>? = null
) : FragmentPagerAdapter(fm) {

    init {
        if (bundles != null) {
            for (i in fragments.indices) {
                fragments[i].arguments = bundles[i]
            }
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
