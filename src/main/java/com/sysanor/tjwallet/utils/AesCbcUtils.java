/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the key's bytes
 * both as key and as IV. encrypt returns upper-case hex, which decrypt reads back through the two
 * hex converters. encryptWithBase64 returns Base64 instead, so decrypt does not accept its output.
 * Any failure is printed and becomes a null result.
 */
package com.sysanor.tjwallet.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcUtils {
	private final static String transformation = "AES/CBC/PKCS5Padding";

	/**
	 * @param content 需要加密的内容
	 * @param key 加密秘钥
	 */
	public static String encrypt(String content,String key) {
		try {
			// The IV must be 16 bytes and the AES key 16, 24 or 32, so only keys whose
			// default-charset bytes number exactly 16 pass init; others throw and the method
			// returns null.
			IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
			byte[] encoded = cipher.doFinal(content.getBytes());
			return parseByte2HexStr(encoded);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 解密
	 * 
	 * @param content
	 *            密文
	 */
	public static String decrypt(String content,String key) {
		try {
			byte[] encoded = parseHexStr2Byte(content);
			IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);
			byte[] original = cipher.doFinal(encoded);
			return new String(original);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * As encrypt, with the key's bytes cut or zero-padded to the 16 bytes of an AES-128 key (used
	 * as key and IV), and the cipher text in Base64.
	 */
	public static String encryptWithBase64(String content, String key) {
		try {
			byte[] keyBytes = java.util.Arrays.copyOf(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), 16);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
			byte[] encoded = cipher.doFinal(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return android.util.Base64.encodeToString(encoded, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF reads the byte as 0 to 255: -1 gives "ff" and 10 gives "a", which
			// is padded to "0a" so that each byte takes two characters.
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1)
			return null;
		// An odd-length string drops its last character, and a non-hex character throws
		// NumberFormatException.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			// A pair such as "FF" gives 15*16+15 = 255, which the cast turns into byte -1.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

}
