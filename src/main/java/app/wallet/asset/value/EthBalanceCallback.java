/*
 * Collects ETH balances for a row that covers several addresses and turns their sum into one
 * currency value. Each address gets its own instance carrying its index. Every response, and every
 * failure counted as zero, adds to the ethBalanceTotal and ethPending fields on the adapter, so
 * these fields are shared by all instances. The instance whose response makes ethPending equal the
 * address count sends a single price request. That request's callback sets ethTotal, stores it
 * under ETH, fills the row and joins the adapter's loadedCount check before commitTotalAssets.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;
import java.util.List;

/****
 * ETH 余额回调
 ***/
public class EthBalanceCallback implements HttpVolley.VolleyCallBack {

    /**
     * ethBalanceTotal collects the ETH quantity summed over all addresses here, not a currency value.
     */
    public final AssetOverviewListAdapter owner;
    /**
     * Only its size is used, as the number of balance responses to wait for.
     */
    public final List addresses;
    public final AssetOverviewListAdapter.AssetViewHolder viewHolder;
    /**
     * Position of this address in the list, used only in the failure log.
     */
    public final int index;

    public EthBalanceCallback(AssetOverviewListAdapter owner, List addresses, AssetOverviewListAdapter.AssetViewHolder viewHolder, int index) {
        this.owner = owner;
        this.addresses = addresses;
        this.viewHolder = viewHolder;
        this.index = index;
    }


    @Override
    public void onSuccess(String balanceText) {
        // balanceText must be a plain decimal number; Double.parseDouble throws otherwise.
        double balance = Double.parseDouble(balanceText);
        //统计ETH 余额
        owner.ethBalanceTotal += balance;
        // ethPending counts finished balance responses. onFail advances it with a zero balance,
        // so the price request is still sent once every address has answered.
        owner.ethPending++;
        LogUtils.log(new StringBuilder("总览请求ETH余额成功 =")
                .append(owner.ethPending)
                .append("需要请求")
                .append(addresses.size())
                .append("次")
                .toString());
        //由于多地址 需要总余额一起计算
        if (owner.ethPending == addresses.size()) {
            HttpVolley.VolleyCallBack priceCallBack = new HttpVolley.VolleyCallBack() {
                @Override
                public void onSuccess(String priceText) {
                    double price = Double.parseDouble(priceText);
                    LogUtils.log("ETH价值 == " + priceText);
                    LogUtils.log("拥有ETH数量 == " + owner.ethBalanceTotal);
                    // The summed quantity times the unit price: balances of 1.5 and 0.5 give 2.0
                    // ETH, and at a price of 3000 ethTotal becomes 6000.0. ethTotal is assigned,
                    // not added to, because the sum already covers every address.
                    double newPrice = new BigDecimal(price).multiply(new BigDecimal(owner.ethBalanceTotal)).doubleValue();
                    LogUtils.log("ETH计算出来的价值 == " + newPrice);
                    owner.ethTotal = newPrice;

                    AssetTotalValueEntity entity = new AssetTotalValueEntity();
                    entity.setAssetName("ETH");
                    entity.setAssetValue(owner.ethTotal);
                    AssetTotalValueSharedPreferences.getInstance(owner.context).addTotalAsset("ETH", entity);

                    viewHolder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(owner.ethBalanceTotal));
                    CommonUtils.setCurrency(viewHolder.changeView, MathUtils.formatNumberWithMarkSplit2(owner.ethTotal), false);
                    AssetOverviewListAdapter.addLoadedCount(owner, 1);
                    if (owner.loadedCount == owner.itemCount) {
                        owner.commitTotalAssets();
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    // When the price request fails, the row is handed to setTokenValue with the
                    // summed quantity instead of a value.
                    AssetOverviewListAdapter.setTokenValue(owner, viewHolder, "ETH", owner.ethBalanceTotal, 0);
                }
            };
            // price url depends on the selected currency type
            int currencyType = WalletApplication.instance.currencyType;
            String url;
            // App currency type 1 asks the service for its type 0 and type 2 for its type 1; any
            // other type leaves the URL empty.
            if (currencyType == 1) {
                url = "https://apiv2.provider.example/v2/eth/token/price?currencyType=0";
            } else if (currencyType == 2) {
                url = "https://apiv2.provider.example/v2/eth/token/price?currencyType=1";
            } else {
                url = "";
            }
            LogUtils.log("请求货币估值 =" + url);
            HttpVolley.getInstance(owner.context).HttpVolleyGet(url, priceCallBack);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // The status is logged only when the error carries an HTTP response. The failed address
        // counts as a zero balance.
        if (volleyError.networkResponse != null) {
            LogUtils.logError(new StringBuilder("请求ETH余额失败  第")
                    .append(index).append("个")
                    .append(volleyError.networkResponse.statusCode)
                    .toString());
        }
        onSuccess("0");
    }

}
