/*
 * Bean Gson fills from the share JSON. Share.show puts title and content into the WeChat message,
 * content and url into the SMS body, and url into the web page object.
 */
package com.telderix.ares.biz.widget.share.bean;

/**
 * What Share.show shares, as JSON: {title, content, url, image}.
 */
public class ShareInfo {
    private String title;
    private String content;
    private String url;
    private String image;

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

    public void setImage(String image) {
        this.image = image;
    }
}
