/*
 * Merges a balance and price JSON response into an asset list supplied by the caller, then reports
 * to the presenter's listener with code 6. Index 0 of the list is treated as the ETH entry, and
 * the other entries are matched by contract address. On success the updated list is set on
 * walletEntity and handed to onSuccess. Volley errors and JSON parse errors both reach onFailure
 * with code 6.
 */
package app.assets.ui;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.WalletFragmentAssetsListEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AssetsPriceCallback, 请求ETH/ERC20价值列表的回调.
 */
public class AssetsPriceCallback implements HttpVolley.VolleyCallBack {

    /**
     * 关联的模型.
     */
    public final AssetsModel presenter;

    /**
     * 资产列表(由外部传入).
     */
    public final List assetsList;

    /**
     * 初始的钱包实体(由外部传入).
     */
    public final WalletFragmentAssetsListEntity walletEntity;


    /**
     * Ctor.
     *
     * @param presenter    关联的模型
     * @param assetsList   资产列表
     * @param walletEntity 初始的钱包实体
     */
    public AssetsPriceCallback(AssetsModel presenter,
                        List assetsList, WalletFragmentAssetsListEntity walletEntity) {
        // The list entities are later changed in place, so the caller's own list sees the new
        // values.
        this.presenter = presenter;
        this.assetsList = assetsList;
        this.walletEntity = walletEntity;
    }


    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("请求ETH/ERC20价值列表失败", volleyError);

        this.presenter.listener.onFailure(volleyError, 6);
    } //@onFail


    @Override
    public void onSuccess(String result) {
        StringHelper.logConcat("请求ETH/ERC20价值列表成功 == ", result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Each response key is checked against the ETH slot and then against every token
            // entry.
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next(); //形如: ETH 或 合约地址

                // optJSONObject gives null when the key's value is missing or is not a JSON
                // object.
                JSONObject valueJO = jsonObject.optJSONObject(key);

                //如果是ETH ...
                if (this.assetsList.size() > 0 && key.equals("ETH")) {
                    ((AssetsDetailsItemEntity) this.assetsList.get(0)).setBalance(valueJO.optDouble("balance"));
                    ((AssetsDetailsItemEntity) this.assetsList.get(0)).setUnitPrice(valueJO.optDouble("unitPrice"));
                    ((AssetsDetailsItemEntity) this.assetsList.get(0)).setTotalPrice(valueJO.optDouble("totalPrice"));
                } // if end

                //如果是ERC20 ...
                for (int i = 1; i < this.assetsList.size(); i++) {
                    // The loop starts at 1, so the ETH slot is never matched by contract address.
                    AssetsDetailsItemEntity assetsDetailsItemEntity = (AssetsDetailsItemEntity) this.assetsList.get(i);

                    // Every matching entry is updated, and entries with no key in the response
                    // keep their old values. Example: for the list [ETH, A at 0xA, B at 0xB] and
                    // the response keys ETH and 0xB, only ETH and B change. A field missing from
                    // the value object becomes NaN through optDouble.
                    if (assetsDetailsItemEntity.getContractAddress().equals(key)) {
                        assetsDetailsItemEntity.setBalance(valueJO.optDouble("balance"));
                        assetsDetailsItemEntity.setUnitPrice(valueJO.optDouble("unitPrice"));
                        assetsDetailsItemEntity.setTotalPrice(valueJO.optDouble("totalPrice"));
                    }
                } //for (int i = 1; i < this.assetsList.size(); i++) end
            } //while (iterator.hasNext()) end

            // The same list instance, now updated, is attached to the wallet entity.
            this.walletEntity.setAssetsList(this.assetsList);

            this.presenter.listener.onSuccess(this.walletEntity, 6);

        } catch (JSONException e) {
            // A malformed body is printed and reported to the presenter as a failure for code 6.
            e.printStackTrace();
            this.presenter.listener.onFailure(new VolleyError(e), 6);
        }
    } //@onSuccess

} //@class AssetsPriceCallback结束
