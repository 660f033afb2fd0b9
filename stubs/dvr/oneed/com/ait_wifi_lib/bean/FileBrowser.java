/*
 * Stand-in for the dashcam's own Wi-Fi library (dvr.oneed.com.ait_wifi_lib), which no registry
 * serves. Only the members the app calls.
 */
package dvr.oneed.com.ait_wifi_lib.bean;

import java.io.Serializable;

/**
 * A video file: its name and its path on the phone.
 */
public class FileBrowser implements Serializable {

    public String fileName;

    public String filePath;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
