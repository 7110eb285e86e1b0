/*
 * Process-wide static holder for the loader's foreground and background bitmaps. The fields are
 * public as well as exposed through accessors, and each stays null until set.
 */
package com.alvarel.sdkone.offerwall;

import android.graphics.Bitmap;

public final class LoaderBitmaps {
    public static Bitmap loaderForegroundBitmap;
    public static Bitmap loaderBackgroundBitmap;

    public static Bitmap getLoaderBackgroundBitmap() {
        return loaderBackgroundBitmap;
    }

    public static void setLoaderBackgroundBitmap(Bitmap bitmap) {
        loaderBackgroundBitmap = bitmap;
    }

    public static Bitmap getLoaderForegroundBitmap() {
        return loaderForegroundBitmap;
    }

    public static void setLoaderForegroundBitmap(Bitmap bitmap) {
        loaderForegroundBitmap = bitmap;
    }
}
