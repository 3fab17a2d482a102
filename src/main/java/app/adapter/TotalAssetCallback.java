/*
 * Handles a fetched balance string for a Filecoin wallet and writes a value into the target's
 * amount text. In asset show mode 2 it requests a token price and shows balance times price as
 * currency; otherwise it requests the wallet's balance again through FilecoinApi and shows it as a
 * formatted amount. Every failure path ends in the same fallback, which shows the first asset's
 * totalPrice, or 0 when the asset list is empty.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import java.math.BigDecimal;
import java.util.List;

public class TotalAssetCallback implements HttpVolley.VolleyCallBack {

    public final AssetsValueManager.TransferTarget viewHolder;
    /**
     * Raw list whose elements are cast to AssetsDetailsItemEntity; only the first element is ever
     * read, as the fallback value.
     */
    public final List assets;
    public final WalletInfo walletInfo;
    public final AssetsValueManager owner;

    public TotalAssetCallback(AssetsValueManager owner, AssetsValueManager.TransferTarget viewHolder, List assets, WalletInfo walletInfo) {
        this.owner = owner;
        this.viewHolder = viewHolder;
        this.assets = assets;
        this.walletInfo = walletInfo;
    }

    /**
     * Fallback for failed requests: with a first asset priced 12.5 the text shows that value as
     * currency, and with no assets it shows 0.
     */
    @Override
    public void onFail(VolleyError error) {
        // 设置第一个资产总价
        double assets = this.assets.size() > 0 ? ((AssetsDetailsItemEntity) this.assets.get(0)).getTotalPrice() : 0;

        // 设置
        CommonUtils.setCurrency(this.viewHolder.amountText, MathUtils.formatNumberWithMarkSplit2(assets), false);
    }

    @Override
    public void onSuccess(String result) {
        // The response body must be a plain number; Double.parseDouble throws on anything else.
        final double balance = Double.parseDouble(result);

        // Mode 2 shows a currency value from a second price request; other modes show the wallet
        // balance as an amount.
        if(WalletApplication.instance.assetsShowMode == 2) {
            // 获取价格
            HttpVolley.VolleyCallBack priceCallBack = new HttpVolley.VolleyCallBack() {
                @Override
                public void onFail(VolleyError error) {
                    // A failed price request uses the same first-asset fallback as the outer
                    // onFail.
                    double assets = TotalAssetCallback.this.assets.size() > 0 ? ((AssetsDetailsItemEntity) TotalAssetCallback.this.assets.get(0)).getTotalPrice() : 0;
                    CommonUtils.setCurrency(viewHolder.amountText, MathUtils.formatNumberWithMarkSplit2(assets), false);
                }

                @Override
                public void onSuccess(String result) {
                    double price = Double.parseDouble(result);
                    // The balance is captured as a final local, so for example 2.5 tokens at a
                    // price of 4 shows 10.
                    double assets = balance * price;

                    // 设置
                    CommonUtils.setCurrency(viewHolder.amountText, MathUtils.formatNumberWithMarkSplit2(assets), false);
                }
            };

            // 按货币类型选择价格接口
            String url = null;
            // currencyType 1 selects the price query with currencyType=0, and 2 selects the one
            // with currencyType=1.
            int currencyType = WalletApplication.instance.currencyType;
            if(currencyType == 1) {
                url = "https://filecoinapi.service.example/token/price?currencyType=0";
            } else if(currencyType == 2) {
                url = "https://filecoinapi.service.example/token/price?currencyType=1";
            }
            HttpVolley.getInstance(this.owner.context).HttpVolleyGet(url, priceCallBack);
        } else {
            // This lookup uses the stored wallet's address, not the balance parsed above.
            FilecoinApi.getInstance(this.owner.context).getBalance(this.walletInfo.getAddress(), new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object result) {
                    StringHelper.setFormattedAmount((BigDecimal) result, viewHolder.amountText);
                }

                @Override
                public void onFail(VolleyError error) {
                    // Network failures reuse the first-asset fallback; error codes are ignored and
                    // leave the text unchanged.
                    TotalAssetCallback.this.onFail(error);
                }

                @Override
                public void onErrorCode(ErrorCode error) {

                }

                @Override
                public void onServerError(int status, String message) {
                    // The server message is wrapped in a VolleyError only to reach the same
                    // fallback.
                    TotalAssetCallback.this.onFail(new VolleyError(message));
                }
            });
        }
    }
}
