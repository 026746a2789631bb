// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): the listener of a route screen (callers
// pass null).
package com.amap.api.navi;

public interface INaviInfoCallback {
}
