// Stand-in for the org.insta photo filters (not the real library): "Nashville" as a plain colour
// transform: pink pastel, bright.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Nashville extends InstaFilter {

    public Nashville(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0.9f, 0.95f, 1.1f, 0.98f, 1.06f, 20f);
    }
}
