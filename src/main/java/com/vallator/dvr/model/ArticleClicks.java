/*
 * Plain holder for one t_article_clicks row, with a get and set pair for each column. Each
 * camelCase field holds the snake_case column of the same words, as articleId holds article_id and
 * clickTime holds click_time. All seven are strings, coordinates and time included, and start null
 * until set.
 */
package com.vallator.dvr.model;

/**
 * One click on an article, as stored in t_article_clicks.
 */
public class ArticleClicks {

    private String articleId;
    private String attachId;
    private String userId;
    private String imei;
    /**
     * Kept as text like the columns; a caller that needs numbers parses them.
     */
    private String locationLongitude;
    private String locationLatitude;
    private String clickTime;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getClickTime() {
        return clickTime;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }
}
