/*
 * Wraps a list of InformationEntity items together with a separate totalElements count.
 */
package com.sysanor.tjwallet.entity;

import java.util.List;

public class InformationListEntity {
    public List<InformationEntity> content;
    /**
     * totalElements is set independently of content, so it need not equal content.size(); nothing
     * keeps the two in step.
     */
    public int totalElements;

    public List<InformationEntity> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    /**
     * The list reference itself is stored, so later changes to the caller's list show through
     * here.
     */
    public void setContent(List<InformationEntity> content) {
        this.content = content;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    @Override
    public String toString() {
        return "InformationListEntity{" +
                "content=" + content +
                ", totalElements=" + totalElements +
                '}';
    }
}
