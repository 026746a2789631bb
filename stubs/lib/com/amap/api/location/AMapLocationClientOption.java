// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): the location options (the stand-in locates
// one way only, so they change nothing).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setOnceLocationLatest(boolean latest) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }
}
