// Stand-in for the live media SDK (not the real SDK): the local camera preview YCMedia hands to
// YCCameraStatusListener.onPreviewCreated on YCStartCamera. A SurfaceView showing the
// android.hardware.Camera preview once its surface exists (the picture is not sent anywhere).
// Camera type 1 = front camera, 0 = back camera. Opening is retried a few times, since the screen
// may still hold a camera it releases when its own surface goes away.
package com.zalsaza.live.video;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.zalsaza.live.utils.YCLog;

public class YCVideoPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final int OPEN_TRIES = 5;
    private static final long RETRY_DELAY_MS = 300;

    private final YCCameraStatusListener mListener;
    private int mCameraType;
    private Camera mCamera;
    private boolean mSurfaceReady = false;
    private boolean mStopped = false;
    private int mTries = 0;

    private final Runnable mRetry = new Runnable() {
        @Override
        public void run() {
            openCamera();
        }
    };

    public YCVideoPreview(Context context, int cameraType, YCCameraStatusListener listener) {
        super(context);
        mCameraType = cameraType;
        mListener = listener;
        getHolder().addCallback(this);
    }

    /** Reopens the preview on the other camera (1 front, 0 back). */
    public void switchCamera(int cameraType) {
        if (cameraType == mCameraType) {
            return;
        }
        mCameraType = cameraType;
        if (mCamera != null) {
            closeCamera();
            mTries = 0;
            openCamera();
        }
    }

    /** Releases the camera for good. */
    public void stopCamera() {
        mStopped = true;
        removeCallbacks(mRetry);
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        mTries = 0;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        removeCallbacks(mRetry);
        closeCamera();
    }

    private void openCamera() {
        if (mStopped || !mSurfaceReady || mCamera != null) {
            return;
        }
        int id = findCamera(mCameraType);
        Camera camera;
        try {
            if (id < 0) {
                throw new RuntimeException("no camera on this device");
            }
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            if (++mTries < OPEN_TRIES) {
                postDelayed(mRetry, RETRY_DELAY_MS);
                return;
            }
            YCLog.error("YCVideoPreview", "camera not opened: " + e.getMessage());
            if (mListener != null) {
                mListener.onOpenCameraFailed(YCCameraStatusListener.FailReason.OpenFailed, e.getMessage());
            }
            return;
        }
        try {
            camera.setDisplayOrientation(displayOrientation(id));
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            camera.release();
            YCLog.error("YCVideoPreview", "preview not started: " + e.getMessage());
            if (mListener != null) {
                mListener.onPreviewStartFailed();
            }
            return;
        }
        mCamera = camera;
        if (mListener != null) {
            mListener.onPreviewStartSuccess();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // released below in any case
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /** The first camera facing the asked way, else the first camera; -1 when there is none. */
    private static int findCamera(int cameraType) {
        int n = Camera.getNumberOfCameras();
        int facing = cameraType == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return n > 0 ? 0 : -1;
    }

    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = wm == null ? 0 : wm.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
