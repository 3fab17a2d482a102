/*
 * Wraps a list of QuestionItemEntity values with a separate totalElements count;
 * QuestionColumnEntity nests it, so it is serialized along with a column.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionListEntity implements Serializable {
    public List<QuestionItemEntity> content;
    /**
     * totalElements is stored independently of content, so it can differ from content.size(), for
     * example 50 with a list of 10 items.
     */
    public int totalElements;

    public List<QuestionItemEntity> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setContent(List<QuestionItemEntity> content) {
        this.content = content;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    @Override
    public String toString() {
        return "QuestionListEntity{" +
                "content=" + content +
                ", totalElements=" + totalElements +
                '}';
    }
}
