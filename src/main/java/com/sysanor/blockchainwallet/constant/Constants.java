/*
 * Shared string constants: an action name kept in its own nested holder class, plus JSON file
 * names for a password file and for the USB-disk uuid, backup-state, wallet and verification
 * files.
 */
package com.sysanor.blockchainwallet.constant;

public class Constants {
    public static class WalletProofErrorIntentFilter {
        public final static String GET_WALLET_PROOF_FILE_CONTENT = "com.sysanor.GET_WALLET_PROOF_FILE_CONTENT";
    }

    public static final String ONLY_PASSWORD_FILE_NAME = "only_password.json";
    public static final String USB_DISK_UUID_FILE_NAME = "uuid.json";
    public static final String USB_DISK_BAK_STATE_FILE_NAME = "bak.json";
    public static final String USB_DISK_WALLET_FILE_NAME = "wallet.json";
    public static final String USB_DISK_VERIFY_FILE_NAME = "verified.json";
    /**
     * The Filecoin F3 names keep that private key's backup-state and wallet files separate from
     * bak.json and wallet.json.
     */
    public static final String USB_DISK_BAK_STATE_FILE_NAME_FILECOIN_F3 = "bak_filecoin_f3_private_key.json";
    public static final String USB_DISK_WALLET_FILE_NAME_FILECOIN_F3 = "wallet_filecoin_f3_private_key.json";
}
