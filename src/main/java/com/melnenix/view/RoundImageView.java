/*
 * Adds nothing to CircularImage. Only the XML-inflation constructor exists, so it cannot be built
 * in code from a context alone.
 */
package com.melnenix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenix.widget.CircularImage;

/**
 * Round ImageView for the user centre's avatar: drawn like CircularImage.
 */
public class RoundImageView extends CircularImage {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
