/*
 * Holds an enterprise name and two integer counts in a mutable, Serializable object; callers read
 * and write the public fields directly or through the accessors, and toString prints all three.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the class shape, so adding, removing
 * or renaming fields changes it.
 */
public class EnterpriseInfoEntity implements Serializable {
    public int    splitPiecesCount;
    public int restorePiecesNeed;
    public String enterpriseName;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public int getRestorePiecesNeed() {
        return restorePiecesNeed;
    }

    public int getSplitPiecesCount() {
        return splitPiecesCount;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * Any int is stored as given; nothing compares it with splitPiecesCount or rejects negatives.
     */
    public void setRestorePiecesNeed(int restorePiecesNeed) {
        this.restorePiecesNeed = restorePiecesNeed;
    }

    public void setSplitPiecesCount(int splitPiecesCount) {
        this.splitPiecesCount = splitPiecesCount;
    }

    @Override
    public String toString() {
        return "EnterpriseInfoEntity{" +
                "splitPiecesCount=" + splitPiecesCount +
                ", restorePiecesNeed=" + restorePiecesNeed +
                ", enterpriseName='" + enterpriseName + '\'' +
                '}';
    }
}
