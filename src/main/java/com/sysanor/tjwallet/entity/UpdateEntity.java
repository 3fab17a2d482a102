/*
 * Describes one available app update. It holds two description texts, a download url, an integer
 * version code with its display name, and a boolean flag. Each value sits in a public field that
 * can be read or written directly or through its accessor. Nothing is checked or converted on the
 * way in or out.
 */
package com.sysanor.tjwallet.entity;

public class UpdateEntity {


    public String description;
    public String descriptionEn;

    public String url;
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    public int versionCode;
    public String versionName;
    /**
     * The getter is isConstraintUpgrade() and the setter is setConstraintUpgrade, so bean
     * introspection names this property constraintUpgrade, not isConstraintUpgrade. It defaults to
     * false.
     */
    public boolean isConstraintUpgrade;

    public String getDescription() {
        return description;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isConstraintUpgrade() {
        return isConstraintUpgrade;
    }

    public void setConstraintUpgrade(boolean constraintUpgrade) {
        isConstraintUpgrade = constraintUpgrade;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Prints the two version fields first, which is not the order they are declared in.
        // Strings are wrapped in single quotes and the int and boolean are not.
        return "UpdateEntity{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", descriptionEn='" + descriptionEn + '\'' +
                ", isConstraintUpgrade=" + isConstraintUpgrade +
                '}';
    }
}
