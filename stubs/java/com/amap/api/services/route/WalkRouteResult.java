// Replaces AMap's search service.
package com.amap.api.services.route;

public class WalkRouteResult {
}
