// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): the camera's settings, kept as
// given (there is no camera).
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY
    }

    /**
     * Only MEDIUM is defined in this stub, whereas the SDK's level also offers SMALL and LARGE.
     */
    public enum PREVIEW_SIZE_LEVEL {
        MEDIUM
    }

    /**
     * Only RATIO_16_9 is defined here, whereas the SDK also has RATIO_4_3.
     */
    public enum PREVIEW_SIZE_RATIO {
        RATIO_16_9
    }

    /** Beauty levels, each from 0 to 1. */
    public static class FaceBeautySetting {
        public float beautyLevel;
        public float whiten;
        public float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    private int cameraId;
    private boolean continuousFocusModeEnabled;
    private VIDEO_FILTER_TYPE videoFilter;
    private FaceBeautySetting faceBeautySetting;
    private PREVIEW_SIZE_LEVEL cameraPrvSizeLevel;
    private PREVIEW_SIZE_RATIO cameraPrvSizeRatio;
    private boolean builtInFaceBeautyEnabled;

    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        continuousFocusModeEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE videoFilter) {
        this.videoFilter = videoFilter;
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting faceBeautySetting) {
        this.faceBeautySetting = faceBeautySetting;
        return this;
    }

    public FaceBeautySetting getFaceBeautySetting() {
        return faceBeautySetting;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        cameraPrvSizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        cameraPrvSizeRatio = ratio;
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        builtInFaceBeautyEnabled = enabled;
        return this;
    }
}
