package app.asset.detail;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.List;
import java.util.Map;

import app.wallet.model.coin.ChainType;

/**
 * ETH transfer records of one wallet for the asset overview detail: each record is stamped with
 * the coin, the queried address and the chain, and reaches the listener under tag 0.
 */
public class EthHistoryCallback implements HttpVolley.VolleyCallBack {
    public final TokenPricePresenter presenter;
    public final Map params;

    public EthHistoryCallback(TokenPricePresenter presenter, Map params) {
        this.presenter = presenter;
        this.params = params;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        LogUtils.log("获取ETH交易记录失败" + volleyError);
        presenter.listener.onFailure(volleyError, 0);
    }

    @Override
    public void onSuccess(String s) {
        List<TransferRecord> list = presenter.gson.fromJson(s, new TypeToken<List<TransferRecord>>() {
        }.getType());
        LogUtils.log("获取ETH交易记录成功");
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCoinName("ETH");
            list.get(i).setWalletAddress((String) params.get("address"));
            list.get(i).setChain(ChainType.ETH);
        }
        presenter.listener.onSuccess(list, 0);
    }
}
