/*
 * Serializable carrier for one share request: title, body text, page address, a separate share
 * link and a share image address, plus a source tag and a verification key. Being Serializable,
 * the whole object can be put into an Intent extra or a Bundle. Every field is a String that
 * defaults to null and is never checked, so readers must handle missing values.
 */
package com.calvidor.hxsdklib.bean;

import java.io.Serializable;

/**
 * 分享内容：标题、正文、页面地址、分享链接、分享图片，以及来源与校验码
 */
public class ShareContent implements Serializable {
    private String title;
    private String content;
    private String url;
    private String shareUrl;
    private String shareImageUrl;
    private String from;
    private String verifyKey;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }
}
