package app.assets.ui;

import android.content.Context;

import com.google.gson.Gson;

import wallet.request.ResultListener;

/**
 * Request holder of the wallet home: the system-message and asset-value callbacks parse with its
 * gson and report to its listener (the WalletFragment) under request codes 7 and 6.
 */
public class AssetsModel {
    public Context context;
    public Gson gson = new Gson();
    public ResultListener listener;

    public AssetsModel(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
