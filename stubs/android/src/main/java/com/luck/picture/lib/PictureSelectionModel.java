// Stand-in for PictureSelector 2.x (PictureSelectionModel): a small replacement written for this
// project's callers, not the real library.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

/** The picker's settings, chained; forResult opens it. */
public class PictureSelectionModel {

    private final Activity mActivity;
    private final int mMimeType;
    private int mSelectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mMimeType = mimeType;
    }

    /** PictureConfig.SINGLE or PictureConfig.MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(mActivity, PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_MIME_TYPE, mMimeType);
        intent.putExtra(PictureConfig.EXTRA_SELECTION_MODE, mSelectionMode);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
