/*
 * Holds a titled column with its id, createdAt value and a nested QuestionListEntity, all
 * Serializable. Serializing a column therefore also writes its question list and each
 * QuestionItemEntity in it, provided the list implementation itself is serializable.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

public class QuestionColumnEntity implements Serializable {
    public String title;
    public int id;
    public long createdAt;
    /**
     * This may be null; the getter returns it as is, and toString then prints
     * questionListEntity=null.
     */
    public QuestionListEntity questionListEntity;

    public long getCreatedAt() {
        return createdAt;
    }
    public int getId() {
        return id;
    }
    public QuestionListEntity getQuestionListEntity() {
        return questionListEntity;
    }
    public String getTitle() {
        return title;
    }
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setQuestionListEntity(QuestionListEntity questionListEntity) {
        this.questionListEntity = questionListEntity;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Printing a column calls the nested list's toString, which prints every item, so the
        // output grows with the number of questions.
        return "QuestionColumnEntity{" +
                "title='" + title + '\'' +
                ", id=" + id +
                ", createdAt=" + createdAt +
                ", questionListEntity=" + questionListEntity +
                '}';
    }
}
