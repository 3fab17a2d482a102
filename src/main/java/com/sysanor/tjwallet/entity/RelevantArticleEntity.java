/*
 * Carries one article's title, creation time and thumbnail text as public fields with matching
 * accessors. ArticleBean.transfer fills it from the server's article JSON, and Serializable lets
 * Java serialization write it out whole.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * An article related to a DApp.
 */
public class RelevantArticleEntity implements Serializable {

    public String title;
    /**
     * Kept exactly as the server's created_at text, because nothing here parses or checks its
     * format.
     */
    public String createTime;
    public String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
