/*
 * Handles one page of Tron transfer records. It first decides from the response's "meta" block
 * whether a next page exists, then hands the "data" array to TronApi.parseTrxRecords for TRX and
 * TRC10, or to parseTrc20Records otherwise. Their result reaches the TransferRecordsLoader's
 * onRecords with the next fingerprint, and any failure goes to its callback.failure. The listener
 * must be a TransferRecordsLoader, since every path casts to it.
 */
package wallet.tron;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferRecordsLoader;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxTransferRecordsCallback implements HttpVolley.VolleyCallBack {
    public final String address;
    /**
     * This is the fingerprint of the page just requested; a response that repeats it is treated as
     * the last page.
     */
    public final String lastFingerprint;
    public final TronApi.ApiHandler listener;
    public final TrxTokenType tokenType;
    public final String tokenAddress;

    public final TronApi api;

    public TrxTransferRecordsCallback(TronApi tronApi, String lastFingerprint, TronApi.ApiHandler listener, TrxTokenType tokenType, String address, String tokenAddress) {
        this.api = tronApi;
        this.lastFingerprint = lastFingerprint;
        this.listener = listener;
        this.tokenType = tokenType;
        this.address = address;
        this.tokenAddress = tokenAddress;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        ((TransferRecordsLoader) listener).callback.failure(volleyError);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            ArrayList<TransferRecord> records = new ArrayList<>();

            JSONObject meta = json.optJSONObject("meta");
            final String fingerprint;
            // Meta, links, a non-empty next link and a non-empty fingerprint different from
            // lastFingerprint must all be present. If the server returns the same fingerprint
            // again, null is passed on, so no further page is reported.
            if (meta != null
                    && meta.optJSONObject("links") != null
                    && !"".equals(meta.optJSONObject("links").optString("next"))
                    && !"".equals(meta.optString("fingerprint"))
                    && !meta.optString("fingerprint").equals(lastFingerprint)) {

                // A new fingerprint with a next link marks a further page of results
                fingerprint = meta.optString("fingerprint");
            } else {
                fingerprint = null;
            }

            JSONArray items = json.optJSONArray("data");
            // An empty or missing data array ends paging with an empty list and a null
            // fingerprint, even when meta offered a next page.
            if (items == null || items.length() == 0) {
                ((TransferRecordsLoader) listener).onRecords(new ArrayList<>(), null);
                return;
            }

            final String nextFingerprint = fingerprint;
            TronApi.TransferRecordsCallback callback = new TronApi.TransferRecordsCallback() {
                @Override
                public void onFailure(VolleyError err) {
                    ((TransferRecordsLoader) listener).callback.failure(err);
                }

                @Override
                public void onSuccess(List<TransferRecord> records) {
                    ((TransferRecordsLoader) listener).onRecords(records, nextFingerprint);
                }
            };
            // TRC10 shares the TRX parser; every other token type goes to parseTrc20Records, which
            // is not given tokenType.
            if (tokenType == TrxTokenType.TRX || tokenType == TrxTokenType.TRC10) {
                TronApi.parseTrxRecords(api, records, items, address, tokenAddress, tokenType, callback);
            } else {
                TronApi.parseTrc20Records(api, records, items, address, tokenAddress, callback);
            }
        } catch (JSONException e) {
            ((TransferRecordsLoader) listener).callback.failure(new VolleyError(e));
        }
    }
}
