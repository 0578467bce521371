/*
 * Adds no behaviour to RelativeLayout: the three constructors pass straight through. The (Context,
 * AttributeSet) one is the one XML inflation calls.
 */
package com.melnenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the live screens (id keyboardLayout1), which slide their chat input above the
 * soft keyboard. The screens use it only as a RelativeLayout.
 */
public class KeyboardLayout extends RelativeLayout {

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
