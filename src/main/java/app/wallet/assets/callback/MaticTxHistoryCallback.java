/*
 * Handles the MATIC transfer-history response for AssetsDetailsActivity. For a non-empty list it
 * marks each record as incoming or outgoing against the wallet address and sets the token
 * decimals. It then replaces the cached entry for this wallet and token in
 * AssetsDetailsSharedPreferences, rebuilds the activity's in-memory list and redraws the current
 * tab. An empty list removes the cached entry and shows the empty view. Every path, success or
 * error, ends by stopping the pull-to-refresh spinner if it is running.
 */
package app.wallet.assets.callback;

import android.view.View;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.entity.CoinTransferRecode;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.sharepreferences.AssetsDetailsSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.List;

public class MaticTxHistoryCallback implements ErrorCodeCallback {

    public final AssetsDetailsActivity activity;

    public MaticTxHistoryCallback(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object entity) {
        // The entity is cast without a check, so a non-List value fails here with
        // ClassCastException.
        @SuppressWarnings("unchecked")
        List<TransferRecord> transferRecords = (List<TransferRecord>) entity;
        if (transferRecords.size() > 0) {
            LogUtils.log(StringHelper.newBuilder("MATIC交易记录一共有 =").append(' ').append('=').append(transferRecords.size()).toString());

            if (transferRecords.size() > 0) {
                activity.emptyView.setVisibility(View.GONE);
            }

            for (int j = 0; j < transferRecords.size(); j++) {
                // substring(1) drops the first character of both addresses before the
                // case-insensitive compare; a match means the wallet is the sender, so the record
                // is marked as outgoing.
                if (transferRecords.get(j).getFrom().substring(1).equalsIgnoreCase(activity.walletInfo.getAddress().substring(1)))
                    transferRecords.get(j).setTransferInTo(false);
                else {
                    transferRecords.get(j).setTransferInTo(true);
                }
                // Decimals are stored as a string, so 18 becomes "18".
                transferRecords.get(j).setTokenDecimal(activity.tokenInfo.getDecimals() + "");
            }

            CoinTransferRecode coinTransferRecode = new CoinTransferRecode();
            coinTransferRecode.setCoinName(activity.tokenInfo.getAssetsName());
            coinTransferRecode.setTransferRecodeList(transferRecords);

            // The old entry for this wallet key and token name is removed before the new one is
            // added, so the cache reflects this response.
            final String walletKey = CommonUtils.getWalletKey(activity.walletInfo);
            AssetsDetailsSharedPreferences.getInstance(activity.context).removeRecord(walletKey, activity.tokenInfo.getAssetsName());
            AssetsDetailsSharedPreferences.getInstance(activity.context).addAssetsDetails(walletKey, coinTransferRecode);

            // The in-memory list is cleared before refreshRecords runs and refilled after it, so
            // refreshRecords works while the activity list is empty.
            activity.transferRecords.clear();
            LogUtils.log("MATIC 获取交易记录成功，需要对比是否有等待记录");

            activity.refreshRecords(activity.recordType, transferRecords);

            activity.transferRecords.addAll(transferRecords);

            // Only tabs 0, 1 and 2 are redrawn; any other tabIndex leaves the views as they are.
            switch (activity.tabIndex) {
                case 0:
                    activity.showTab(0);
                    break;
                case 1:
                    activity.showTab(1);
                    break;
                case 2:
                    activity.showTab(2);
                    break;
            }
        } else {
            // The key here is the raw wallet address, not the getWalletKey value used in the
            // success branch; changing either side changes which cached entry gets cleared.
            AssetsDetailsSharedPreferences.getInstance(AssetsDetailsActivity.getPreferencesContext(activity)).removeRecord(activity.walletInfo.getAddress(), activity.tokenInfo.getAssetsName());

            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        }
        // The isRefreshing guard means a load that did not start from pull-to-refresh leaves the
        // layout untouched.
        if (activity.refreshLayout.isRefreshing())
            activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getMaticNetworkErrorContext(activity), error);
        if (activity.refreshLayout.isRefreshing())
            activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorCode(ErrorCode error) {
        ErrorUtils.commonInnerErrorToast(AssetsDetailsActivity.getMaticInnerErrorContext(activity), error);
        if (activity.refreshLayout.isRefreshing())
            activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onServerError(int status, String message) {
        ErrorUtils.commonExternalErrorToast(AssetsDetailsActivity.getMaticExternalErrorContext(activity), status, message);
        if (activity.refreshLayout.isRefreshing())
            activity.refreshLayout.setRefreshing(false);
    }
}
