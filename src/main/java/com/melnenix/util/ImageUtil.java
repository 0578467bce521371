/*
 * Computes a square cell size from the screen width and writes it into the image view's layout
 * params.
 */
package com.melnenix.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes of the image cells in the two-column grids.
 */
public class ImageUtil {

	/**
	 * Layout params for a square cell that takes half of the screen width, less the view's own
	 * horizontal margins. The view's present params are reused so that they keep the type its
	 * parent expects.
	 */
	public static ViewGroup.LayoutParams getParams(Context context, ImageView imageView) {
		// For a 1080 px wide screen with 8 px left and right margins: 1080 / 2 = 540, less 16,
		// gives sides of 524 px.
		int side = context.getResources().getDisplayMetrics().widthPixels / 2;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// A view without params gets plain ones, which carry no margins, so the full half-width is
		// kept.
		if (params == null) {
			params = new ViewGroup.LayoutParams(side, side);
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			side -= margins.leftMargin + margins.rightMargin;
		}
		params.width = side;
		params.height = side;
		return params;
	}
}
