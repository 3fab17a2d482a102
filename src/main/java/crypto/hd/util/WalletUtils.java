package crypto.hd.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.util.AESUtils;
import com.sysanor.blockchainwallet.entity.WalletRemarksInfo;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.DeterministicHierarchy;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.HDUtils;
import org.bitcoinj.crypto.MnemonicCode;
import org.web3j.utils.Numeric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import app.wallet.model.coin.ChainType;
import app.wallet.util.CoinConstants;
import app.wallet.util.Logger;
import app.wallet.util.SpUtils;

/**
 * 助记词、私钥、地址、钱包凭证加解密及钱包备注工具
 */
public class WalletUtils {

    public static final String WALLET_REMARKS = "walletRemarks";

    // ---------------- 助记词与HD派生 ----------------

    /**
     * A BIP39 mnemonic of entropyBytes random bytes (16 gives 12 words), words separated by a space.
     */
    public static String generateMnemonic(int entropyBytes) {
        try {
            byte[] entropy = new byte[entropyBytes];
            new SecureRandom().nextBytes(entropy);
            return TextUtils.join(" ", MnemonicCode.INSTANCE.toMnemonic(entropy));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The BIP32 key of the mnemonic (no passphrase) at a path such as "M/44H/60H/0H/0/0".
     */
    public static DeterministicKey deriveKey(String mnemonic, String path) {
        List<String> words = Arrays.asList(mnemonic.trim().split("\\s+"));
        DeterministicKey master = HDKeyDerivation.createMasterPrivateKey(MnemonicCode.toSeed(words, ""));
        return new DeterministicHierarchy(master).get(HDUtils.parsePath(path.toUpperCase()), true, true);
    }

    /**
     * One default wallet (first account) of every chain, derived from the mnemonic.
     */
    public static Map<ChainType, List<WalletInfo>> createWalletsFromMnemonic(String mnemonic) {
        Map<ChainType, List<WalletInfo>> result = new HashMap<>();
        for (ChainType chain : ChainType.values()) {
            if (chain == ChainType.ALL) {
                continue;
            }
            List<WalletInfo> list = new ArrayList<>();
            list.add(chain.getWallet().buildWallet(new WalletInfo(), mnemonic));
            result.put(chain, list);
        }
        return result;
    }

    // ---------------- WIF私钥与地址 ----------------

    /**
     * Whether the text is a Base58Check WIF key (32 key bytes, optionally the compression flag).
     */
    public static boolean isValidPrivateKey(String wif) {
        try {
            byte[] payload = Base58.decodeChecked(wif);
            return payload.length == 33 || (payload.length == 34 && payload[33] == 1);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isCompressedPrivateKey(String wif, CoinConstants coin) {
        byte[] payload = decodeWif(wif, coin);
        return payload.length == 34;
    }

    /**
     * The 32-byte key of a WIF text as hex without prefix.
     */
    public static String privateKeyToHex(String wif, CoinConstants coin) {
        return bytesToHex(Arrays.copyOfRange(decodeWif(wif, coin), 1, 33));
    }

    private static byte[] decodeWif(String wif, CoinConstants coin) {
        byte[] payload = Base58.decodeChecked(wif);
        if ((payload[0] & 0xFF) != coin.privateKeyHeader || (payload.length != 33 && payload.length != 34)) {
            throw new IllegalArgumentException("not a WIF key of " + coin);
        }
        return payload;
    }

    /**
     * RIPEMD160(SHA256(publicKey)) as hex.
     */
    public static String hashPublicKey(byte[] publicKey) {
        return bytesToHex(Utils.sha256hash160(publicKey));
    }

    /**
     * The Base58Check pay-to-public-key-hash address of a hex hash160.
     */
    public static String encodeAddress(String hash160Hex, CoinConstants coin) {
        return Base58.encodeChecked(coin.addressHeader, hexToBytes(hash160Hex));
    }

    public static String bytesToHex(byte[] bytes) {
        return Numeric.toHexStringNoPrefix(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        return Numeric.hexStringToByteArray(hex);
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytesToHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------- 钱包凭证加解密 ----------------

    /**
     * Encrypts a mnemonic, key or keystore with the wallet password (AES-GCM, key PBKDF2-HMAC-SHA256
     * of the password over a random salt; salt and random IV first), as Base64. Returns null on failure.
     */
    public static String encryptWalletProof(String password, String walletProof) {
        try {
            return Base64.encodeToString(AESUtils.seal(String.valueOf(password), walletProof.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plain proof, or "" when the password is wrong or the content is not a proof. A proof
     * written before the salt (key SHA-256 of the password, IV first) is still read.
     */
    public static String decryptWalletProof(String password, String encWalletProof) {
        try {
            return new String(AESUtils.open(String.valueOf(password), Base64.decode(encWalletProof, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.logError("钱包凭证解密失败");
            return "";
        }
    }

    // ---------------- 钱包备注 ----------------

    public static String buildRemarkKey(ChainType chain, String address) {
        return chain.getName() + " - " + address;
    }

    private static JSONObject readRemarks(Context context) {
        String content = SpUtils.getString(context, WALLET_REMARKS, "");
        if (TextUtils.isEmpty(content)) {
            return new JSONObject();
        }
        return JSON.parseObject(content);
    }

    public static WalletRemarksInfo getWalletRemarks(Context context, ChainType chain, String address) {
        JSONObject remarks = readRemarks(context);
        JSONObject remark = remarks.getJSONObject(buildRemarkKey(chain, address));
        return remark == null ? null : remark.toJavaObject(WalletRemarksInfo.class);
    }

    public static boolean saveWalletRemarks(Context context, ChainType chain, String address, WalletRemarksInfo walletRemarksInfo) {
        JSONObject remarks = readRemarks(context);
        remarks.put(buildRemarkKey(chain, address), walletRemarksInfo);
        return SpUtils.putString(context, WALLET_REMARKS, remarks.toJSONString());
    }

    public static boolean deleteWalletRemarks(Context context, ChainType chain, String address) {
        JSONObject remarks = readRemarks(context);
        remarks.remove(buildRemarkKey(chain, address));
        return SpUtils.putString(context, WALLET_REMARKS, remarks.toJSONString());
    }

    /**
     * Whether any wallet's remarks already use this name.
     */
    public static boolean walletFileNameExists(Context context, String walletName) {
        JSONObject remarks = readRemarks(context);
        for (String key : remarks.keySet()) {
            WalletRemarksInfo info = remarks.getJSONObject(key).toJavaObject(WalletRemarksInfo.class);
            if (info != null && walletName != null && walletName.equals(info.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames the wallet in its remarks, and changes its password tips when passwordTips is not
     * null.
     */
    public static boolean rewriteWalletFile(Context context, ChainType chain, String address, String walletName, String passwordTips) {
        WalletRemarksInfo info = getWalletRemarks(context, chain, address);
        if (info == null) {
            return false;
        }
        info.setName(walletName);
        if (passwordTips != null) {
            info.setPasswordTips(passwordTips);
        }
        return saveWalletRemarks(context, chain, address, info);
    }

    // ---------------- 文件 ----------------

    public static boolean writeStringToFile(String folderPath, String fileName, String content) {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a wallet file to newName.json in the same folder; returns the new path, or null.
     */
    public static String copyWalletFile(String filePath, String newName) {
        File source = new File(filePath);
        File target = new File(source.getParentFile(), newName + ".json");
        try {
            Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
