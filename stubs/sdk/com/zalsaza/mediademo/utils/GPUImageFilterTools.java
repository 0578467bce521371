// Stand-in for the live SDK's media demo code (not the real demo): a dialog to pick one of the
// GPUImage filters of the repackaged GPUImage stand-in, and an adjuster that sets the picked
// filter's strength from a percentage.
package com.zalsaza.mediademo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import yc.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import yc.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import yc.co.cyberagent.android.gpuimage.GPUImageFilter;
import yc.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import yc.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class GPUImageFilterTools {

    private static final String[] FILTER_NAMES = { "Contrast", "Brightness", "Sepia", "Grayscale" };

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /** Lists the filters; the chosen one (a new instance) goes to listener. */
    public static void showDialog(final Context context, final OnGpuImageFilterChosenListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Choose a filter")
                .setItems(FILTER_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onGpuImageFilterChosenListener(createFilter(which));
                    }
                })
                .create()
                .show();
    }

    private static GPUImageFilter createFilter(int index) {
        switch (index) {
            case 0:
                return new GPUImageContrastFilter();
            case 1:
                return new GPUImageBrightnessFilter();
            case 2:
                return new GPUImageSepiaFilter();
            default:
                return new GPUImageGrayscaleFilter();
        }
    }

    /** Sets the strength of a filter that has one; other filters (and null) are left as they are. */
    public static class FilterAdjuster {
        private final GPUImageFilter mFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            mFilter = filter;
        }

        /** percent 0..100: 0 leaves the picture unchanged, 100 is the filter's full strength. */
        public void adjust(int percent) {
            if (mFilter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) mFilter).setContrast(range(percent, 1.0f, 2.0f));
            } else if (mFilter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) mFilter).setBrightness(range(percent, 0.0f, 0.5f));
            } else if (mFilter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) mFilter).setIntensity(range(percent, 0.0f, 1.0f));
            }
        }

        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100.0f + start;
        }
    }
}
