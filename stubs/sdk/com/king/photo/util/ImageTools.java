// Stand-in for the bundled com.king.photo album picker (not the original code): bitmap scaling
// with android.graphics.Matrix.
package com.king.photo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageTools {

    private ImageTools() {
    }

    /** A new bitmap of bitmap scaled to width x height (each at least 1 pixel), filtered. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) Math.max(width, 1) / bitmap.getWidth(),
                (float) Math.max(height, 1) / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
