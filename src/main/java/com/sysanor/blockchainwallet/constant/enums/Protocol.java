/*
 * Names the key-derivation protocol a wallet uses: plain BIP44 or EIP2333.
 */
package com.sysanor.blockchainwallet.constant.enums;

public enum Protocol {
    //普通BIP44协议
    BIP44,
    //以太坊BLST协议
    EIP2333

}
