/*
 * Refreshes the add-assets result list after a lookup made through the Bnb search listener. When
 * no candidate list was given, the looked-up entity is shown alone; otherwise only candidates with
 * the same contract address are kept. Entries whose name matches an asset saved for this wallet
 * are marked as chosen. The adapter is created and attached the first time, and later results just
 * replace its items. A failed request shows the search error toast and stops the refresh
 * indicator.
 */
package app.wallet.assets.callback;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AddAssetsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.adapter.AssetsDetailsAdapter;
import app.common.api.ApiCallback;
import app.helper.StringHelper;

import java.util.List;
import com.sysanor.tjwallet.R;

public class BnbAssetsListCallback implements ApiCallback<AssetsDetailsItemEntity> {

    final AddAssetsActivity.BnbAssetsSearchListener owner;
    /**
     * Elements are cast to AssetsDetailsItemEntity when read.
     */
    final List assetList;

    public BnbAssetsListCallback(AddAssetsActivity.BnbAssetsSearchListener activity, List list) {
        owner = activity;
        assetList = list;
    }

    @Override
    public void onSuccess(AssetsDetailsItemEntity assetsDetailsItemEntity) {
        List<AssetsDetailsItemEntity> localList = PersonalAssetsRecordSharedPreferences.getInstance(AddAssetsActivity.getSearchBaseActivity(owner.activity))
                .getAssetsList(CommonUtils.getWalletKey(owner.activity.walletInfo));

        // The activity's list is emptied in place rather than replaced, so the list object given
        // to the adapter when it was created stays the same.
        owner.activity.entityList.clear();

        if(assetList.size() == 0) {
            owner.activity.entityList.add(assetsDetailsItemEntity);
        } else {
            for (int i = 0; i < assetList.size(); i++) {
                // For example, candidates "ab" and "cd" with a result of "AB" keep only "ab"; if
                // nothing matches, the list stays empty.
                if(((AssetsDetailsItemEntity)assetList.get(i)).getContractAddress().equalsIgnoreCase(assetsDetailsItemEntity.getContractAddress())) {
                    owner.activity.entityList.add((AssetsDetailsItemEntity)assetList.get(i));
                }
            }
        }

        LogUtils.log(StringHelper.newBuilder("bnb entityList size = ")
                .append(owner.activity.entityList.size()).toString());

        for (int i = 0; i < owner.activity.entityList.size(); i++) {
            for (int j = 0; j < localList.size(); j++) {
                // The match is by name, ignoring case; this step only ever sets the chosen flag to
                // true and never clears it.
                if (owner.activity.entityList.get(i).getAssetsName().equalsIgnoreCase(
                        localList.get(j).getAssetsName())) {
                    owner.activity.entityList.get(i).setChoosed(true);
                }
            }
        }

        if (owner.activity.assetsAdapter == null) {
            owner.activity.assetsAdapter = new AssetsDetailsAdapter(owner.activity.context, owner.activity.entityList,
                    owner.activity.walletInfo.getAddress(), owner.activity.walletInfo.getChain(), true);
            owner.activity.recyclerView.setLayoutManager(new LinearLayoutManager(owner.activity.context));
            owner.activity.recyclerView.setAdapter(owner.activity.assetsAdapter);
            // The recycler keeps up to 200 off-screen item views before handing them back for
            // reuse.
            owner.activity.recyclerView.setItemViewCacheSize(200);
        } else {
            owner.activity.assetsAdapter.setItems(owner.activity.entityList);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        AddAssetsActivity.showBnbSearchErrorToast(owner.activity, R.string.network_request_error);
        // onSuccess never touches the refresh indicator; only this failure path stops it.
        owner.activity.refreshLayout.setRefreshing(false);
    }
}
