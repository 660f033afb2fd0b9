/*
 * Stand-in for Baidu's offline map SDK (com.baidu.mapapi.map.offline), which no registry serves
 * and which runs on native code. See MKOfflineMap.
 */
package com.baidu.mapapi.map.offline;

/**
 * One city map on the phone: its size in bytes, how far its download has come (ratio, in percent),
 * its download status and whether a newer version exists.
 */
public class MKOLUpdateElement {

    public static final int DOWNLOADING = 1;

    public static final int PAUSED = 2;

    public int cityID;

    public String cityName;

    public int size;

    public int ratio;

    public int status;

    public boolean update;
}
