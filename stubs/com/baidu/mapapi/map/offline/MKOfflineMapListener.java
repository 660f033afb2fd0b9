/*
 * Stand-in for Baidu's offline map SDK (com.baidu.mapapi.map.offline), which no registry serves
 * and which runs on native code. See MKOfflineMap.
 */
package com.baidu.mapapi.map.offline;

/**
 * Told of each change of a local map: the state and the city id.
 */
public interface MKOfflineMapListener {

    void onGetOfflineMapState(int state, int cityID);
}
