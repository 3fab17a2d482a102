/*
 * Builds a TRC-20 trigger transaction with TxCreator and Trc20ParamBuilder, then serializes and
 * reparses it. The test checks that the reference block, fee limit, expiration and packed contract
 * land in Tron's protobuf fields. A second test pins the exact byte encoding of a
 * TransferContract.
 */
package com.sysanor.blockchainwallet.tron;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.tron.protos.Protocol.Transaction;
import org.tron.protos.contract.BalanceContract;
import org.tron.protos.contract.SmartContractOuterClass.TriggerSmartContract;

public class TxCreatorTest {
    /**
     * Both addresses are 21 bytes with the 0x41 prefix and differ only in their last byte, so a
     * swap of owner and contract would show.
     */
    private static final String OWNER = "41a614f803b6fd780986a42c78ec9c7f77e6ded13c";
    private static final String CONTRACT = "41a614f803b6fd780986a42c78ec9c7f77e6ded13d";

    @Test
    public void trc20TransactionRoundTripsWithTronFields() throws Exception {
        byte[] blockHash = new byte[32];
        // Block hash bytes run 0 to 31, so any slice the transaction takes can be read off by
        // position.
        for (int i = 0; i < blockHash.length; i++) blockHash[i] = (byte) i;
        Transaction tx = TxCreator.createTransaction(Trc20ParamBuilder.build("a9059cbb", OWNER, CONTRACT),
                Transaction.Contract.ContractType.TriggerSmartContract, 40000000L, 1_700_000_000_000L, 0x1234567L, blockHash);

        // Parsing the serialized bytes checks the wire form, not just the builder's in-memory
        // fields.
        Transaction parsed = Transaction.parseFrom(tx.toByteArray());
        Transaction.raw raw = parsed.getRawData();
        // The reference block bytes are the low two bytes of the block number: 0x1234567 gives
        // 0x4567.
        assertEquals("4567", Hex.toHexString(raw.getRefBlockBytes().toByteArray()));
        // The reference block hash is bytes 8 to 15 of the block hash, here 08 to 0f.
        assertEquals("08090a0b0c0d0e0f", Hex.toHexString(raw.getRefBlockHash().toByteArray()));
        assertEquals(40000000L, raw.getFeeLimit());
        // Expiration is the timestamp plus 36,000,000 ms, which is 10 hours.
        assertEquals(1_700_000_000_000L + 36_000_000L, raw.getExpiration());
        Transaction.Contract contract = raw.getContract(0);
        assertEquals(Transaction.Contract.ContractType.TriggerSmartContract, contract.getType());
        // The contract is packed as a protobuf Any, so its type URL must name
        // protocol.TriggerSmartContract for unpack to work.
        assertEquals("type.googleapis.com/protocol.TriggerSmartContract", contract.getParameter().getTypeUrl());
        TriggerSmartContract call = contract.getParameter().unpack(TriggerSmartContract.class);
        assertEquals(OWNER, Hex.toHexString(call.getOwnerAddress().toByteArray()));
        assertEquals(CONTRACT, Hex.toHexString(call.getContractAddress().toByteArray()));
        assertEquals("a9059cbb", Hex.toHexString(call.getData().toByteArray()));
        // without a fee limit the default of 10 TRX applies
        assertEquals(10_000_000L, TxCreator.createTransaction(BalanceContract.TransferContract.newBuilder(),
                Transaction.Contract.ContractType.TransferContract, null, 0L, 1L, blockHash).getRawData().getFeeLimit());
    }

    @Test
    public void transferContractUsesTronWireFormat() {
        BalanceContract.TransferContract transfer = BalanceContract.TransferContract.newBuilder()
                .setOwnerAddress(ByteString.copyFrom(Hex.decode(OWNER)))
                .setToAddress(ByteString.copyFrom(Hex.decode(CONTRACT)))
                .setAmount(1_000_000L)
                .build();
        // Field 1 has tag 0a and length 0x15 = 21 bytes, and field 2 has tag 12. Field 3 has tag
        // 18 with the varint of 1,000,000 = 0xF4240: low 7 bits 0x40 with continuation give c0,
        // then 84, then 3d.
        assertEquals("0a15" + OWNER + "1215" + CONTRACT + "18c0843d", Hex.toHexString(transfer.toByteArray()));
    }
}
