/*
 * Callback that receives a result code together with a cached string.
 */
package com.sysanor.tjwallet.restful.cache;

import app.wallet.model.ResultCode;

public interface OnLoadDiskLruCacheListener {

    void load(ResultCode resultCode, String cache);
}
