// Replaces AMap's search service.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final List<PoiItem> pois;
    private final String city;
    private final String formatAddress;

    RegeocodeAddress(List<PoiItem> pois, String city, String formatAddress) {
        this.pois = pois;
        this.city = city;
        this.formatAddress = formatAddress;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public String getCity() {
        return city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
