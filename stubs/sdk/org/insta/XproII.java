// Stand-in for the org.insta photo filters (not the real library): "XproII" as a plain colour
// transform: strong contrast and saturation, yellow cast.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class XproII extends InstaFilter {

    public XproII(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1.3f, 1.25f, 1.05f, 1.05f, 0.85f, 0f);
    }
}
