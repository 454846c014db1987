// Stand-in for FlycoTabLayout (CustomTabEntity): a small replacement written for this project's
// callers, not the real library.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: its title and its icons (0 for none). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
