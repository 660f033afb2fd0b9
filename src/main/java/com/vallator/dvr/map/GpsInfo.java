/*
 * Holds one fixed speed per track point, which TrackMapManager computes from the NMEA knots.
 */
package com.vallator.dvr.map;

/**
 * One point of a video's track.
 */
public class GpsInfo {

    /**
     * In km/h.
     */
    private final double speed;

    public GpsInfo(double speed) {
        this.speed = speed;
    }

    public double getSpeed() {
        return speed;
    }
}
