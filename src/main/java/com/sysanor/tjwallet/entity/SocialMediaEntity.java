/*
 * Holds one social-media link row: a name and a link as text plus an int icon resource ID. All are
 * public fields with plain accessors, and the class is Serializable as a whole.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * A social-media link row.
 */
public class SocialMediaEntity implements Serializable {

    public int iconResourceID;
    public String name;
    public String link;

    public int getIconResourceID() {
        return iconResourceID;
    }

    public void setIconResourceID(int iconResourceID) {
        this.iconResourceID = iconResourceID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
