/*
 * Keeps one static Volley RequestQueue: init builds it from the context, a second call replaces
 * it, and getRequestQueue throws IllegalStateException rather than return null when init has not
 * run.
 */
package com.melnenix.awesomecollage.images;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Volley request queue behind the image loader of ImageCacheManager. init is called once from
 * UILApplication before the image cache is created.
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestManager.init(Context) was not called");
		}
		return mRequestQueue;
	}
}
