/*
 * Serializable detail record of one DApp. It has a base and an En variant of name, summary and
 * description, plus single mid, icon and link values. All fields are public Strings with plain
 * getters and setters.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * Details of a DApp.
 */
public class DappDetailEntity implements Serializable {

    /**
     * The same mid field name also appears in DappEntity, DappTopicEntity, RatingStatisticsEntity
     * and RecentHistoryEntity.
     */
    public String mid;
    public String name;
    /**
     * Each En field is separate from its base field, and nothing here falls back from one to the
     * other, so an En value that was never set is null.
     */
    public String nameEn;
    public String icon;
    /**
     * Held as a plain String; no URL format is checked.
     */
    public String link;
    public String summary;
    public String summaryEn;
    public String description;
    public String descriptionEn;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummaryEn() {
        return summaryEn;
    }

    public void setSummaryEn(String summaryEn) {
        this.summaryEn = summaryEn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

}
