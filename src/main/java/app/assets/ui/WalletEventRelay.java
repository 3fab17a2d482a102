package app.assets.ui;

import app.callback2.ResultListener;

/**
 * WalletEventRelay, 把回调转发为 WalletFragment 的 Handler 消息.
 */
public class WalletEventRelay implements ResultListener {

    /**
     * Owner.
     */
    public final WalletFragment owner;


    /**
     * Ctor.
     *
     * @param owner 持有类
     */
    public WalletEventRelay(WalletFragment owner) {
        this.owner = owner;
    }


    /**
     * Result and cancel both send message 14, and an error sends 13. Each goes to its own wallet
     * handler, and the payload string is discarded.
     */
    @Override
    public void deliverResult(String result) {
        this.owner.handler
            .sendEmptyMessage(14);
    }

    @Override
    public void cancel() {
        // 取消
        this.owner.handler
            .sendEmptyMessage(14);
    }

    @Override
    public void deliverError(String error) {
        this.owner.handler
            .sendEmptyMessage(13);
    }
} //@class WalletEventRelay 结束
