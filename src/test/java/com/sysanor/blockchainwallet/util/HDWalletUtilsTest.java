/*
 * Checks HDWalletUtils derivation from the test mnemonic against the standard Ethereum, Bitcoin
 * legacy, Bitcoin SegWit and Tron addresses, using web3j and bitcoinj to build the addresses. It
 * also covers the BitcoinAddressUtils WIF helpers, including chain header and compression. Finally
 * it checks that KeystoreUtils and AESUtils refuse a wrong password.
 */
package com.sysanor.blockchainwallet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sysanor.blockchainwallet.util.segwit.SegWitBitcoinAddressCreator;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.params.MainNetParams;
import org.junit.Test;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;

public class HDWalletUtilsTest {
    // BIP39 test mnemonic (no passphrase) and the addresses every wallet derives from it
    private static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    @Test
    public void mnemonicGivesStandardAddresses() throws Exception {
        // Paths are written with an uppercase M and an H marking each hardened level.
        ECKey eth = HDWalletUtils.createECKeyByMnemonic(MNEMONIC, "M/44H/60H/0H/0/0");
        // web3j's Credentials gives the address with a 0x prefix, unlike the chain wallet tests.
        assertEquals("0xe040e1d77e997edd97cb5aa9e009275f7a618d10", Credentials.create(eth.getPrivateKeyAsHex()).getAddress());

        ECKey btc = HDWalletUtils.createECKeyByMnemonic(MNEMONIC, "M/44H/0H/0H/0/0");
        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA",
                BitcoinAddressUtils.createWifAddress(btc.getPublicKeyAsHex(), BitcoinAddressUtils.ChainHeader.BITCOIN));

        ECKey segwit = HDWalletUtils.createECKeyByMnemonic(MNEMONIC, "M/49H/0H/0H/0/0");
        assertEquals("37VucYSaXLCAsxYyAPfbSi9eh4iEcbShgf",
                new SegWitBitcoinAddressCreator(MainNetParams.get()).fromPrivateKey(segwit).toString());

        ECKey trx = HDWalletUtils.createECKeyByMnemonic(MNEMONIC, "M/44H/195H/0H/0/0");
        // A Tron address is 0x41 followed by the same 20-byte public-key hash Ethereum uses.
        // Keys.getAddress returns that hash as hex without 0x.
        String hex = "41" + Keys.getAddress(ECKeyPair.create(trx.getPrivKey()));
        assertEquals("TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH", Base58CheckUtils.addressBytesEncode58Check(HexUtils.hexToByteArray(hex)));
    }

    @Test
    public void wifKeysDecodeOnlyForTheirChain() {
        ECKey key = HDWalletUtils.createECKeyByMnemonic(MNEMONIC, "M/44H/0H/0H/0/0");
        // The derived key is compressed, as asserted below, so its mainnet WIF is 52 characters
        // long.
        String wif = key.getPrivateKeyAsWiF(MainNetParams.get());
        assertTrue(BitcoinAddressUtils.validateWifPrivateKey(wif));
        assertTrue(BitcoinAddressUtils.isWifCompressed(wif, BitcoinAddressUtils.ChainHeader.BITCOIN));
        assertEquals(key.getPrivateKeyAsHex(), BitcoinAddressUtils.getHexPrivateKey(wif, BitcoinAddressUtils.ChainHeader.BITCOIN));
        // A WIF written for Bitcoin must not decode under the Dogecoin header; it throws
        // IllegalArgumentException instead.
        assertThrows(IllegalArgumentException.class,
                () -> BitcoinAddressUtils.getHexPrivateKey(wif, BitcoinAddressUtils.ChainHeader.DOGECOIN));
        // decompress keeps the private key but drops the compressed flag, so this WIF differs and
        // must read as uncompressed.
        String uncompressed = key.decompress().getPrivateKeyAsWiF(MainNetParams.get());
        assertFalse(BitcoinAddressUtils.isWifCompressed(uncompressed, BitcoinAddressUtils.ChainHeader.BITCOIN));
        // Replacing the 52nd character breaks the checksum. validateWifPrivateKey reports this as
        // false rather than throwing.
        assertFalse(BitcoinAddressUtils.validateWifPrivateKey(wif.substring(0, 51) + (wif.charAt(51) == '1' ? '2' : '1')));
    }

    @Test
    public void keystoreAndPasswordEncryptionRefuseAWrongPassword() throws Exception {
        ECKey key = HDWalletUtils.createECKeyByMnemonic(MNEMONIC, "M/44H/60H/0H/0/0");
        // The keystore JSON comes from web3j's light scrypt settings, written with Jackson.
        String keystore = new ObjectMapper().writeValueAsString(
                Wallet.createLight("pass1234", ECKeyPair.create(key.getPrivKey())));
        assertEquals(key.getPrivateKeyAsHex(), KeystoreUtils.createPrivateKeyByKeystore(keystore, "pass1234"));
        // A password only one character longer must already make decryption throw.
        assertThrows(Exception.class, () -> KeystoreUtils.createPrivateKeyByKeystore(keystore, "pass12345"));

        String sealed = AESUtils.encrypt("pin-1", MNEMONIC);
        assertEquals(MNEMONIC, AESUtils.decrypt("pin-1", sealed));
        // AESUtils.decrypt signals a wrong password by returning null, where KeystoreUtils throws.
        assertNull(AESUtils.decrypt("pin-2", sealed));
        // written before the salt (key SHA-256 of the password, IV first): still read
        assertEquals("seed", AESUtils.decrypt("pin-1", "dad9382609ae17ccf7f7bd350acf5684207bef6a591d8fdb562ced0ff4297bc8"));
    }
}
