// Stand-in for the live media SDK (not the real SDK): camera events of YCMediaRequest.YCStartCamera /
// YCStopCamera, set with YCMedia.setCameraStatusListener. Called on the main thread.
package com.zalsaza.live.video;

public interface YCCameraStatusListener {

    enum FailReason {
        /** No camera of the asked kind could be opened. */
        OpenFailed
    }

    void onOpenCameraFailed(FailReason reason, String description);

    /** The preview view to put on screen; the camera starts when its surface exists. */
    void onPreviewCreated(YCVideoPreview preview);

    void onPreviewStartSuccess();

    void onPreviewStartFailed();

    void onPreviewStopped();

    void onVideoRecordStarted();

    void onVideoRecordStopped();
}
