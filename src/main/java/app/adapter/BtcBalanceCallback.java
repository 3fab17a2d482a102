/*
 * Receives a BTC balance for one asset row and either shows it directly or chains a price request
 * that turns it into a total value. When walletMode is 2, it hands the balance to a
 * BtcTotalAssetsCallback and issues a GET. The GET's currencyType query parameter is 0 when the
 * app's currencyType is 1 and 1 when it is 2. In any other mode it writes the balance to the
 * target's balance view with eight decimals. Server and error-code results are dropped, and
 * transport failures are only logged.
 */
package app.adapter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

public class BtcBalanceCallback implements ErrorCodeCallback {
    public BtcBalanceCallback(AssetsValueManager owner,AssetsValueManager.TransferTarget holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object value){
        // The result must be a BigDecimal; any other type fails this cast.
        BigDecimal balance=(BigDecimal) value;
        LogUtils.log( "获取BTC余额成功 ="+balance );
        if(WalletApplication.instance.walletMode==2){
            // 请求BTC价格
            Activity activity = this.owner.activity;
            BtcTotalAssetsCallback callback = new BtcTotalAssetsCallback(this  , balance );
            String url=null;
            if(WalletApplication.instance.currencyType==1){
                url= "https://apiv2.service.example/v2/btc/token/price?currencyType=0";
            }else if(WalletApplication.instance.currencyType==2){
                url= "https://apiv2.service.example/v2/btc/token/price?currencyType=1";
            }
            HttpVolley.getInstance( activity).HttpVolleyGet( url ,callback);
        }else{
            this.holder.balanceView.setText( MathUtils.formatNumberWithMarkSplit8(   balance.doubleValue() ) );
        }
    }
    public final AssetsValueManager owner;

    public final AssetsValueManager.TransferTarget holder;
    @Override
    public void onServerError(int status, String errMsg){

    }

    @Override
    public void onErrorCode(ErrorCode code){

    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError( "请求BTC余额失败" , error );
    }

}
