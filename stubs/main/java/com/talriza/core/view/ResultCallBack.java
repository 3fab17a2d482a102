// Stands in for the NBZxing scanner's ResultCallBack: receives the decoded text.
package com.talriza.core.view;

public interface ResultCallBack {
    void getResult(String result);
}
