/*
 * Plain holder for one article: get and set pairs over its fields and a list of attachments. Its
 * fields follow the t_article_local_data columns under slightly different names: id holds
 * articleId and nickName holds nickname, while the columns articleType and backup1 have no field.
 * The counts, total, type and the is and flag fields are ints that start at 0, and the strings
 * start null until set.
 */
package com.vallator.dvr.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An article. A new one has an empty attachment list, never null.
 */
public class Article {

    private String id;
    private String userId;
    private String userHeadpic;
    private String nickName;
    private String uploadTime;
    /**
     * The counters start at 0 and keep whatever is set; nothing here checks them for negatives or
     * keeps them in step with each other.
     */
    private int clickCount;
    private int praiseCount;
    private int favorityCount;
    private int commentCount;
    private String channelId;
    private String channelSubtitle;
    private String articleCategory;
    private String categorySubtitle;
    private String title;
    private String summary;
    private String commentSummary;
    private String coverImage;
    /**
     * Text, not numbers, matching the locationLongitude and locationLatitude text columns; parse
     * them before doing arithmetic.
     */
    private String locationLongitude;
    private String locationLatitude;
    private String locationAddress;
    /**
     * total and type are ints that mirror the integer columns of the same names.
     */
    private int total;
    private int type;
    /**
     * Stored as ints, like the integer columns; this class gives their values no meaning and
     * accepts any int.
     */
    private int isTop;
    private int isHot;
    private int isRed;
    private int favoriteFlag;
    private int praiseFlag;
    /**
     * Starts as an empty ArrayList so callers can add without a null check; setAttachList replaces
     * it with whatever is passed, null included, after which that guarantee no longer holds.
     */
    private List<ArticleAttach> attachList = new ArrayList<ArticleAttach>();

    /**
     * Holds what the table keeps in its articleId column.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserHeadpic() {
        return userHeadpic;
    }

    public void setUserHeadpic(String userHeadpic) {
        this.userHeadpic = userHeadpic;
    }

    /**
     * nickName holds the table's nickname column; the capital N is only in this class.
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getFavorityCount() {
        return favorityCount;
    }

    public void setFavorityCount(int favorityCount) {
        this.favorityCount = favorityCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelSubtitle() {
        return channelSubtitle;
    }

    public void setChannelSubtitle(String channelSubtitle) {
        this.channelSubtitle = channelSubtitle;
    }

    public String getArticleCategory() {
        return articleCategory;
    }

    public void setArticleCategory(String articleCategory) {
        this.articleCategory = articleCategory;
    }

    public String getCategorySubtitle() {
        return categorySubtitle;
    }

    public void setCategorySubtitle(String categorySubtitle) {
        this.categorySubtitle = categorySubtitle;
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

    public String getCommentSummary() {
        return commentSummary;
    }

    public void setCommentSummary(String commentSummary) {
        this.commentSummary = commentSummary;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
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

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    public int getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(int favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public int getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(int praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this article.
     */
    public List<ArticleAttach> getAttachList() {
        return attachList;
    }

    /**
     * Keeps the passed list itself, so the caller's later changes show up here.
     */
    public void setAttachList(List<ArticleAttach> attachList) {
        this.attachList = attachList;
    }
}
