/*
 * Holds the app's custom permission name strings as constants, each prefixed with its package
 * name.
 */
package com.sysanor.tjwallet;

public final class Manifest { 
    
public static final class permission {
    public static final String JPUSH_MESSAGE = "com.sysanor.tjwallet.permission.JPUSH_MESSAGE";
    public static final String myper = "com.sysanor.tjwallet.myper";
  }
}
