/*
 * Pages Tron transfer records for TxHistorySync. load builds a TronGrid request, either the TRC20
 * transactions of one contract or the account's general transactions, and sends it with
 * TrxTransferRecordsCallback. That callback calls onRecords with the page and the next
 * fingerprint, which becomes the cursor for the following load. Because fingerprint and callback
 * are shared fields, pages must be requested in order, one at a time.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.TxHistorySync;

import java.util.List;

import wallet.tron.TronApi;
import wallet.tron.TrxTokenType;
import wallet.tron.TrxTransferRecordsCallback;

/**
 * Loads the Tron transfer records of one wallet and coin a page at a time; each page names the
 * fingerprint of the next one, which TrxTransferRecordsCallback hands back through onRecords.
 */
public class TransferRecordsLoader implements TronApi.ApiHandler, TxHistorySync.PageLoader {
    public final TronApi api;
    public final String address;
    public final TrxTokenType tokenType;
    public final String coinName;
    public final String contractAddress;
    /**
     * Holds the receiver of the load in progress; a second load before onRecords would overwrite
     * it.
     */
    public TxHistorySync.PageResult callback;
    public String fingerprint;

    public TransferRecordsLoader(TronApi api, String address, TrxTokenType tokenType, String coinName, String contractAddress) {
        this.api = api;
        this.address = address;
        this.tokenType = tokenType;
        this.coinName = coinName;
        this.contractAddress = contractAddress;
    }

    @Override
    public void load(int page, TxHistorySync.PageResult result) {
        callback = result;
        // Page 0 resets the cursor; other page numbers are not sent, so the next page always
        // follows the stored fingerprint.
        if (page == 0) {
            fingerprint = null;
        }
        // Example: a TRC20 second page asks for the account's trc20 transactions with
        // contract_address, limit PAGE_SIZE and the stored fingerprint; a first general page has
        // only the limit.
        String url = "https://api.trongrid.io/v1/accounts/" + address
                + (tokenType == TrxTokenType.TRC20 ? "/transactions/trc20?contract_address=" + contractAddress + "&" : "/transactions?")
                + "limit=" + TxHistorySync.PAGE_SIZE + (fingerprint == null ? "" : "&fingerprint=" + fingerprint);
        HttpVolley.getInstance(api.context).HttpVolleyGet(url, new TrxTransferRecordsCallback(api, fingerprint, this, tokenType, address, coinName));
    }

    public void onRecords(List<TransferRecord> records, String nextFingerprint) {
        fingerprint = nextFingerprint;
        // A null next fingerprint marks the last page, so hasMore is false.
        callback.success(records, nextFingerprint != null);
    }
}
