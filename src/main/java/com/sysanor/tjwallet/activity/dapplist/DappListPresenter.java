/*
 * A presenter whose constructor hands the context and view to BasicPresenter and whose getData
 * override reads only the "action" entry from the supplied map.
 */
package com.sysanor.tjwallet.activity.dapplist;

import android.content.Context;

import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.basic.BasicPresenter;

import java.util.Map;

public class DappListPresenter extends BasicPresenter {

    public DappListPresenter(Context context, BasicMvpInterface iMainView) {
        super(context, iMainView);
    }

    @Override
    public void getData(Map<String, String> map) {
        String action = map.get("action");
        if ("".equals(action)) {
        }
    }

}
