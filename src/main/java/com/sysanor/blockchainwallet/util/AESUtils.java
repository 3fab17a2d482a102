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
 * before the ciphertext, as hex. Strings written before the salt (key the SHA-256 of the password,
 * IV first) are still read. A wrong password gives null.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int ITERATIONS = 100000;

    public static String encrypt(String password, String content) {
        try {
            byte[] salt = new byte[16];
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(salt);
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return HexUtils.bytesToHex(salt) + HexUtils.bytesToHex(iv) + HexUtils.bytesToHex(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String password, String content) {
        try {
            byte[] data = HexUtils.hexToByteArray(content);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(password, Arrays.copyOf(data, 16)), new GCMParameterSpec(128, data, 16, 12));
            return new String(cipher.doFinal(data, 28, data.length - 28), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return decryptUnsalted(password, content);
        }
    }

    private static String decryptUnsalted(String password, String content) {
        try {
            byte[] data = HexUtils.hexToByteArray(content);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, "AES"), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key(String password, byte[] salt) {
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        generator.init(password.getBytes(StandardCharsets.UTF_8), salt, ITERATIONS);
        return new SecretKeySpec(((KeyParameter) generator.generateDerivedParameters(256)).getKey(), "AES");
    }
}
