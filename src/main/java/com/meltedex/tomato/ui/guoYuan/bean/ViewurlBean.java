/*
 * Plain Serializable holder for a web banner's status, title, url and display height. Unlike the
 * other beans here, its fields are lower-case. height is an int and stays 0 if it is never set.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

/**
 * A web banner: status, height in px, title and url.
 */
public class ViewurlBean implements Serializable {
    private String status;
    private int height;
    private String title;
    private String url;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
