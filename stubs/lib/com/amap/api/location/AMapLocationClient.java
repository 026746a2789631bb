// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): no device. Each startLocation answers the
// listener on the main looper with the point in the JVM setting "lepai.location" ("lat,lng"), or with error code 12
// when it is not set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        String point = System.getProperty("lepai.location");
        AMapLocation location;
        if (point == null) {
            location = new AMapLocation(0, 0, 12, "no location: the setting lepai.location is not set");
        } else {
            String[] latLng = point.split(",");
            double latitude = Double.parseDouble(latLng[0].trim());
            double longitude = Double.parseDouble(latLng[1].trim());
            location = new AMapLocation(latitude, longitude, 0, "success");
        }
        AMapLocationListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onLocationChanged(location));
    }

    public void stopLocation() {
    }

    public void onDestroy() {
    }
}
