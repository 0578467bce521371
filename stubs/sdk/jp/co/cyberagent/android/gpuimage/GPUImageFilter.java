// Stand-in for the GPUImage library (not the real library): no OpenGL shaders here; a filter is a
// colour transform (android.graphics.ColorMatrix) applied to a Bitmap on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * The colour transform this filter stands for. The plain filter is the identity; filters whose
     * name says what they do override this.
     */
    protected ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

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

    /**
     * Returns a new ARGB_8888 bitmap: source with this filter's colour matrix applied to every
     * pixel (alpha kept as the matrix gives it). The source is left unchanged.
     */
    public Bitmap applyTo(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        float[] m = getColorMatrix().getArray();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            source.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                float a = (c >>> 24) & 0xff;
                float r = (c >> 16) & 0xff;
                float g = (c >> 8) & 0xff;
                float b = c & 0xff;
                int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
                int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
                int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
                int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
                row[x] = (na << 24) | (nr << 16) | (ng << 8) | nb;
            }
            out.setPixels(row, 0, w, 0, y, w, 1);
        }
        return out;
    }

    private static int clamp(float v) {
        int i = Math.round(v);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }
}
