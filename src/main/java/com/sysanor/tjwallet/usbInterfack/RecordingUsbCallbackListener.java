/*
 * Single no-argument callback that implementers receive to signal a failure.
 */
package com.sysanor.tjwallet.usbInterfack;

/**
 * 硬件钱包录入回调方法
 */
public interface RecordingUsbCallbackListener {

    void getSnFail();

}
