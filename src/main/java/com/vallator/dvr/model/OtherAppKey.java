/*
 * Plain holder for one t_app_key row, with a get and set pair for each column. Field names shorten
 * the first part of each column name and camel-case the rest, as qqSecretId holds qq_secret_id;
 * the wx and wb fields take the columns whose first parts they shorten. All six are strings that
 * start null.
 */
package com.vallator.dvr.model;

/**
 * The keys of the other apps the app shares to, as stored in t_app_key.
 */
public class OtherAppKey {

    private String wxAppId;
    private String wxSecretId;
    private String qqAppId;
    private String qqSecretId;
    private String wbAppId;
    private String wbSecretId;

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxSecretId() {
        return wxSecretId;
    }

    public void setWxSecretId(String wxSecretId) {
        this.wxSecretId = wxSecretId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqSecretId() {
        return qqSecretId;
    }

    public void setQqSecretId(String qqSecretId) {
        this.qqSecretId = qqSecretId;
    }

    public String getWbAppId() {
        return wbAppId;
    }

    public void setWbAppId(String wbAppId) {
        this.wbAppId = wbAppId;
    }

    public String getWbSecretId() {
        return wbSecretId;
    }

    public void setWbSecretId(String wbSecretId) {
        this.wbSecretId = wbSecretId;
    }
}
