// Stand-in for the repackaged GPUImage library (not the real library): sepia tone as a
// android.graphics.ColorMatrix, blended with the identity by intensity (0 = none, 1 = full).
package yc.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSepiaFilter extends GPUImageFilter {

    /**
     * These weights differ from GPUImage's own sepia matrix, so colours will not match the library
     * exactly.
     */
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f,
            0.349f, 0.686f, 0.168f,
            0.272f, 0.534f, 0.131f };

    private float mIntensity = 1.0f;

    public GPUImageSepiaFilter() {
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float[] a = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float identity = row == col ? 1f : 0f;
                a[row * 5 + col] = identity + (SEPIA[row * 3 + col] - identity) * mIntensity;
            }
        }
        a[18] = 1f;
        return new ColorMatrix(a);
    }
}
