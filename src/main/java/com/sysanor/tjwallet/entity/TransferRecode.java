package com.sysanor.tjwallet.entity;


/**
 * A transfer as the older screens read it (the same fields as TransferRecord).
 */
public class TransferRecode extends TransferRecord {



    public static class BtcOutput extends TransferRecord.BtcOutput {
    }
}
