// Stand-in for the org.insta photo filters (not the real library): "Valencia" as a plain colour
// transform: faded warm.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Valencia extends InstaFilter {

    public Valencia(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.0f, 0.95f, 1.12f, 1.0f, 0.95f, 6f);
    }
}
