// Stand-in for RxPermissions (Permission): a small replacement written for this project's callers,
// not the real library.
package com.tbruyelle.rxpermissions2;

/** One permission and whether the app holds it. */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
