// Stand-in for the org.insta photo filters (not the real library): "Walden" as a plain colour
// transform: washed-out yellow, bright.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Walden extends InstaFilter {

    public Walden(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.0f, 0.9f, 1.05f, 1.05f, 0.88f, 20f);
    }
}
