/*
 * Callback for a request that loads IPFS items, reporting the start, a success with the item list,
 * or a failure.
 */
package com.sysanor.tjwallet.fragment.article;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.ErrEntity;
import com.sysanor.tjwallet.entity.IpfsItemEntity;

import java.util.List;

public interface IPFSAddressListListener {
    void requestFail(VolleyError error);

    /**
     * Failure reported as an ErrEntity rather than a VolleyError.
     */
    void requestFail(ErrEntity errEntity);

    void requestSuccess(List<IpfsItemEntity> list);

    void requestStart();
}
