package com.app.baselibrary.utils

/**
 * Folders on external storage, relative to its root.
 */
object SDCardPaths {
    /** Image cache, cleared from the settings screen. */
    const val imageCacheDir = "/wanpan/imageCache/"
}
