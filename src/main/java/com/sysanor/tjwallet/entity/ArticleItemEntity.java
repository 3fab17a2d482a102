/*
 * Serializable holder of an article's title, content, creation time and IPFS hash, with getters
 * and setters named after its snake_case fields.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * An article shown and shared by the share screen.
 */
public class ArticleItemEntity implements Serializable {

    public String title;
    public String content;
    /**
     * A long that stays 0 when unset; its unit is not fixed here.
     */
    public long created_at;
    /**
     * A plain String, null until set; no hash format is checked.
     */
    public String ipfs_hash;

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

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getIpfs_hash() {
        return ipfs_hash;
    }

    public void setIpfs_hash(String ipfs_hash) {
        this.ipfs_hash = ipfs_hash;
    }

}
