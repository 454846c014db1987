// Stand-in for ImmersionBar (SimpleImmersionFragment): a small replacement written for this
// project's callers, not the real library.
package com.gyf.immersionbar.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that sets up the status bar through initImmersionBar() once its view is created, and
 * again each time it is shown after being hidden.
 */
public abstract class SimpleImmersionFragment extends Fragment {

    public abstract void initImmersionBar();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initImmersionBar();
        }
    }
}
