package com.sysanor.blockchainwallet.util;

import org.bitcoinj.core.Base58;
import org.web3j.crypto.Hash;

public class Base58CheckUtils {
	public interface Parameter {
		interface CommonConstant {
			byte ADD_PRE_FIX_BYTE_TESTNET = (byte) 0xa0;
			int ADDRESS_SIZE = 21;
			byte ADD_PRE_FIX_BYTE_MAINNET = (byte) 0x41;
		}
	}

	/**
	 * Base58Check 编码
	 */
	public static String addressBytesEncode58Check(byte[] raw) {
		//a. data = raw
		//d. sha256(sha256(raw))
		byte[] checksumHash = Hash.sha256(Hash.sha256(raw));
		//e. First 4 bytes of the result
		byte[] result = new byte[raw.length + 4];
		System.arraycopy(raw, 0, result, 0, raw.length);
		// The checksum is the first 4 bytes of a double SHA-256 over raw, and the output is raw
		// followed by those 4 bytes, encoded in Base58.
		System.arraycopy(checksumHash, 0, result, raw.length, 4);
		//g. encode using base size of 58
		return Base58.encode(result);
	}

	/**
	 * Base58Check 解码
	 * <p>
	 * b. 解码Base58字符串
	 * <p>
	 * c. 对去掉末尾4个字节的数据计算两次SHA256哈希值，
	 * 确保其前4个字节与末尾4个校验字节相同。
	 */
	public static byte[] decodeFromBase58Check(String addressBase58) throws Exception {
		byte[] address = decode58Check(addressBase58);
		if (!addressValid(address)) {
			throw new Exception("Invalid address");
		}
		return address;
	}

	/**
	 * Base58 解码并校验
	 *
	 * @param input Base58Check 编码的字符串
	 * @return byte[] 去掉末尾4个校验字节后的数据
	 * <p>
	 * b. 将输入字符串解码为字节数组
	 */
	private static byte[] decode58Check(String input) throws Exception {
		byte[] decodeCheck = Base58.decode(input);
		// At least one payload byte is needed beyond the 4 checksum bytes.
		if (decodeCheck.length <= 4) {
			throw new Exception("invalid input");
		}
		byte[] payload = new byte[decodeCheck.length - 4];
		System.arraycopy(decodeCheck, 0, payload, 0, payload.length);
		byte[] checksumHash = Hash.sha256(Hash.sha256(payload));
		// Only the first 4 hash bytes are compared with the trailing checksum, and any mismatch
		// throws.
		if (checksumHash[0] == decodeCheck[payload.length] &&
				checksumHash[1] == decodeCheck[payload.length + 1] &&
				checksumHash[2] == decodeCheck[payload.length + 2] &&
				checksumHash[3] == decodeCheck[payload.length + 3]) {
			return payload;
		}
		throw new Exception("invalid input");
	}

	private static boolean addressValid(byte[] address) {
		// Only 21-byte payloads starting with 0x41 pass, so the 0xa0 prefix constant is rejected
		// here.
		if (address.length != Parameter.CommonConstant.ADDRESS_SIZE) {
			return false;
		}
		byte preFixbyte = address[0];
		return preFixbyte == Parameter.CommonConstant.ADD_PRE_FIX_BYTE_MAINNET;
	}
}
