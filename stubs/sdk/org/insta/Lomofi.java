// Stand-in for the org.insta photo filters (not the real library): "Lomofi" as a plain colour
// transform: very saturated, high contrast, darker.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Lomofi extends InstaFilter {

    public Lomofi(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.4f, 1.3f, 1.0f, 1.0f, 1.0f, -10f);
    }
}
