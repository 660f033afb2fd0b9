/*
 * Plain holder for one t_receive_app_message row under different names: title holds articleTitle,
 * summary holds content, time holds publishTime and targetId holds articleId, while _id, url and
 * isRead match their columns. _id is the table's integer primary key, which SQLite makes the
 * rowid, and isRead is an int like its column.
 */
package com.vallator.dvr.model;

/**
 * A pushed app message, as stored in t_receive_app_message.
 */
public class PushMessage {

    private int _id;
    private String title;
    private String summary;
    private String time;
    private String targetId;
    private String url;
    private int isRead;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
