/*
 * Serializable topic record holding an identifier, base and EN names, and the list of DappEntity
 * cards that belong to it.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A discovery topic with its DApps.
 */
public class DappTopicEntity implements Serializable {

    public String mid;
    public String topicName;
    /**
     * Spelled topicNameEN, unlike the nameEn style of the DApp records.
     */
    public String topicNameEN;
    /**
     * Declared as ArrayList, so setItems accepts only that type; null until set.
     */
    public ArrayList<DappEntity> items;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicNameEN() {
        return topicNameEN;
    }

    public void setTopicNameEN(String topicNameEN) {
        this.topicNameEN = topicNameEN;
    }

    public ArrayList<DappEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<DappEntity> items) {
        this.items = items;
    }

}
