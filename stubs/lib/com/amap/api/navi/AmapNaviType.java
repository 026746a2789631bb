// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): how a route is travelled.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
