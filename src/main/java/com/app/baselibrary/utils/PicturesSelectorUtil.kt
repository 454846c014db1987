package com.app.baselibrary.utils

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

/**
 * Opens the file picker. The result comes back to the activity's onActivityResult under
 * PictureConfig.CHOOSE_REQUEST (188), read with PictureSelector.obtainMultipleResult.
 */
object PicturesSelectorUtil {

    /**
     * Several files: type 1 lists photos, 2 lists videos.
     */
    fun chooseMulitPhotos(activity: Activity?, type: Int) {
        PictureSelector.create(activity)
                .openGallery(if (type == 2) PictureMimeType.ofVideo() else PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * One photo (the avatar). The picker does not crop: enableCrop and circleCrop have no effect
     * (the only caller passes false for both).
     */
    fun chooseSinglePhotos(activity: Activity?, enableCrop: Boolean, circleCrop: Boolean) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}
