package com.sysanor.tjwallet.utils;

/**
 * 验证密码是否正确
 */
public interface VerifyPwdCallbackListener {
    //success
    void success();
    //error
    void failed();
}
