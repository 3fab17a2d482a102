// Stands in for the NBZxing scanner's Result: the text decoded from a camera frame.
package com.talriza.core;

public class Result {
    private final String text;

    public Result(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
