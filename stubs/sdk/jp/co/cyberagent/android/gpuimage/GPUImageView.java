// Stand-in for the GPUImage library (not the real library): GPUImageView shows the picture (from a
// copy at most 1280 pixels on its longer side) with the current filter applied on the CPU (see
// GPUImageFilter), in an android.widget.ImageView child instead of a GLSurfaceView; capture()
// filters the full-size picture.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    /** The picture is shown from a copy at most this many pixels on its longer side. */
    private static final int PREVIEW_MAX_SIDE = 1280;

    private final ImageView mImageView;
    private Bitmap mSource;
    private Bitmap mPreview;
    private GPUImageFilter mFilter = new GPUImageFilter();

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the picture to show; null clears it. */
    public void setImage(Bitmap bitmap) {
        mSource = bitmap;
        mPreview = bitmap;
        if (bitmap != null) {
            float scale = (float) PREVIEW_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                mPreview = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        render();
    }

    /** Sets the filter and shows the picture through it; null means no effect. */
    public void setFilter(GPUImageFilter filter) {
        mFilter = filter != null ? filter : new GPUImageFilter();
        render();
    }

    /**
     * Returns a new bitmap of the picture at its own size with the current filter applied (the
     * caller may recycle it), or null when no picture is set.
     */
    public Bitmap capture() throws InterruptedException {
        // Unlike GPUImage, whose capture() reads the image back at the size it is displayed, this
        // stub filters the source bitmap at full size on the calling thread, so the declared
        // InterruptedException is never thrown.
        return mSource == null ? null : mFilter.applyTo(mSource);
    }

    private void render() {
        mImageView.setImageBitmap(mPreview == null ? null : mFilter.applyTo(mPreview));
    }
}
