/*
 * Pairs a code key with its code value as two public Strings, readable and writable directly or
 * through getters and setters, with toString showing both.
 */
package com.sysanor.tjwallet.entity;

public class CodeType {

    public String codeKey;
    public String codeValue;

    public String getCodeKey() {
        return codeKey;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    @Override
    public String toString() {
        return "CodeType{" +
                "codeKey='" + codeKey + '\'' +
                ", codeValue='" + codeValue + '\'' +
                '}';
    }
}
