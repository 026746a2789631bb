// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): showRouteActivity starts the activity class
// it is given, with the route params as the extra AmapNaviPage.EXTRA_PARAMS; no route is computed.
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    public static final String EXTRA_PARAMS = "amap_navi_params";
    private static final AmapNaviPage instance = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass).putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
