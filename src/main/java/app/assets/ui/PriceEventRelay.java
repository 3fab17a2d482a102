package app.assets.ui;

import app.callback2.ResultListener;

/**
 * PriceEventRelay, 把回调转发为 WalletFragment 的 Handler 消息.
 */
public class PriceEventRelay implements ResultListener {

    /**
     * Owner.
     */
    public final WalletFragment owner;


    /**
     * Ctor.
     *
     * @param owner 持有类
     */
    public PriceEventRelay(WalletFragment owner) {
        this.owner = owner;
    }


    /**
     * Result and cancel post what=14, and an error posts 13. Each uses a separate price handler,
     * and the strings themselves are not passed on.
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
} //@class PriceEventRelay 结束
