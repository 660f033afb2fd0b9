/*
 * Stand-in for Baidu's offline map SDK (com.baidu.mapapi.map.offline) and its download server,
 * which no registry serves and which run on native code. It keeps the phone's local city maps:
 * start and pause change a map's status, remove drops it, and each change is told to the listener
 * as TYPE_DOWNLOAD_UPDATE with the city id. Nothing is downloaded: put reports a map on the phone,
 * or a download's progress, as the SDK would.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's offline maps. Like the SDK's, they are one set for the whole app, whichever instance
 * asks, and the listener is the one given to the latest init.
 */
public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final Map<Integer, MKOLUpdateElement> localMaps = new LinkedHashMap<>();

    private static MKOfflineMapListener listener;

    /**
     * Puts a map on the phone, or replaces the one of the same city, and tells the listener.
     */
    public static void put(MKOLUpdateElement element) {
        localMaps.put(element.cityID, element);
        notifyUpdate(element.cityID);
    }

    public void init(MKOfflineMapListener offlineMapListener) {
        listener = offlineMapListener;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(localMaps.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return localMaps.get(cityID);
    }

    /**
     * A city with no local map is left as it is here, whereas the SDK's start begins downloading
     * that city's map.
     */
    public void start(int cityID) {
        setStatus(cityID, MKOLUpdateElement.DOWNLOADING);
    }

    public void pause(int cityID) {
        setStatus(cityID, MKOLUpdateElement.PAUSED);
    }

    /**
     * Fails for a city that has no map on the phone.
     */
    public void remove(int cityID) {
        if (localMaps.remove(cityID) == null) {
            throw new IllegalArgumentException("no offline map of city " + cityID);
        }
        notifyUpdate(cityID);
    }

    private void setStatus(int cityID, int status) {
        MKOLUpdateElement element = localMaps.get(cityID);
        if (element != null) {
            element.status = status;
            notifyUpdate(cityID);
        }
    }

    private static void notifyUpdate(int cityID) {
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        }
    }
}
