// Stand-in for the org.insta photo filters (not the real library): "Brannan" as a plain colour
// transform: high contrast, slightly muted and warm.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Brannan extends InstaFilter {

    public Brannan(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0.9f, 1.3f, 1.05f, 1.0f, 0.9f, 0f);
    }
}
