/*
 * Serializable record of one recently opened DApp. It holds an identifier, an icon, a link, base
 * and En texts for description, platform name, summary and type, and a type colour. All are public
 * Strings with plain getters and setters.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * A recently opened DApp.
 */
public class RecentHistoryEntity implements Serializable {

    /**
     * There is no time field, so this class alone cannot order entries by recency.
     */
    public String mid;
    public String icon;
    public String link;
    /**
     * Holds description fields that DappEntity lacks, but has no name fields.
     */
    public String description;
    public String descriptionEn;
    public String platformName;
    public String platformNameEn;
    public String summary;
    public String summaryEn;
    /**
     * The type text is in type and typeEn here, where DappEntity uses typeName and typeNameEn, so
     * copying between the two classes needs that mapping.
     */
    public String type;
    public String typeEn;
    /**
     * The colour is an unparsed String, null until set.
     */
    public String typeColor;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNameEn() {
        return platformNameEn;
    }

    public void setPlatformNameEn(String platformNameEn) {
        this.platformNameEn = platformNameEn;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeEn() {
        return typeEn;
    }

    public void setTypeEn(String typeEn) {
        this.typeEn = typeEn;
    }

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

}
