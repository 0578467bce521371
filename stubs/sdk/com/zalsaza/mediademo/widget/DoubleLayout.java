// Stand-in for the live SDK's media demo code (not the real demo): a layout for two video views;
// the screens only declare a field of this type, so it is a plain LinearLayout here.
package com.zalsaza.mediademo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DoubleLayout extends LinearLayout {

    public DoubleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
