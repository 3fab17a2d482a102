/*
 * Handles the response to an ERC-721 metadata request on the MATIC chain for the add-NFT screen. A
 * successful body goes to the activity's shared metadata parser with that standard and chain. An
 * encoding failure and a request failure both stop the refresh indicator and show the failure
 * toast.
 */
package app.wallet.nft;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.nft.AddNftActivity;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import app.wallet.model.coin.ChainType;

import java.io.UnsupportedEncodingException;

public class AddNftErc721MaticListener implements ApiCallback {
    public final AddNftActivity activity;
    public final String contractAddress;
    public final String name;

    public AddNftErc721MaticListener(AddNftActivity activity, String contractAddress, String name) {
        this.activity = activity;
        this.contractAddress = contractAddress;
        this.name = name;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast requires the API to deliver the body as a String; any other type throws
        // ClassCastException before parsing starts.
        String response = (String) data;

        try {
            AddNftActivity.parseNftMetadata(activity, response, contractAddress, name, "ERC-721", ChainType.MATIC);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The cleanup matches onFail, so a parse error ends the flow in the same state as a
            // network error.
            AddNftActivity.endRefreshing(activity);
            StringHelper.showNftToast(activity, R.string.auth_fail, activity, 0);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        AddNftActivity.endRefreshing(activity);
        StringHelper.showNftToast(activity, R.string.auth_fail, activity, 0);
    }
}
