// Stand-in for the org.insta photo filters (not the real library): "Hudson" as a plain colour
// transform: cool blue, more contrast.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Hudson extends InstaFilter {

    public Hudson(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.1f, 1.1f, 0.92f, 1.0f, 1.12f, 5f);
    }
}
