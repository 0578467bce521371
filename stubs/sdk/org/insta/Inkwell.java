// Stand-in for the org.insta photo filters (not the real library): "Inkwell" as a plain colour
// transform: black and white with a little more contrast.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Inkwell extends InstaFilter {

    public Inkwell(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0.0f, 1.15f, 1.0f, 1.0f, 1.0f, 0f);
    }
}
