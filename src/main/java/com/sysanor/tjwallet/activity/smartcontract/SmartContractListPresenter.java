/*
 * Passes a context and view interface to BasicPresenter and overrides getData with an empty body,
 * so calls to it load nothing and ignore the map.
 */
package com.sysanor.tjwallet.activity.smartcontract;

import android.content.Context;

import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.basic.BasicPresenter;

import java.util.Map;

public class SmartContractListPresenter extends BasicPresenter {

    public SmartContractListPresenter(Context context, BasicMvpInterface iBasicOperation) {
        super(context, iBasicOperation);
    }

    @Override
    public void getData(Map<String, String> map) {
    }

}
