/*
 * Carries the FileBrowser entry of a deleted video to whoever listens for it.
 */
package com.vallator.dvr.event;

import dvr.oneed.com.ait_wifi_lib.bean.FileBrowser;

/**
 * A video was deleted.
 */
public class DeleteEvent {

    public FileBrowser fileBrowser;
}
