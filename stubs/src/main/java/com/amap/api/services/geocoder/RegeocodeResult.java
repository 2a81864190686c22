/**
 * Stand-in for the AMap search SDK: a reverse-geocoding result (the app reads nothing from it).
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
