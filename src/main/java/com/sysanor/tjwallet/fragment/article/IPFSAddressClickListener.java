/*
 * Callback for handing a chosen IPFS address string to its handler.
 */
package com.sysanor.tjwallet.fragment.article;

public interface IPFSAddressClickListener {
    void onClick(String ipfsAddress);
}
