/*
 * Plain holder for one t_upload_token row: endpoint and bucket match their columns, accessKeyId
 * holds access_key_id and accessKeySecret holds access_key_secret. All four are strings that start
 * null.
 */
package com.vallator.dvr.net.response;

/**
 * The upload credentials, as stored in t_upload_token.
 */
public class LoadUploadTokenOauthOssRsp {

    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String bucket;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
