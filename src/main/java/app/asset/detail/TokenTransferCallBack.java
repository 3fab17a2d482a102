/*
 * Parses a JSON array of transfer records and stamps each one with the coin name, the wallet
 * address taken from the request params and the ETH chain. The list then goes to the presenter's
 * listener with tag 1. A failure is logged in detail and forwarded with the same tag. params is
 * expected to hold the address as a String under the "address" key.
 */
package app.asset.detail;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.model.coin.ChainType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TokenTransferCallBack implements HttpVolley.VolleyCallBack {
    public final TokenPricePresenter presenter;
    public final String coinName;
    public final Map params;

    public TokenTransferCallBack(TokenPricePresenter presenter, String coinName, Map params) {
        this.presenter = presenter;
        this.coinName = coinName;
        this.params = params;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        LogUtils.log("AssetOverviewDetailPresenter 获取Erc20交易记录失败" + volleyError.getMessage());
        LogUtils.log("AssetOverviewDetailPresenter 获取Erc20交易记录失败" + volleyError.getCause());
        LogUtils.log("AssetOverviewDetailPresenter 获取Erc20交易记录失败" + volleyError.networkResponse);
        LogUtils.log("AssetOverviewDetailPresenter 获取Erc20交易记录失败" + volleyError);
        // The status code and body bytes exist only when the server replied, and the body is
        // logged as a byte array rather than as decoded text.
        if (volleyError.networkResponse != null) {
            LogUtils.log("AssetOverviewDetailPresenter 获取Erc20交易记录失败"
                    + volleyError.networkResponse.statusCode);
            if (volleyError.networkResponse.data != null) {
                LogUtils.log("AssetOverviewDetailPresenter 获取Erc20交易记录失败"
                        + Arrays.toString(volleyError.networkResponse.data));
            }
        }
        presenter.listener.onFailure(volleyError, 1);
    }

    @Override
    public void onSuccess(String s) {
        List<TransferRecord> list = presenter.gson.fromJson(s, new
                TypeToken<List<TransferRecord>>() {
                }.getType());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setCoinName(coinName);
            // This throws ClassCastException if the address value is not a String, and sets null
            // if the key is missing.
            list.get(i).setWalletAddress((String) params.get("address"));
            list.get(i).setChain(ChainType.ETH);
            // A record whose isError CommonUtils.isEmpty flags gets "0"; any other value is kept
            // as the server sent it.
            if (CommonUtils.isEmpty(list.get(i).getIsError())) {
                list.get(i).setIsError("0");
            }
        }
        presenter.listener.onSuccess(list, 1);
    }
}
