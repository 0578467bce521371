// Stand-in for the org.insta photo filters (not the real library): "Hefe" as a plain colour
// transform: rich, warm, more contrast.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Hefe extends InstaFilter {

    public Hefe(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.25f, 1.2f, 1.1f, 1.0f, 0.9f, -5f);
    }
}
