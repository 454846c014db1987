// Stand-in for RxPermissions: a small replacement written for this project's callers, not the real
// library. It asks no one: it reports the grant state each permission has now.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /** The fragment must be attached. */
    public RxPermissions(Fragment fragment) {
        mActivity = fragment.getActivity();
    }

    /** Emits one Permission per name, in order, when subscribed. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(name -> new Permission(name,
                ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED));
    }
}
