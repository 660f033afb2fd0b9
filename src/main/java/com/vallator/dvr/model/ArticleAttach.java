/*
 * Holds the one url of an article attachment; Article keeps these in its attach list.
 */
package com.vallator.dvr.model;

/**
 * An attachment of an article.
 */
public class ArticleAttach {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
