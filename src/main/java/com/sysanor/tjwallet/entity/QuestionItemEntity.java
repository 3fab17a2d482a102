/*
 * Holds one question item, with its own id, a columnId, a title, content and a createdAt value, in
 * a Serializable mutable object.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * Instances sit inside QuestionListEntity, so this type must stay Serializable; otherwise writing
 * a QuestionColumnEntity fails with NotSerializableException.
 */
public class QuestionItemEntity implements Serializable {
    public int id;
    /**
     * columnId is a plain int; nothing here checks that it matches the id of any
     * QuestionColumnEntity.
     */
    public int columnId;
    public String title;
    public String content;
    public long createdAt;

    public int getColumnId() {
        return columnId;
    }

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

    public void setColumnId(int columnId) {
        this.columnId = columnId;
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
     * The argument is named question but is stored in title.
     */
    public void setTitle(String question) {
        this.title = question;
    }

    @Override
    public String toString() {
        return "QuestionItemEntity{" +
                "id=" + id +
                ", columnId=" + columnId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }
}
