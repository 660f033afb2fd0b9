/*
 * Plain holder for one t_advertisement row, with a get and set pair for each column. Field names
 * follow the columns except sortNo, which holds sort_no. Strings start null and ints start at 0
 * until set; nothing here reads or writes the database.
 */
package com.vallator.dvr.model;

/**
 * An advertisement as stored in t_advertisement.
 */
public class Advertisement {

    private String title;
    private String subtitle;
    private String summary;
    private String pic;
    private String url;
    private int sortNo;
    private int type;
    private int site;
    private String remark;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
