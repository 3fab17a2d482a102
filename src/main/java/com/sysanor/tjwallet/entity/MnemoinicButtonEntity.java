/*
 * Holds a text string, an int type and a focus flag as a mutable object with public fields.
 */
package com.sysanor.tjwallet.entity;

public class MnemoinicButtonEntity {
    public String textContent;
    public int type;
    public boolean hasFocus;

    public String getTextContent() {
        return textContent;
    }

    public int getType() {
        return type;
    }

    /**
     * Because the boolean accessor is named isHasFocus, the JavaBeans property is hasFocus.
     */
    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setType(int type) {
        this.type = type;
    }
}
