// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): receives located points.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
