/*
 * Serializable card record of one DApp for list screens. It holds an identifier, an icon, base and
 * En texts for name, platform, summary and type, a type colour, a creation time and a 24-hour user
 * count, each as a public field with a getter and setter. Unlike DappDetailEntity it has no link
 * or description fields.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * A DApp card of the discovery lists.
 */
public class DappEntity implements Serializable {

    public String mid;
    public String icon;
    public String name;
    public String nameEn;
    public String platformName;
    public String platformNameEn;
    public String summary;
    public String summaryEn;
    /**
     * The colour is kept as a String, and its format is not parsed here.
     */
    public String typeColor;
    public String typeName;
    public String typeNameEn;
    /**
     * The creation time is a String, unlike the long created_at of ArticleItemEntity, so nothing
     * here compares it as a number.
     */
    public String createTime;
    /**
     * Primitive int, so a count that was never set reads as 0 rather than as missing.
     */
    public int user24Hours;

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

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeNameEn() {
        return typeNameEn;
    }

    public void setTypeNameEn(String typeNameEn) {
        this.typeNameEn = typeNameEn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUser24Hours() {
        return user24Hours;
    }

    public void setUser24Hours(int user24Hours) {
        this.user24Hours = user24Hours;
    }

}
