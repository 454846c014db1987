// Stand-in for PictureSelector 2.x (PictureConfig): a small replacement written for this project's
// callers, not the real library.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** The request code the app's screens read the picker's result under. */
    public static final int CHOOSE_REQUEST = 188;

    /** Selection modes: one file, or any number. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** Intent extras between PictureSelector and PictureSelectorActivity. */
    public static final String EXTRA_MIME_TYPE = "picture.mime_type";
    public static final String EXTRA_SELECTION_MODE = "picture.selection_mode";
    public static final String EXTRA_RESULT_SELECTION = "picture.result_selection";

    private PictureConfig() {
    }
}
