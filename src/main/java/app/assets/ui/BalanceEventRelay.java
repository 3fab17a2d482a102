package app.assets.ui;

import app.callback2.ResultListener;

/**
 * BalanceEventRelay, 把回调转发为 WalletFragment 的 Handler 消息.
 */
public class BalanceEventRelay implements ResultListener {

    /**
     * Owner.
     */
    public final WalletFragment owner;


    /**
     * Ctor.
     *
     * @param owner 持有类
     */
    public BalanceEventRelay(WalletFragment owner) {
        this.owner = owner;
    }


    /**
     * Result and cancel send 14, and an error sends 13. Each goes to its matching balance handler,
     * and the callback strings are never delivered onward.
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
} //@class BalanceEventRelay 结束
