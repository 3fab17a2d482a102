/*
 * Acts on a boolean contract check while adding an NFT. When the check is true, it chains into the
 * MATIC ERC-721 metadata request for the same address and name. A false answer or a request
 * failure stops the refresh indicator and shows a toast; only the false answer reports an invalid
 * contract.
 */
package app.wallet.nft;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.nft.AddNftActivity;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

public class AddNftVerifyListener implements ApiCallback {
    public final AddNftActivity activity;
    public final String contractAddress;
    public final String name;

    public AddNftVerifyListener(AddNftActivity activity, String contractAddress, String name) {
        this.activity = activity;
        this.contractAddress = contractAddress;
        this.name = name;
    }

    @Override
    public void onSuccess(Object data) {
        // Unboxing requires a Boolean result; a null result throws NullPointerException here.
        boolean isNftContract = (boolean) data;
        if (isNftContract) {
            AddNftActivity.requestMaticErc721Meta(activity, contractAddress, name);
        } else {
            AddNftActivity.endRefreshing(activity);
            StringHelper.showNftToast(activity, R.string.invalid_nft_contract, activity, 0);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        AddNftActivity.endRefreshing(activity);
        StringHelper.showNftToast(activity, R.string.auth_fail, activity, 0);
    }
}
