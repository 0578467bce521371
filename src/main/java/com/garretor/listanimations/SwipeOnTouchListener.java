/*
 * A View touch listener that can also report whether a swipe is in progress.
 */
package com.garretor.listanimations;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {
	
	/**
	 * @return true if we're swiping
	 */
	public boolean isSwiping();
}
