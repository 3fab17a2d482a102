package com.sysanor.blockchainwallet.tron;

import com.google.protobuf.ByteString;
import com.sysanor.blockchainwallet.util.Base58CheckUtils;

import org.bouncycastle.util.encoders.Hex;
import org.tron.protos.contract.SmartContractOuterClass;

/**
 * Trc20参数生成器
 */
public class Trc20ParamBuilder {

	/**
	 * 构建
	 *
	 * @param data            数据
	 * @param ownerAddress    所有人地址
	 * @param contractAddress 合同地址
	 * @return {@link SmartContractOuterClass.TriggerSmartContract.Builder }
	 */
	public static SmartContractOuterClass.TriggerSmartContract.Builder build(String data, String ownerAddress, String contractAddress) {
		SmartContractOuterClass.TriggerSmartContract.Builder builder = SmartContractOuterClass.TriggerSmartContract.newBuilder();
		builder.setOwnerAddress(parseAddress(ownerAddress));
		builder.setContractAddress(parseAddress(contractAddress));
		builder.setData(parseHex(data));
		return builder;
	}

	/**
	 * 解析地址
	 *
	 * @param address 地址
	 * @return {@link ByteString }
	 */
	public static ByteString parseAddress(String address) {
		if (address.startsWith("T")) {
			// If Base58Check decoding fails, an IllegalArgumentException is thrown instead of
			// returning an empty ByteString.
			byte[] bytes = new byte[0];
			try {
				bytes = Base58CheckUtils.decodeFromBase58Check(address);
			} catch (Exception e) {
				throw new IllegalArgumentException("Invalid address: " + address, e);
			}
			return ByteString.copyFrom(bytes);
		}
		// The hex form keeps the leading 41 byte in the result, while the 0x form below drops just
		// those two characters.
		if (address.startsWith("41")) {
			return ByteString.copyFrom(Hex.decode(address));
		}
		if (address.startsWith("0x")) {
			return ByteString.copyFrom(Hex.decode(address.substring(2)));
		}
		// Any other prefix, including an empty string, is rejected here.
		throw new IllegalArgumentException("Invalid address: " + address);
	}

	/**
	 * 解析十六进制
	 *
	 * @param data 数据
	 * @return {@link ByteString }
	 */
	public static ByteString parseHex(String data) {
		byte[] bytes = Hex.decode(data);
		return ByteString.copyFrom(bytes);
	}
}
