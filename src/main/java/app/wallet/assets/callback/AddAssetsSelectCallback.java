/*
 * Rebuilds the add-assets search results after a token lookup succeeds, and reports when that
 * lookup fails. The callback holds the search listener, whose activity owns the result list,
 * adapter, recycler view and refresh layout. It also holds a candidate list given at construction.
 * On success it refills the activity's list and marks entries already saved for the current
 * wallet. It then either creates the adapter or hands the new list to the existing one. Each error
 * path shows a toast and stops the refresh indicator.
 */
package app.wallet.assets.callback;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.AddAssetsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.adapter.AssetsDetailsAdapter;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.util.List;

public class AddAssetsSelectCallback implements ErrorCodeCallback<AssetsDetailsItemEntity> {

    final AddAssetsActivity.AssetsSearchListener owner;
    /**
     * Raw list of candidate entries; each element is cast to AssetsDetailsItemEntity when it is
     * read.
     */
    final List assetList;

    public AddAssetsSelectCallback(AddAssetsActivity.AssetsSearchListener activity, List list) {
        owner = activity;
        assetList = list;
    }

    @Override
    public void onSuccess(AssetsDetailsItemEntity assetsDetailsItemEntity) {
        // Assets saved for this wallet, looked up by the wallet key; they are used only to set the
        // chosen flag further down.
        List<AssetsDetailsItemEntity> localList = PersonalAssetsRecordSharedPreferences.getInstance(AddAssetsActivity.getHeaderBaseActivity(owner.activity))
                .getAssetsList(CommonUtils.getWalletKey(owner.activity.walletInfo));

        // The list is emptied in place, so results from an earlier search do not remain and the
        // list object stays the same.
        owner.activity.entityList.clear();

        // With no candidates, the looked-up entity is shown as it is. Otherwise only candidates
        // whose contract address matches it, ignoring case, are kept. For example, candidates "ab"
        // and "cd" with a result of "AB" keep only "ab", and a result with no match leaves the
        // list empty.
        if(assetList.size() == 0) {
            owner.activity.entityList.add(assetsDetailsItemEntity);
        } else {
            for (int i = 0; i < assetList.size(); i++) {
                if(((AssetsDetailsItemEntity)assetList.get(i)).getContractAddress().equalsIgnoreCase(assetsDetailsItemEntity.getContractAddress())) {
                    owner.activity.entityList.add((AssetsDetailsItemEntity)assetList.get(i));
                }
            }
        }

        LogUtils.log(StringHelper.newBuilder("entityList size = ")
                .append(owner.activity.entityList.size()).toString());

        // Entries are matched to saved assets by name, ignoring case, not by contract address; an
        // entry with no saved match keeps whatever chosen flag it already had.
        for (int i = 0; i < owner.activity.entityList.size(); i++) {
            for (int j = 0; j < localList.size(); j++) {
                if (owner.activity.entityList.get(i).getAssetsName().equalsIgnoreCase(
                        localList.get(j).getAssetsName())) {
                    owner.activity.entityList.get(i).setChoosed(true);
                }
            }
        }

        // The adapter and layout manager are set up on the first successful search only; later
        // searches just replace the adapter's items.
        if (owner.activity.assetsAdapter == null) {
            owner.activity.assetsAdapter = new AssetsDetailsAdapter(owner.activity.context, owner.activity.entityList,
                    owner.activity.walletInfo.getAddress(), owner.activity.walletInfo.getChain(), true);
            owner.activity.recyclerView.setLayoutManager(new LinearLayoutManager(owner.activity.context));
            owner.activity.recyclerView.setAdapter(owner.activity.assetsAdapter);
            owner.activity.recyclerView.setItemViewCacheSize(200);
        } else {
            owner.activity.assetsAdapter.setItems(owner.activity.entityList);
        }
    }

    @Override
    public void onServerError(int code, String msg) {
        // Unlike onFail, a server error also empties the list that is shown.
        owner.activity.entityList.clear();
        if (owner.activity.assetsAdapter != null) {
            owner.activity.assetsAdapter.setItems(owner.activity.entityList);
        }
        AddAssetsActivity.showSearchErrorToast(owner.activity, R.string.network_request_error);
        owner.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        AddAssetsActivity.showSearchErrorToast(owner.activity, R.string.network_request_error);
        owner.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorCode(ErrorCode result) {
        // Any error code is reported with the search-limit text.
        AddAssetsActivity.showSearchLimitToast(owner.activity, R.string.beyond_search_limit);
        owner.activity.refreshLayout.setRefreshing(false);
    }
}
