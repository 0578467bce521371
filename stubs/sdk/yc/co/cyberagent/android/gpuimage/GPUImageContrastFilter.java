// Stand-in for the repackaged GPUImage library (not the real library): contrast as a
// android.graphics.ColorMatrix scaling each colour around mid-grey (0.0 to 4.0, 1.0 = unchanged).
package yc.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float mContrast = 1.2f;

    public GPUImageContrastFilter() {
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1f, mContrast, 1f, 1f, 1f, 0f);
    }
}
