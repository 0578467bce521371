// Stand-in for the org.insta photo filters (not the real library): "Sierra" as a plain colour
// transform: faded, soft and slightly warm.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Sierra extends InstaFilter {

    public Sierra(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0.85f, 0.9f, 1.05f, 1.0f, 0.95f, 15f);
    }
}
