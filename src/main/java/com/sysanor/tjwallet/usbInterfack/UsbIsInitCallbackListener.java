/*
 * Two no-argument callbacks that split the outcome into success and failure paths.
 */
package com.sysanor.tjwallet.usbInterfack;

/**
 * 硬件钱包判断初始化回调接口
 */
public interface UsbIsInitCallbackListener {

void isInitSuccess();

void isInitFail();
}
