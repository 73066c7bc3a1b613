// Replaces AMap's search service.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final String title;

    public PoiItem(String poiId, String title) {
        this.poiId = poiId;
        this.title = title;
    }

    public String getPoiId() {
        return poiId;
    }

    @Override
    public String toString() {
        return title;
    }
}
