/*
 * Blurs the picture an ImageView shows and puts the result back into the view. The drawable is
 * turned into a bitmap and passed with the radius to UtilBlurBitmap.blurBitmap. A null result
 * leaves the first variant's view unchanged; the second variant paints a color over the blur, or
 * on null clears the image and shows that color.
 */
package com.app.baselibrary.utils.bamboy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class UtilBitmap {

    /**
     * Returns the backing bitmap of a BitmapDrawable when it has one, otherwise draws the drawable
     * into a new ARGB_8888 bitmap of its intrinsic size; a drawable without one, such as a
     * ColorDrawable reporting -1, gets a 1x1 bitmap so createBitmap never sees a size of zero or
     * below.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null)
                return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds start empty, so without this the drawable would paint nothing onto the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void blurImageView(Context context, ImageView imageView, float radius) {
        Bitmap bitmap = UtilBlurBitmap.blurBitmap(context, drawableToBitmap(imageView.getDrawable()), radius);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void blurImageView(Context context, ImageView imageView, float radius, int backgroundColor) {
        Bitmap bitmap = UtilBlurBitmap.blurBitmap(context, drawableToBitmap(imageView.getDrawable()), radius);
        if (bitmap != null) {
            imageView.setImageDrawable(coverColor(context, bitmap, backgroundColor));
        } else {
            imageView.setImageBitmap(null);
            imageView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Draws into the given bitmap itself, not a copy; zero radii make a plain rectangle over the
     * whole bitmap, so the color's alpha decides how much of the picture still shows.
     */
    public static Drawable coverColor(Context context, Bitmap mBitmap, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        RectF rectF = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawRoundRect(rectF, 0, 0, paint);
        BitmapDrawable mDrawable = new BitmapDrawable(context.getResources(), mBitmap);
        return mDrawable;
    }

}
