/*
 * Plain holder for one t_receive_message row, with a get and set pair for each column and every
 * field named as its column. _id holds the table's integer primary key, which SQLite makes the
 * rowid. type and isRead are ints as in the table, and this class gives their values no meaning.
 * The strings start null until set.
 */
package com.vallator.dvr.model;

/**
 * A received message, as stored in t_receive_message.
 */
public class ReceiveMessageBean {

    private int _id;
    private String headpic;
    private String userId;
    private String nickName;
    /**
     * A string like the publishTime text column; nothing here checks its format.
     */
    private String publishTime;
    private String articleTitle;
    private String articleId;
    private int type;
    private int isRead;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
