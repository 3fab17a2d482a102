/*
 * Holds one information item, with its id, title, content, createdAt value and read flag, in a
 * Serializable mutable object whose public fields can be used directly or through the accessors.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the serial identifier is computed from the class shape, so
 * changing the fields stops older serialized copies from being read.
 */
public class InformationEntity implements Serializable {
    public int id;
    public String title;
    public String content;
    public long createdAt;
    public boolean isReaded;

    public String getContent() {
        return content;
    }
    public long getCreatedAt() {
        return createdAt;
    }
    public int getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
    public void setId(int id) {
        this.id = id;
    }
    /**
     * Under JavaBeans naming, isReaded and setReaded expose a property named readed, not isReaded.
     */
    public void setReaded(boolean readed) {
        isReaded = readed;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "InformationEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createdAt=" + createdAt +
                ", isReaded=" + isReaded +
                '}';
    }
}
