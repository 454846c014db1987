/*
 * Captures an Activity's screen as a bitmap. getScreenshot reads the decor view's drawing cache
 * and crops off the rows above the content area, measured by getOtherHeight; getDrawing copies the
 * drawing cache of the content frame's first child. Each method prints any exception and returns
 * null instead.
 */
package com.app.baselibrary.utils.bamboy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class UtilScreenCapture {
    //获取其他布局（比如状态栏的高度）
    private static int getOtherHeight(Window window) {
        // The sum always equals the content view's top: a frame top of 72 and a content top of 200
        // give a title bar of 128 and a result of 200. Any exception, such as a missing content
        // view, yields 0, so nothing is cropped.
        Rect frame = new Rect();
        try {
            View decorView = window.getDecorView();
            decorView.getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            int titleBarHeight = contentViewTop - statusBarHeight;
            return statusBarHeight + titleBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap getScreenshot(Activity activity) {
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            Bitmap decorViewBitmap = decorView.getDrawingCache();
            int statusBarHeight = getOtherHeight(window);
            // Keeps the rows below the offset: a 1080x1920 cache with an offset of 200 becomes a
            // 1080x1720 bitmap starting at row 200.
            Bitmap decorBitmap = Bitmap.createBitmap(decorViewBitmap, 0,
                    statusBarHeight, decorViewBitmap.getWidth(),
                    decorViewBitmap.getHeight() - statusBarHeight);
            // The crop is a copy, so the cache can be disabled and its bitmap released.
            decorView.setDrawingCacheEnabled(false);
            return decorBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getDrawing(Activity activity) {
        try {
            ViewGroup view = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            View root = view.getChildAt(0);
            root.setDrawingCacheEnabled(true);
            // The copy is made while the cache is still enabled, since disabling it right after
            // releases the cached bitmap.
            Bitmap viewBitmap = Bitmap.createBitmap(root.getDrawingCache());
            root.setDrawingCacheEnabled(false);
            return viewBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
