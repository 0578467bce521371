// Stand-in for the org.insta photo filters (not the real library): "Normal" leaves the colours as
// they are (identity colour matrix).
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

public class Normal extends InstaFilter {

    public Normal(Context context) {
        super(context);
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
