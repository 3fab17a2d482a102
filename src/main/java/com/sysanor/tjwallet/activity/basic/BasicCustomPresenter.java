/*
 * Abstract presenter base that hands the context and view interface up to BasicPresenter
 * unchanged.
 */
package com.sysanor.tjwallet.activity.basic;

import android.content.Context;

import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.basic.BasicPresenter;

import java.util.Map;

public abstract class BasicCustomPresenter extends BasicPresenter {

    public BasicCustomPresenter(Context context, BasicMvpInterface mvpInterface) {
        super(context, mvpInterface);
    }

    /**
     * Does nothing with params; subclasses that fetch data override it.
     */
    @Override
    public void getData(Map<String,String> params) {

    }

}
