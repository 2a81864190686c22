/**
 * Stand-in for the AMap search SDK: details of one POI (the app reads nothing from it).
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
