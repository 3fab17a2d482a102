/*
 * Callback pair through which getNFCTransferRecode delivers a parsed record list or a VolleyError.
 */
package com.sysanor.tjwallet.api.nfc;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecode;

import java.util.List;

public interface NFCTransferApiInterfice {
    void getNFCTransferRecordSuccess(List<TransferRecode> transferRecordList);
    void getNFCTransferRecordFail(VolleyError error);
}
