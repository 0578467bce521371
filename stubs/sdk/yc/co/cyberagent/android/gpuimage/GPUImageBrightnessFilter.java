// Stand-in for the repackaged GPUImage library (not the real library): brightness as a
// android.graphics.ColorMatrix offset added to each colour (-1.0 to 1.0, 0.0 = unchanged).
package yc.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float mBrightness = 0.0f;

    public GPUImageBrightnessFilter() {
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        return look(1f, 1f, 1f, 1f, 1f, 255f * mBrightness);
    }
}
