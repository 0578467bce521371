// Stand-in for the org.insta photo filters (not the real library): each named filter is a plain
// colour transform (android.graphics.ColorMatrix) on the GPUImage stand-in's GPUImageFilter,
// instead of the original shader with texture look-ups.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class InstaFilter extends GPUImageFilter {

    public InstaFilter(Context context) {
    }

    @Override
    protected abstract ColorMatrix getColorMatrix();
}
