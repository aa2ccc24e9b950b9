// Stand-in for AMap's POI search service: the detail of one POI. The app's listeners receive it
// but never ask for it, so it carries nothing.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
