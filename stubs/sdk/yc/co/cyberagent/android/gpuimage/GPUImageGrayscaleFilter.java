// Stand-in for the repackaged GPUImage library (not the real library): grayscale as a
// android.graphics.ColorMatrix with saturation 0.
package yc.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(0f, 1f, 1f, 1f, 1f, 0f);
    }
}
