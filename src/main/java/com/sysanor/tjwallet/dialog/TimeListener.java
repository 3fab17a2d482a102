/*
 * Declares one callback, ok, which receives an hour and a minute as ints.
 */
package com.sysanor.tjwallet.dialog;

public interface TimeListener {
    public void ok(int hour,int min);
}
