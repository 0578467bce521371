// Stand-in for the org.insta photo filters (not the real library): "Rise" as a plain colour
// transform: soft, bright and golden.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Rise extends InstaFilter {

    public Rise(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.05f, 0.9f, 1.08f, 1.03f, 0.92f, 18f);
    }
}
