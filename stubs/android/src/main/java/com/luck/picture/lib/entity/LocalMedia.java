// Stand-in for PictureSelector 2.x (LocalMedia): a small replacement written for this project's
// callers, not the real library.
package com.luck.picture.lib.entity;

/** A file chosen in the picker. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file's absolute path. */
    public String getPath() {
        return path;
    }
}
