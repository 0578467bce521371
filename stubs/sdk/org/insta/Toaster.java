// Stand-in for the org.insta photo filters (not the real library): "Toaster" as a plain colour
// transform: hot orange, more contrast.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Toaster extends InstaFilter {

    public Toaster(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.1f, 1.2f, 1.2f, 0.95f, 0.8f, 10f);
    }
}
