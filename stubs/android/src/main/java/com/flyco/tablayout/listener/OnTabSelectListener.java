// Stand-in for FlycoTabLayout (OnTabSelectListener): a small replacement written for this
// project's callers, not the real library.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tap on a tab that was not selected. */
    void onTabSelect(int position);

    /** A tap on the tab already selected. */
    void onTabReselect(int position);
}
