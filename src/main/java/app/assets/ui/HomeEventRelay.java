package app.assets.ui;

import app.callback2.ResultListener;

/**
 * HomeEventRelay, 把回调转发为 WalletFragment 的 Handler 消息.
 */
public class HomeEventRelay implements ResultListener {

    /**
     * Owner.
     */
    public final WalletFragment owner;


    /**
     * Ctor.
     *
     * @param owner 持有类
     */
    public HomeEventRelay(WalletFragment owner) {
        this.owner = owner;
    }


    /**
     * A result and a cancel both post what=14, and an error posts 13. The result and error strings
     * are never forwarded to the handler.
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
} //@class HomeEventRelay 结束
