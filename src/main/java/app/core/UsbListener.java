/*
 * Bridges USB attach and detach events to the app: on attach it asks WalletManager to connect the
 * USB device and, on SUCCESS, tells the application's current UiEventListener; on detach it tells
 * that listener directly. The listener is read from WalletApplication each time, so whichever
 * screen registered last gets the event, and a null listener means no screen is told.
 */
package app.core;

import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.ui.handler.UiEventListener;
import usb.wallet.UsbStateListener;

/**
 * USB 连接状态监听器
 * 监听 USB 设备的插入，处理 USB 硬件钱包的初始化流程
 */
public class UsbListener implements UsbStateListener {
    /** 持有对应用的引用，用于获取上下文和触发 UI 事件 */
    public final WalletApplication application;

    /**
     * 构造监听器
     *
     * @param application 应用实例
     */
    public UsbListener(WalletApplication application) {
        this.application = application;
    }

    /**
     * USB 设备连接回调
     * 当检测到 USB 设备插入时尝试连接硬件钱包
     *
     * @inheritDoc
     */
    @Override
    public void onConnected() {
        // 记录日志
        LogUtils.log("WalletApplication", "USB插入监听");
        // 调用 WalletManager 连接 USB 硬件设备
        WalletManager.getInstance().connectUsbDisk(application, new ResultCallback() {
            @Override
            public void onResult(ResultCode result, Object data) {
                Boolean installed = (Boolean) data;
                // 处理连接结果
                String log;
                switch (result) {
                    case SUCCESS:
                        log = "-- USB初始化成功";
                        LogUtils.log("WalletApplication", log);
                        // 通知界面监听器
                        UiEventListener listener = application.uiEventListener;
                        // The listener is read when the connect result arrives, not when the
                        // device was plugged in.
                        if (listener != null) {
                            listener.onUsbAttached();
                        } else {
                            log = "监听USB得回调等于null";
                            LogUtils.logError("WalletApplication", log);
                        }
                        break;
                    // Every result code other than SUCCESS is logged as an init failure, and no
                    // screen is notified.
                    default:
                        log = "--USB初始化失败";
                        LogUtils.logError("WalletApplication", log);
                        break;
                }
            }
        });
    }

    /**
     * USB 设备断开回调
     * 通知界面监听器
     *
     * @inheritDoc
     */
    @Override
    public void onDisconnected() {
        UiEventListener listener = application.uiEventListener;
        // Unlike attach, a missing listener on detach is not logged.
        if (listener != null) {
            listener.onUsbDetached();
        }
    }
}
