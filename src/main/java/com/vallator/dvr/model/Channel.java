/*
 * Plain holder for one t_channel row; id holds c_id, the table's integer primary key, which SQLite
 * makes the rowid.
 */
package com.vallator.dvr.model;

/**
 * A channel, as stored in t_channel.
 */
public class Channel {

    private int id;
    private String title;
    private String subtitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
