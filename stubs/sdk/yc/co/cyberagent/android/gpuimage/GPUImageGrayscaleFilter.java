// Stand-in for the repackaged GPUImage library (not the real library): grayscale as a
// android.graphics.ColorMatrix with saturation 0.
package yc.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(0f);
        return m;
    }
}
