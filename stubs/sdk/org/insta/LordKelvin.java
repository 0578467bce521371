// Stand-in for the org.insta photo filters (not the real library): "LordKelvin" as a plain colour
// transform: saturated orange-yellow.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class LordKelvin extends InstaFilter {

    public LordKelvin(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.2f, 1.1f, 1.2f, 1.05f, 0.75f, 5f);
    }
}
