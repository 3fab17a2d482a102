package com.sysanor.blockchainwallet.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Password encryption of wallet secrets: AES-256-GCM with a key derived from the password by
 * PBKDF2-HMAC-SHA256 over a random 16-byte salt; the salt and a random 12-byte IV are written
 * before the ciphertext (seal and open), which encrypt and decrypt carry as hex; WalletUtils carries
 * it as Base64. Content written before the salt (key the SHA-256 of the password, IV first) is still
 * read. A wrong password gives null.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int ITERATIONS = 100000;

    public static String encrypt(String password, String content) {
        try {
            return HexUtils.bytesToHex(seal(password, content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String password, String content) {
        try {
            return new String(open(password, HexUtils.hexToByteArray(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The salt, the IV and the ciphertext of content, in that order. */
    public static byte[] seal(String password, byte[] content) throws Exception {
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(salt);
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(content);
        byte[] out = new byte[salt.length + iv.length + encrypted.length];
        System.arraycopy(salt, 0, out, 0, salt.length);
        System.arraycopy(iv, 0, out, salt.length, iv.length);
        System.arraycopy(encrypted, 0, out, salt.length + iv.length, encrypted.length);
        return out;
    }

    /** The content sealed in data, also in the form written before the salt; throws on a wrong password. */
    public static byte[] open(String password, byte[] data) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(password, Arrays.copyOf(data, 16)), new GCMParameterSpec(128, data, 16, 12));
            return cipher.doFinal(data, 28, data.length - 28);
        } catch (Exception e) {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, "AES"), new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        }
    }

    private static SecretKeySpec key(String password, byte[] salt) {
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        generator.init(password.getBytes(StandardCharsets.UTF_8), salt, ITERATIONS);
        return new SecretKeySpec(((KeyParameter) generator.generateDerivedParameters(256)).getKey(), "AES");
    }
}
