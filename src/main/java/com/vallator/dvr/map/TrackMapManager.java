/*
 * Parses a camera's NMEA track file into two parallel lists and draws tracks on a GoogleMap.
 * loadGpsFile fills locationList and gpsInfoList, which share indexes: point i and speed i come
 * from the same sentence. drawTrack lays a polyline and centres the camera, and setProgress moves
 * one marker along locationList. clear wipes the map and forgets the marker, so the next
 * setProgress adds a new one.
 */
package com.vallator.dvr.map;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.vallator.dvr.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A video's GPS track on the map. The track is read from the camera's .NMEA file: one point for
 * each $GPRMC or $GNRMC sentence with a valid fix.
 */
public class TrackMapManager {

    private static final float ZOOM = 16f;

    /**
     * One knot is 1.852 km/h, so 22.4 knots becomes 41.48 km/h.
     */
    private static final double KNOTS_TO_KMH = 1.852;

    private final GoogleMap googleMap;

    /**
     * The track's points, in the file's order.
     */
    public List<LatLng> locationList = new ArrayList<LatLng>();

    private final List<GpsInfo> gpsInfoList = new ArrayList<GpsInfo>();

    private Marker marker;

    public TrackMapManager(Context context, MapView mapView, GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Replaces the track with the one in the file; a file that cannot be read leaves it empty.
     */
    public void loadGpsFile(String path) {
        // Both lists are cleared together to keep their indexes matched; if reading fails partway,
        // the points read before the failure stay.
        locationList.clear();
        gpsInfoList.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // trim drops a trailing carriage return and spaces, so startsWith sees the $ at
                // the start.
                readSentence(line.trim());
            }
        } catch (IOException e) {
            LogUtils.info("cannot read the track " + path + ": " + e);
        }
    }

    /**
     * $GPRMC,time,status,lat,N/S,lon,E/W,speed in knots,... where status A is a valid fix.
     */
    private void readSentence(String sentence) {
        if (!sentence.startsWith("$GPRMC,") && !sentence.startsWith("$GNRMC,")) {
            return;
        }
        String[] fields = sentence.split(",");
        // split drops trailing empty fields, so the length check makes sure that fields 0 to 7
        // exist; a status other than A, such as V, is skipped.
        if (fields.length < 8 || !"A".equals(fields[2])) {
            return;
        }
        // All three values are parsed before either list grows, so a bad field adds nothing to
        // either list. An empty latitude or longitude throws NumberFormatException here, while an
        // empty speed counts as 0.
        try {
            double latitude = toDegrees(fields[3], "S".equals(fields[4]));
            double longitude = toDegrees(fields[5], "W".equals(fields[6]));
            double knots = fields[7].isEmpty() ? 0 : Double.parseDouble(fields[7]);
            locationList.add(new LatLng(latitude, longitude));
            gpsInfoList.add(new GpsInfo(knots * KNOTS_TO_KMH));
        } catch (NumberFormatException e) {
            LogUtils.info("bad NMEA sentence " + sentence);
        }
    }

    /**
     * NMEA's degrees and minutes (ddmm.mmmm) to degrees.
     */
    private static double toDegrees(String value, boolean negative) {
        double degreesMinutes = Double.parseDouble(value);
        // Example: 4807.038 gives 48 degrees and 7.038 minutes, so 48 + 7.038 / 60 = 48.1173; S or
        // W then makes it negative.
        int degrees = (int) (degreesMinutes / 100);
        double result = degrees + (degreesMinutes - degrees * 100) / 60;
        return negative ? -result : result;
    }

    public List<GpsInfo> getGpsInfoList() {
        return gpsInfoList;
    }

    /**
     * Draws the track in place of what was drawn before, with the camera on its middle.
     */
    public void drawTrack(List<LatLng> points) {
        clear();
        googleMap.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(8));
        // The start values are the opposite extremes, so the first point sets all four; an empty
        // list leaves them as they are and the camera goes to 0, 0.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        moveToLocation((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    }

    public void moveToLocation(double latitude, double longitude) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), ZOOM));
    }

    /**
     * Moves the current-position marker to the track's point at index.
     */
    public void setProgress(int index) {
        // index must lie within locationList, or get throws IndexOutOfBoundsException.
        LatLng point = locationList.get(index);
        if (marker == null) {
            marker = googleMap.addMarker(new MarkerOptions().position(point));
        } else {
            marker.setPosition(point);
        }
    }

    public void clear() {
        // GoogleMap.clear also removes the marker, so the reference is dropped; keeping it would
        // move a marker that is no longer shown.
        googleMap.clear();
        marker = null;
    }
}
