// Stand-in for the bundled com.king.photo album picker (not the original code): the pictures picked
// in AlbumActivity, shared with GalleryActivity and FilterActivity, and a helper that makes a
// smaller JPEG copy of a large picture before upload (android.graphics.BitmapFactory).
package com.king.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BimpImage {

    /** Pictures are sent at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 800;
    private static final int JPEG_QUALITY = 85;

    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    private BimpImage() {
    }

    /**
     * Writes a copy of the picture at path scaled to at most MAX_SIDE pixels on its longer side,
     * beside it as "<path>_small.jpg", and returns that path. Returns null when the picture is
     * already small enough or cannot be read or written: then the original is to be used.
     */
    public static String getSmallPhoto(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= MAX_SIDE) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longer / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(path, opts);
        if (sampled == null) {
            return null;
        }
        float scale = (float) MAX_SIDE / Math.max(sampled.getWidth(), sampled.getHeight());
        Bitmap small = scale < 1f
                ? ImageTools.zoomBitmap(sampled, Math.round(sampled.getWidth() * scale),
                        Math.round(sampled.getHeight() * scale))
                : sampled;
        String smallPath = path + "_small.jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(smallPath));
            small.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return smallPath;
        } catch (IOException e) {
            Log.e("BimpImage", "getSmallPhoto: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (small != sampled) {
                small.recycle();
            }
            sampled.recycle();
        }
    }
}
