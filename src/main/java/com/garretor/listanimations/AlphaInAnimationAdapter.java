/*
 * Decorates a BaseAdapter so each list item fades in. It hands AnimationAdapter a 100 ms delay, a
 * 300 ms duration and one alpha animator per view.
 */
package com.garretor.listanimations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 100;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return 300;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Animates the view's alpha property from fully transparent 0 to opaque 1.
        return new Animator[] { ObjectAnimator.ofFloat(view, "alpha", 0f, 1f) };
    }
}
