package com.sysanor.blockchainwallet.tron;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.sysanor.blockchainwallet.util.ByteArray;

import org.tron.protos.Protocol.Transaction;

/**
 * 事务句柄
 */
public class TxCreator {

	/**
	 * 创造交易
	 *
	 * @param contract   合同
	 * @param type       类型
	 * @param feeLimit   手续费上限，为空时使用默认值
	 * @param expiration 到期
	 * @param blockNum   块号
	 * @param blockHash  块哈希
	 * @return {@link Transaction }
	 */
	public static Transaction createTransaction(Message.Builder contract, Transaction.Contract.ContractType type, Long feeLimit, long expiration, long blockNum, byte[] blockHash) {
		Transaction.Builder transactionBuilder = Transaction.newBuilder();
		Transaction.Contract.Builder contractBuilder = Transaction.Contract.newBuilder();
		try {
			contractBuilder.setParameter(Any.pack(contract.build()));
		} catch (Exception e) {
			// A packing failure returns null, so callers must check the result.
			return null;
		}
		contractBuilder.setType(type);
		// Timestamp is the current clock time. Expiration is the given time plus ten hours:
		// 10*60*60*1000 = 36,000,000 ms.
		transactionBuilder.getRawDataBuilder().addContract(contractBuilder).setTimestamp(System.currentTimeMillis()).setExpiration(expiration + 10 * 60 * 60 * 1000L);
		return setReference(transactionBuilder.build(), blockNum, blockHash, feeLimit);
	}

	/**
	 * 设置参考
	 *
	 * @param transaction 交易
	 * @param blockHeight 块高度
	 * @param blockHash   块哈希
	 * @param feeLimit    手续费上限，为空时使用默认值
	 * @return {@link Transaction }
	 */
	private static Transaction setReference(Transaction transaction, long blockHeight, byte[] blockHash, Long feeLimit) {
		byte[] refBlockNum = ByteArray.fromLong(blockHeight);
		// The reference uses hash bytes 8 to 15 and bytes 6 and 7 of the encoded height, so
		// blockHash needs at least 16 bytes.
		Transaction.raw rawData = transaction.getRawData().toBuilder()
				.setRefBlockHash(ByteString.copyFrom(ByteArray.subArray(blockHash, 8, 16)))
				.setRefBlockBytes(ByteString.copyFrom(ByteArray.subArray(refBlockNum, 6, 8)))
				.setFeeLimit(feeLimit == null ? 10000 * 1000L : feeLimit)
				.build();
		return transaction.toBuilder().setRawData(rawData).build();
	}


}
