// Stand-in for the org.insta photo filters (not the real library): "Amaro" as a plain colour
// transform: brighter, a little more saturated and warm.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Amaro extends InstaFilter {

    public Amaro(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.15f, 1.05f, 1.05f, 1.0f, 0.95f, 12f);
    }
}
