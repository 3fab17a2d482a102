/*
 * Fetches the BTC valuation over HTTP when an RxJava Observable built from this source is
 * subscribed. It emits one BigDecimal and then completes, or it ends with a Throwable whose
 * message carries an ErrorCode. The app-wide currencyType chooses which query URL is called, and
 * the holder supplies the Context for the HTTP helper.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;

import app.common.api.ErrorCode;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * BTC 估值
 */
public class BtcPriceSource implements ObservableOnSubscribe<BigDecimal> {

    public final BtcContextHolder holder;

    public BtcPriceSource(BtcContextHolder holder) {
        this.holder = holder;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigDecimal> emitter) {

        // The URL stays null when currencyType is neither 1 nor 2, and HttpVolleyGet then receives
        // null.
        String url = null;

        //根据当前货币类型选择估值接口
        int currencyType = WalletApplication.instance.currencyType;
        if (currencyType == 1) {
            url = "https://api.coinprice.example/v2/btc/token/price?currencyType=0";
        } else if (currencyType == 2) {
            url = "https://api.coinprice.example/v2/btc/token/price?currencyType=1";
        }


        HttpVolley.getInstance(holder.context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtils.log("ObservableImplBtcApi", "获取BTC估值成功 = " + result);
                    // The response body must be a plain decimal string such as 0.00001234. Any
                    // other text throws NumberFormatException, which the catch turns into a
                    // parse-error emission.
                    BigDecimal price = new BigDecimal(String.valueOf(result));
                    emitter.onNext(price);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("ObservableImplBtcApi", "请求BTC 估值失败", volleyError);
                // Network failures are reported as an inner error, which keeps them apart from the
                // parse failures above.
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }
        });
    }
}
