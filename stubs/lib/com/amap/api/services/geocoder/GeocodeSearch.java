// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): no network. getFromLocationNameAsyn answers
// on the main looper with the point in the JVM setting "lepai.location" ("lat,lng") and code 1000, or with code 1900
// when it is not set.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String point = System.getProperty("lepai.location");
        OnGeocodeSearchListener target = listener;
        Handler main = new Handler(Looper.getMainLooper());
        if (point == null) {
            main.post(() -> target.onGeocodeSearched(null, 1900));
            return;
        }
        String[] latLng = point.split(",");
        LatLonPoint found = new LatLonPoint(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
        GeocodeAddress address = new GeocodeAddress(found);
        GeocodeResult result = new GeocodeResult(Collections.singletonList(address));
        main.post(() -> target.onGeocodeSearched(result, 1000));
    }
}
