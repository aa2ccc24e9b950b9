// Stand-in for AMap's route planning service: a bus route answer. The app asks for no bus
// routes, so the stand-in never makes one.
package com.amap.api.services.route;

public class BusRouteResult {
}
