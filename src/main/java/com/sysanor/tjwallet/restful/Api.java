/*
 * Builds GET URLs for a DApp content service and hands them to the shared HttpVolley instance,
 * which reports the response through the caller's callback. One call lists the hot topic in the
 * app's current language; the other searches DApps by keyword.
 */
package com.sysanor.tjwallet.restful;

import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The DApp service's lists: the DApps of the hot topic, and DApps found by a keyword.
 */
public class Api {
    public static final String DAPP_API = "https://api.content-service.example/dappapi/";
    public static Api instance;

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public void fetchHotTopic(HttpVolley.VolleyCallBack callback) {
        HttpVolley.getInstance(WalletApplication.instance).HttpVolleyGet(DAPP_API + "topic/hot?language=" + WalletApplication.language, callback);
    }

    public void searchDapp(String keyword, HttpVolley.VolleyCallBack callback) {
        String query;
        try {
            // URLEncoder turns "dapp game" into "dapp+game". Every Java platform must support
            // UTF-8, so the raw-keyword fallback is not reached in practice.
            query = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = keyword;
        }
        // Asks only for page 0, with at most 20 results.
        HttpVolley.getInstance(WalletApplication.instance).HttpVolleyGet(DAPP_API + "dapp/search?keyword=" + query + "&page=0&size=20", callback);
    }
}
