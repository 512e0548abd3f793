/*
 * Mutable map point with a latitude, a longitude and a detail text; because it is Serializable, it
 * fits IntentSerialBean's element type and can be carried in an Intent.
 */
package com.telderix.bolt.domain.model;

import java.io.Serializable;

/**
 * 地图上标记的一个点
 */
public class MarkLocation implements Serializable {
    /**
     * Coordinates default to 0.0 until set, so an unset point sits at 0,0.
     */
    private double latitude;
    private double longitude;
    private String locationDetail;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }
}
