// Stand-in for the org.insta photo filters (not the real library): "Earlybird" as a plain colour
// transform: muted, warm and bright.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Earlybird extends InstaFilter {

    public Earlybird(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0.8f, 0.95f, 1.12f, 1.0f, 0.85f, 10f);
    }
}
