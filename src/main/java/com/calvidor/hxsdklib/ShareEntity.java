/*
 * Holds the four texts of one share message (title, body, image address and link) as plain mutable
 * fields with a getter and setter each. Nothing is checked or defaulted, so every field stays null
 * until its setter is called.
 */
package com.calvidor.hxsdklib;

/**
 * 分享消息的内容：标题、正文、图片地址与链接
 */
public class ShareEntity {
    private String ShareTitle;
    private String ShareContent;
    private String ShareImgUrl;
    private String ShareUrl;

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public String getShareImgUrl() {
        return ShareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        ShareImgUrl = shareImgUrl;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }
}
