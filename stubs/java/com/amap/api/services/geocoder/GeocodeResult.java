// Replaces AMap's search service.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
