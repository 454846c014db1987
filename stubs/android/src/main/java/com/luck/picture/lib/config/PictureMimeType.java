// Stand-in for PictureSelector 2.x (PictureMimeType): a small replacement written for this
// project's callers, not the real library.
package com.luck.picture.lib.config;

/** The kinds of file the picker lists. */
public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    private PictureMimeType() {
    }
}
