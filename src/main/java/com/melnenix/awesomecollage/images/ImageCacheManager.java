/*
 * Builds the process-wide Volley ImageLoader and the cache it checks before any network request.
 * getInstance gives the single manager, and init picks a disk or memory cache of cacheSize bytes
 * and wires it to the queue from RequestManager. init must run after RequestManager.init, because
 * it reads the queue at once, and before getImageLoader, which returns null until then. A second
 * init replaces both the cache and the loader, so loaders fetched earlier keep using the old
 * cache.
 */
package com.melnenix.awesomecollage.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;

/**
 * Volley ImageLoader with either a disk cache (in the app's cache directory, below uniqueName) or
 * a memory cache, each limited to the given size in bytes. The request queue comes from
 * RequestManager, which must be initialised first.
 */
public class ImageCacheManager {

	private static final String TAG = "ImageCacheManager";

	public enum CacheType {
		DISK, MEMORY
	}

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;

	private ImageCache mImageCache;

	/**
	 * Lazy and synchronized, so concurrent first calls still share one manager; init itself is not
	 * synchronized.
	 */
	public static synchronized ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	public void init(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		switch (type) {
		case DISK:
			// uniqueName names a directory below the app's cache directory (UILApplication passes
			// its package code path, which can be null where no APK is installed, e.g. Robolectric).
			File dir = new File(context.getCacheDir(), uniqueName != null ? uniqueName : "images");
			mImageCache = new DiskImageCache(dir, cacheSize, compressFormat, quality);
			break;
		case MEMORY:
		default:
			mImageCache = new MemoryImageCache(cacheSize);
			break;
		}
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), mImageCache);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/** Bitmaps kept in memory, at most maxBytes in all. */
	private static class MemoryImageCache extends LruCache<String, Bitmap> implements ImageCache {

		MemoryImageCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are counted in bytes, so maxBytes caps the real pixel memory: a 400×300
			// ARGB_8888 bitmap weighs 480,000 bytes, and a 4,194,304-byte cache holds eight of
			// them before the least recently used one is evicted.
			return value.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}

	/** Bitmaps compressed into files (LRU, at most maxBytes), named by the MD5 of the cache key. */
	private static class DiskImageCache implements ImageCache {

		private LruDiskCache mDiskCache;

		DiskImageCache(File dir, int maxBytes, Bitmap.CompressFormat format, int quality) {
			try {
				dir.mkdirs();
				mDiskCache = new LruDiskCache(dir, new Md5FileNameGenerator(), maxBytes);
				mDiskCache.setCompressFormat(format);
				mDiskCache.setCompressQuality(quality);
			} catch (IOException e) {
				// Without a usable directory every lookup misses and images come from the network.
				Log.e(TAG, "disk cache unavailable: " + e.getMessage());
			}
		}

		@Override
		public Bitmap getBitmap(String url) {
			if (mDiskCache == null) {
				return null;
			}
			// A key that was never saved, or whose file has been removed, is a miss; decodeFile
			// also gives null for an unreadable file, which counts as a miss as well.
			File file = mDiskCache.get(url);
			if (file == null || !file.exists()) {
				return null;
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			if (mDiskCache == null) {
				return;
			}
			try {
				// save compresses the bitmap with the format and quality set in the constructor.
				mDiskCache.save(url, bitmap);
			} catch (IOException e) {
				Log.e(TAG, "disk cache write failed: " + e.getMessage());
			}
		}
	}
}
