/*
 * Serializable holder for one row's display string, reached through the public field or through
 * its getter and setter.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * A smart-contract list row.
 */
public class SmartContractEntity implements Serializable {

    public String display;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

}
