// Stand-in for the org.insta photo filters (not the real library): "Sutro" as a plain colour
// transform: muted, darker, purple-brown.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Sutro extends InstaFilter {

    public Sutro(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0.7f, 1.15f, 1.05f, 0.95f, 1.0f, -20f);
    }
}
