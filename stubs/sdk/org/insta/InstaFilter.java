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

    /**
     * Builds a look from saturation (1 = unchanged), contrast around mid-grey (1 = unchanged),
     * per-channel gains and a brightness offset (0..255 units), applied in that order.
     */
    protected static ColorMatrix look(float saturation, float contrast,
            float redGain, float greenGain, float blueGain, float brightness) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation);
        float t = 127.5f * (1f - contrast) + brightness;
        m.postConcat(new ColorMatrix(new float[] {
                contrast * redGain, 0, 0, 0, t,
                0, contrast * greenGain, 0, 0, t,
                0, 0, contrast * blueGain, 0, t,
                0, 0, 0, 1, 0 }));
        return m;
    }
}
