// Plain stand-in of the AMap SDK (a map and location service, not rebuilt): the result of a point-to-address search
// (callers use the type only).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
