// Stand-in for ImmersionBar (BarHide): a small replacement written for this project's callers, not
// the real library.
package com.gyf.immersionbar;

/** Which system bar ImmersionBar.hideBar hides. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
