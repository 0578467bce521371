// Stand-in for the org.insta photo filters (not the real library): "Filter1977" as a plain colour
// transform: rosy, faded retro.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Filter1977 extends InstaFilter {

    public Filter1977(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0.85f, 0.95f, 1.15f, 0.95f, 1.05f, 15f);
    }
}
