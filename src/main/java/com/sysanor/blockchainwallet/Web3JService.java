/*
 * Holds one web3j client, built once when the class loads, that calls JSON-RPC over HTTP at the
 * URL given by HttpVolley.serverUrl.
 */
package com.sysanor.blockchainwallet;

import com.sysanor.tjwallet.utils.HttpVolley;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.http.HttpService;

public class Web3JService {

    private static final Web3j ourInstance = Web3j.build(new HttpService(HttpVolley.serverUrl("http://192.168.1.201:8545")));


    public static Web3j getInstance() {
        return ourInstance;
    }

    private Web3JService() {

    }
}
