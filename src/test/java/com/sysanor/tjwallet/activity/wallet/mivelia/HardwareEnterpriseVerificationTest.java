/*
 * Exercises the enterprise verification screen and the features that depend on a verified group:
 * binding, quick checks, the guide's hardware check, company transfers on ETH, BTC and FIL, and
 * the company manager. initialisedGroup writes three keys directly through WalletManager and fills
 * keys and pinOf. verify opens HardwareEnterpriseVerificationActivity, plugs the given keys one at
 * a time and enters each key's PIN. boundGroupOnMain combines both and opens Main. The transfer
 * tests hand the verification screen's result back to the transfer screen, and each test runs
 * against its own Ledger and WalletServer.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.HomeActivity;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareCompanyBackupActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareCompanyManagerActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideTest;
import com.sysanor.tjwallet.activity.wallet.transfer.BasicTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.BtcTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.FilTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthType2TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthType2TransferDetailsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.HardwareUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.utils.Numeric;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.callback2.VoidListener;
import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import cpct.wallet.securedisk.SecureDiskNative;
import cpct.wallet.securedisk.StandInUsbKey;
import stub.server.Ledger;
import stub.server.Ledger.Chain;
import stub.server.UtxoService;
import stub.server.WalletServer;
import usb.disk.UsbDiskManager;
import usb.wallet.UsbWalletManager;

/**
 * Binding, a company transfer from Main signed by 2 keys, and the company key manager
 * from Main (quick check, backup to a fourth key, unbind): the keys of an enterprise group verified
 * one by one with their PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareEnterpriseVerificationTest {
    /**
     * Default PIN of every key; a test may replace pins before initialisedGroup runs.
     */
    private static final String PIN = "271828";
    /**
     * Recipient addresses for ETH, BTC and FIL; the transfer tests check the ledger balances
     * credited to them.
     */
    private static final String TO = "0x1111111111111111111111111111111111111111";
    private static final String BTC_TO = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
    private static final String FIL_TO = "f3xfararbj3gxwjlxbnd4mwahy3bjgx7ufta7oq4bfvxcc3j63tscagsrypn3w3hdkhrqzjf7yj6w6vnzqy2eq";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private Ledger ledger;
    private WalletServer server;
    /**
     * Keys in the order they were written, so index i holds share i; tests pick keys by index to
     * decide which ones sign.
     */
    private final List<StandInUsbKey> keys = new ArrayList<>();
    /** The PIN each key of a group is initialised with, and the PIN each key was given. */
    private String[] pins = {PIN, PIN, PIN};
    /**
     * Filled by initialisedGroup, so verify enters the right PIN for whichever key it plugs, even
     * when the keys come from two groups.
     */
    private final Map<StandInUsbKey, String> pinOf = new java.util.HashMap<>();
    /**
     * Result of generateSplitMnemonic for the most recently written group; the backup test reads
     * share 0 from it.
     */
    private Map<String, Object> split;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        context = RuntimeEnvironment.getApplication();
        // Reuses the init test's refresh, so plugged keys reach this application's listener.
        HardwareEnterpriseInitTest.freshKeyManagers(context);
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void reset() {
        server.stop();
        System.clearProperty("tjwallet.server");
        // Stops the stub server and drops the URL, then clears the USB managers.
        resetUsb();
    }

    /**
     * Nulls the three manager singletons; initialisedGroup also calls this after each key, so the
     * next key is handled by new managers.
     */
    private static void resetUsb() {
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
    }

    /** Writes the shares of one new mnemonic to 3 keys (2 needed), as the group's initialisation does. */
    private String initialisedGroup(String name) throws Exception {
        // A random UUID is registered in the ledger with an empty member list;
        // bindingAllKeysOfTheGroupOpensItsWalletsOnMain later expects three members in it.
        String group = java.util.UUID.randomUUID().toString();
        ledger.ukeyGroups.put(group, new ArrayList<>());
        // Asked for with 2 and 3, the same pair set on each key's info below; the map supplies the
        // shares, their MD5 and the observer addresses.
        split = WalletManager.getInstance().generateSplitMnemonic(context, 2, 3);
        String[] shares = (String[]) split.get("mnemonicSplitArray");
        for (int i = 0; i < 3; i++) {
            String sn = name + i;
            // Each serial is registered in the ledger before its key is written.
            ledger.ukeys.put(sn, "0");
            StandInUsbKey key = new StandInUsbKey(tmp.newFolder(sn), sn, "123456", 64 * 1024);
            key.plugIn(context, true);
            AtomicReference<ResultCode> done = new AtomicReference<>();
            // connectUsbDisk reports through its callback, and idling the main looper lets that
            // run before initUsbWallet is called.
            WalletManager.getInstance().connectUsbDisk(context, (code, ok) -> done.set(code));
            shadowOf(Looper.getMainLooper()).idle();
            UsbWalletInfo info = new UsbWalletInfo();
            info.setGroupName("Acme");
            info.setRemarks("desk " + i);
            info.setUsbWalletType(AccountOwnerType.COMPANY);
            info.setMnemonicMD5((String) split.get("mnemonicMD5"));
            info.setGroupUUID(group);
            info.setSplitPiecesCount(3);
            info.setRestorePiecesNeed(2);
            // Writes share i under pins[i], with the observer addresses serialised as JSON. The
            // callback stores its code in done, and the assertion requires SUCCESS for every key.
            WalletManager.getInstance().initUsbWallet(context, shares[i], JSON.toJSONString(split.get("observerAddress")), pins[i], info, false,
                    (code, map) -> done.set(code));
            assertEquals(ResultCode.SUCCESS, done.get());
            key.unplug(context);
            shadowOf(Looper.getMainLooper()).idle();
            // Managers are cleared between keys, as at the end of a test, so the next key starts
            // fresh.
            resetUsb();
            keys.add(key);
            // pinOf keeps the PIN this particular key was given.
            pinOf.put(key, pins[i]);
        }
        return group;
    }

    /**
     * Shortcut for flows that need only _source: 0 for binding, 2 for the quick check.
     */
    private HardwareEnterpriseVerificationActivity verify(int source, List<StandInUsbKey> plugged) throws Exception {
        return verify(new Intent().putExtra("_source", source), plugged);
    }

    /**
     * The entity always describes the Acme group with 3 shares and 2 needed, matching
     * initialisedGroup. A caller's intent keeps its own extras, such as those of a transfer's
     * request.
     */
    private HardwareEnterpriseVerificationActivity verify(Intent intent, List<StandInUsbKey> plugged) throws Exception {
        EnterpriseInfoEntity entity = new EnterpriseInfoEntity();
        entity.setEnterpriseName("Acme");
        entity.setSplitPiecesCount(3);
        entity.setRestorePiecesNeed(2);
        intent.setClass(context, HardwareEnterpriseVerificationActivity.class).putExtra("_enterpriseInfoEntity", entity);
        HardwareEnterpriseVerificationActivity screen = Robolectric.buildActivity(HardwareEnterpriseVerificationActivity.class, intent).setup().get();
        for (StandInUsbKey key : plugged) {
            // Count of pieces already entered before this key is plugged.
            int before = screen.enteredPieces;
            key.plugIn(context, false);
            // Waits until the PIN dialog shows and the screen has read more keys than it had
            // entered before, so the PIN goes to this key.
            HardwareWalletGuideTest.await(() -> screen.pinDialog.isShowing() && screen.usbWalletInfos.size() > before);
            // The PIN is looked up per key, so keys with different pins verify as well.
            HardwareEnterpriseInitTest.enter(screen.pinDialog, pinOf.get(key));
            key.unplug(context);
            // Draining the looper after unplugging lets the screen handle the removal before the
            // next key is plugged.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void bindingAllKeysOfTheGroupOpensItsWalletsOnMain() throws Exception {
        String group = initialisedGroup("TJ3000");
        HardwareEnterpriseVerificationActivity screen = verify(0, keys);
        HardwareWalletGuideTest.await(() -> screen.confirmDialog.isShowing());
        // The ledger now lists all three serials in the group.
        assertEquals(3, ledger.ukeyGroups.get(group).size());
        screen.confirmDialog.findViewById(R.id.btn_positive).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        WalletInfo eth = (WalletInfo) main.getSerializableExtra("_walletInfo");
        assertEquals(ChainType.ETH, eth.getChain());
        // Main opens on the group's ETH wallet, the same address stored for the group in the
        // observer preferences.
        assertEquals(eth.getAddress(), ObserverWalletListSharedPreferences.getInstance(context).getObWallet(group).getWalletInfoList().stream()
                .filter(w -> w.getChain() == ChainType.ETH).findFirst().get().getAddress());
    }

    @Test
    public void keysWithTheirOwnPinsBindTheGroup() throws Exception {
        // Set before initialisedGroup, which gives key i pins[i].
        pins = new String[]{"314159", "161803", "141421"};
        String group = initialisedGroup("TJ6000");
        HardwareEnterpriseVerificationActivity screen = verify(0, keys);
        HardwareWalletGuideTest.await(() -> screen.confirmDialog.isShowing());
        assertEquals(3, ledger.ukeyGroups.get(group).size());
    }

    @Test
    public void aQuickCheckWithAKeyOfAnotherGroupFails() throws Exception {
        // The first two keys come from TJ4000 and the third from TJ5000. keys is cleared in
        // between, so index 2 refers to a key of the second group.
        initialisedGroup("TJ4000");
        StandInUsbKey first = keys.get(0);
        StandInUsbKey second = keys.get(1);
        keys.clear();
        initialisedGroup("TJ5000");
        List<StandInUsbKey> mixed = new ArrayList<>();
        mixed.add(first);
        mixed.add(second);
        mixed.add(keys.get(2));
        // A quick check (source 2) over this mix must end in the retry dialog, never the finish
        // dialog.
        HardwareEnterpriseVerificationActivity screen = verify(2, mixed);
        HardwareWalletGuideTest.await(() -> screen.retryDialog.isShowing());
        assertFalse(screen.finishDialog.isShowing());
    }

    @Test
    public void aGroupKeyWhoseBindingRequestFailsOnTheGuideEndsTheCheckWithTheInitError() throws Exception {
        ledger.ukeys.put("TJ80000", "1");
        // initialisedGroup returns the group's UUID, and key 0's serial TJ80000 is added to that
        // group's member list in the ledger.
        ledger.ukeyGroups.get(initialisedGroup("TJ8000")).add("TJ80000");
        keys.get(0).plugIn(context, true);
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        HardwareWalletGuideTest.await(() -> guide.hardwareCheckDialog.isShowing());
        // The server stops after the check dialog shows but before the PIN is sent, so the request
        // made after the PIN cannot reach it.
        server.stop();
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        HardwareEnterpriseInitTest.enter(guide.inputDialog, PIN);
        String failed = guide.getString(R.string.usb_init_error2);
        // Waits for the init error toast and for the progress dialog to close; no observer wallet
        // may be stored afterwards.
        HardwareWalletGuideTest.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !guide.backupProgressDialog.isShowing());
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().isEmpty());
    }

    /** Plugs key 0 of a group bound on the server into the guide and enters pin at its check. */
    private HardwareWalletGuideActivity checkOnTheGuide(String pin) throws Exception {
        // Key 0 is plugged before the guide is built.
        keys.get(0).plugIn(context, true);
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        HardwareWalletGuideTest.await(() -> guide.hardwareCheckDialog.isShowing());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        HardwareEnterpriseInitTest.enter(guide.inputDialog, pin);
        return guide;
    }

    @Test
    public void aGroupKeyGivenAWrongPinOnTheGuideAsksForThePinAgain() throws Exception {
        ledger.ukeys.put("TJ80000", "1");
        ledger.ukeyGroups.get(initialisedGroup("TJ8000")).add("TJ80000");
        // 999999 differs from PIN, which every key of this group was given.
        HardwareWalletGuideActivity guide = checkOnTheGuide("999999");
        String refused = guide.getString(R.string.password_wrong);
        // The wrong-PIN toast shows and the check dialog appears again for another try.
        HardwareWalletGuideTest.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) && guide.hardwareCheckDialog.isShowing());
    }

    @Test
    public void aStoredGroupsKeyCheckedAgainOnTheGuideOpensItsEthWalletAsAHardwareWallet() throws Exception {
        ledger.ukeys.put("TJ80000", "1");
        ledger.ukeyGroups.get(initialisedGroup("TJ8000")).add("TJ80000");
        // The first check's started screen is taken. The key is then unplugged and the managers
        // are reset, so a second guide sees key 0 as newly plugged.
        next(checkOnTheGuide(PIN));
        keys.get(0).unplug(context);
        shadowOf(Looper.getMainLooper()).idle();
        resetUsb();
        // The screen the second check opens carries the group's ETH wallet, stored as an external
        // wallet.
        WalletInfo eth = (WalletInfo) next(checkOnTheGuide(PIN)).getSerializableExtra("_walletInfo");
        assertEquals(ChainType.ETH, eth.getChain());
        assertEquals(WalletSourceType.EXTERNAL, eth.getStorageSaveType());
        // Every stored wallet of the group has its chain set.
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().get(0).getWalletInfoList().stream().allMatch(w -> w.getChain() != null));
    }

    @Test
    public void twoOfTheThreeKeysSignACompanyEthTransferFromMain() throws Exception {
        MainActivity main = boundGroupOnMain("TJ6000");
        WalletInfo eth = WalletApplication.currentWalletInfo;
        // Credits the ETH wallet with 1 and sets its nonce to 3; the decoded transaction below
        // must carry nonce 3.
        ledger.credit(Chain.ETH, eth.getAddress(), "1").nonce(Chain.ETH, eth.getAddress(), 3);
        ledger.price(Chain.ETH, "", 0, "2000").price(Chain.ETH, "", 1, "2000");
        main.findViewById(R.id.transfer_layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // A type-2 ETH transfer screen opens from Main for this wallet.
        assertEquals(EthType2TransferActivity.class.getName(), opened.getComponent().getClassName());

        // One key of the group is plugged while the transfer is filled in and confirmed.
        keys.get(0).plugIn(context, false);
        // Key 0 is plugged before the screen is built, and the wait needs both flags set before
        // the form is filled.
        EthType2TransferActivity transfer = Robolectric.buildActivity(EthType2TransferActivity.class, opened).setup().get();
        HardwareWalletGuideTest.await(() -> transfer.transferPending && transfer.fromUSBDeviceMonitoring);
        transfer.browserToAddressEditText.setText(TO);
        // 0.001 ETH is 10^15 wei, the value checked on the decoded transaction and on the
        // recipient's balance.
        transfer.transferMountEditText.setText("0.001");
        // Waits for the gas limit to load before confirming.
        HardwareWalletGuideTest.await(() -> transfer.gasLimit != null);
        transfer.findViewById(R.id.confirm_action_text).performClick();
        // The latest toast is the assertion message, so a failed check shows why the confirm
        // dialog did not open.
        assertTrue(ShadowToast.getTextOfLatestToast(), transfer.transferConfirmDialog.isShowing());
        transfer.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        // Confirming opens the verification screen to collect signatures.
        Intent request = next(transfer);
        assertEquals(HardwareEnterpriseVerificationActivity.class.getName(), request.getComponent().getClassName());
        keys.get(0).unplug(context);
        shadowOf(Looper.getMainLooper()).idle();

        // Keys 1 and 2 sign, two of the three; key 0 was used only while the transfer was filled
        // in.
        HardwareEnterpriseVerificationActivity screen = verify(request, keys.subList(1, 3));
        HardwareWalletGuideTest.await(() -> screen.isFinishing());
        // receiveResult delivers the verification screen's result code and intent to the transfer
        // screen.
        shadowOf(transfer).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // With the signatures returned, the transfer screen opens its details screen.
        Intent details = next(transfer);
        assertEquals(EthType2TransferDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Exactly one raw transaction reached the ledger; it is decoded to check nonce, value and
        // sender.
        assertEquals(1, ledger.txs.size());
        SignedRawTransaction tx = (SignedRawTransaction) TransactionDecoder.decode(ledger.txs.get(0).raw);
        assertEquals(BigInteger.valueOf(3), tx.getNonce());
        assertEquals(BigInteger.TEN.pow(15), tx.getValue());
        assertEquals(Numeric.cleanHexPrefix(eth.getAddress()).toLowerCase(), Numeric.cleanHexPrefix(tx.getFrom()).toLowerCase());
        assertEquals(BigInteger.TEN.pow(15), ledger.balance(Chain.ETH, TO, ""));
        // The details screen's record carries the hash the ledger assigned.
        assertEquals(ledger.txs.get(0).hash, ((TransferRecord) details.getSerializableExtra("_transferRecode")).getHash());
    }

    @Test
    public void twoOfTheThreeKeysSignCompanyBtcAndFilTransfers() throws Exception {
        boundGroupOnMain("TJ9000");
        List<WalletInfo> wallets = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().get(0).getWalletInfoList();
        WalletInfo btc = wallets.stream().filter(w -> w.getChain() == ChainType.BTC).findFirst().get();
        // Funds 0.01 BTC as UTXOs; sending 0.004 leaves the recipient 0.004 × 10^8 = 400000
        // satoshi.
        UtxoService.fund(ledger, Chain.BTC, btc.getAddress(), "0.01");
        companySend(BtcTransferActivity.class, btc, "BTC", 8, BTC_TO, "0.004");
        assertEquals(BigInteger.valueOf(400000), ledger.balance(Chain.BTC, BTC_TO, ""));

        // Picks the FIL wallet whose transfer type is not FILECOIN_F3.
        WalletInfo fil = wallets.stream().filter(w -> w.getChain() == ChainType.FIL && w.getTransferType() != CoinType.FILECOIN_F3).findFirst().get();
        ledger.credit(Chain.FIL, fil.getAddress(), "3");
        companySend(FilTransferActivity.class, fil, "FIL", 18, FIL_TO, "1.5");
        // 1.5 FIL with 18 decimals is 1.5 × 10^18 = 1500000000000000000.
        assertEquals(new BigInteger("1500000000000000000"), ledger.balance(Chain.FIL, FIL_TO, ""));
    }

    /** A send from a type-1 screen with a key of the group plugged, signed by keys 0 and 1; the screen opens its details. */
    private <T extends BasicTransferActivity> void companySend(Class<T> screenClass, WalletInfo wallet, String coinName, int decimals, String to, String amount) throws Exception {
        // The asset name and decimals travel to the screen as _assetsDetailsItemEntity.
        AssetsDetailsItemEntity coin = new AssetsDetailsItemEntity();
        coin.setAssetsName(coinName);
        coin.setDecimals(decimals);
        // Chain.valueOf needs coinName to be the name of a Chain constant, such as BTC or FIL.
        ledger.price(Chain.valueOf(coinName), "", 0, "7").price(Chain.valueOf(coinName), "", 1, "1");
        keys.get(0).plugIn(context, false);
        T transfer = Robolectric.buildActivity(screenClass, new Intent(context, screenClass)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", coin)).setup().get();
        // Key 0 is plugged before the screen is built, and the form is filled only after both
        // flags are set.
        HardwareWalletGuideTest.await(() -> transfer.pendingTransfer && transfer.serialVerified);
        transfer.toAddressInput.setText(to);
        transfer.amountInput.setText(amount);
        // One simulated second lets delayed work after typing run before the advanced hint is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        transfer.advancedHintText.performClick();
        HardwareWalletGuideTest.await(() -> transfer.transferConfirmDialog != null && transfer.transferConfirmDialog.isShowing());
        transfer.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        Intent request = next(transfer);
        keys.get(0).unplug(context);
        shadowOf(Looper.getMainLooper()).idle();

        // Keys 0 and 1 sign here.
        HardwareEnterpriseVerificationActivity screen = verify(request, keys.subList(0, 2));
        HardwareWalletGuideTest.await(() -> screen.isFinishing());
        shadowOf(transfer).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The screen opens TransferDetailsActivity once the result arrives.
        assertEquals(TransferDetailsActivity.class.getName(), next(transfer).getComponent().getClassName());
    }

    /** Binds the group's keys through the verification screen and opens Main on the group's ETH wallet, as the app does. */
    private MainActivity boundGroupOnMain(String name) throws Exception {
        initialisedGroup(name);
        HardwareEnterpriseVerificationActivity screen = verify(0, keys);
        HardwareWalletGuideTest.await(() -> screen.confirmDialog.isShowing());
        screen.confirmDialog.findViewById(R.id.btn_positive).performClick();
        // Main is built from the intent the confirm dialog started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Removes every intent Main started while idling, so later getNextStartedActivity calls in
        // a test see only what that test triggers.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request
        }
        return main;
    }

    /**
     * Polls until the activity has started something, keeping the first intent found. Since
     * getNextStartedActivity removes the intent it returns, later polls must not overwrite it.
     */
    private static Intent next(android.app.Activity activity) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        HardwareWalletGuideTest.await(() -> {
            if (next.get() == null) {
                next.set(shadowOf(activity).getNextStartedActivity());
            }
            return next.get() != null;
        });
        return next.get();
    }

    @Test
    public void aKeyThatHoldsNoWalletStopsTheCompanyManagersSpinner() throws Exception {
        // The group entity carries only a name, and the key plugged below holds no wallet.
        com.sysanor.tjwallet.entity.AllObWalletEntity group = new com.sysanor.tjwallet.entity.AllObWalletEntity();
        group.setHardwareName("Acme");
        HardwareCompanyManagerActivity manager = Robolectric.buildActivity(HardwareCompanyManagerActivity.class,
                new Intent(context, HardwareCompanyManagerActivity.class).putExtra("_hardware", group)).setup().get();
        new StandInUsbKey(tmp.newFolder("TJ7009"), "TJ7009", "123456", 64 * 1024).plugIn(context, true);
        // Waits until the manager has noticed the key and the refresh spinner has stopped.
        HardwareWalletGuideTest.await(() -> manager.usbAttached || manager.usbConnected);
        HardwareWalletGuideTest.await(() -> !manager.refreshLayout.isRefreshing());
        // The tap reads the same key: the spinner stops and the tip shows.
        manager.findViewById(R.id.enterpriseLayout).performClick();
        HardwareWalletGuideTest.await(() -> manager.tipDialog.isShowing() && !manager.refreshLayout.isRefreshing());
    }

    @Test
    public void aBindingTheServerRefusesEndsTheCheckAndClearsTheKeyAsAFailedCallDoes() throws Exception {
        initialisedGroup("TJ8000");
        keys.get(0).plugIn(context, true);
        WalletManager.getInstance().connectUsbDisk(context, (code, ok) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<UsbWalletInfo> info = new AtomicReference<>();
        // Reads the key's wallet info while the stub server is still in use; it is used again at
        // the end.
        WalletManager.getInstance().getUsbMnemonicWallet(context, (code, read) -> info.set(read));
        // The server answers the validation with a non-zero code in a 200 reply.
        com.sun.net.httpserver.HttpServer refusing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"code\":-1003,\"msg\":\"key not bound to the group\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        System.setProperty("tjwallet.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        AtomicReference<Integer> what = new AtomicReference<>();
        // checkUsbInit reports through a message to this handler, and the test records the
        // message's what.
        HardwareUtils.getInstance().checkUsbInit(context, PIN, "test", new android.os.Handler(Looper.getMainLooper(), m -> { what.set(m.what); return true; }));
        HardwareWalletGuideTest.await(() -> what.get() != null);
        // The handler must receive 203, and no observer wallet may be stored.
        assertEquals(203, (int) what.get());
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().isEmpty());
        AtomicReference<Boolean> cleared = new AtomicReference<>();
        // initUsbWallet then runs with the info read earlier. The first callback seen must be
        // onStart, and key 0's wallet.json must be gone.
        WalletHelper.initUsbWallet(info.get(), context, null, null, new VoidListener() {
            public void onStart() { cleared.set(true); }
            public void onFinish() { cleared.set(false); }
        });
        HardwareWalletGuideTest.await(() -> cleared.get() != null);
        refusing.stop(0);
        assertTrue(cleared.get());
        assertFalse(new File(keys.get(0).folder, "wallet.json").exists());
    }

    @Test
    public void theGroupCardsIconOpensTheCompanyManagerWhichChecksBacksUpAndUnbinds() throws Exception {
        MainActivity main = boundGroupOnMain("TJ7000");
        main.findViewById(R.id.wallet_details_image).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HardwareCompanyManagerActivity.class.getName(), opened.getComponent().getClassName());
        keys.get(1).plugIn(context, true);
        HardwareCompanyManagerActivity manager = Robolectric.buildActivity(HardwareCompanyManagerActivity.class, opened).setup().get();
        // Key 1 is plugged, so the manager shows that key's remark.
        HardwareWalletGuideTest.await(() -> "desk 1".equals(manager.remarkText.getText().toString()));

        // Quick check: every key of the group, one by one.
        manager.findViewById(R.id.enterpriseLayout).performClick();
        Intent check = next(manager);
        // The quick check is requested with _source 2.
        assertEquals(2, check.getIntExtra("_source", -1));
        keys.get(1).unplug(context);
        shadowOf(Looper.getMainLooper()).idle();
        // All three keys are verified one by one, and the finish dialog shows afterwards.
        HardwareEnterpriseVerificationActivity screen = verify(check, keys);
        HardwareWalletGuideTest.await(() -> screen.finishDialog.isShowing());

        // Backup: key 0's piece is written to a fourth, empty key, whose serial joins the group.
        manager.findViewById(R.id.backupLayout).performClick();
        HardwareCompanyBackupActivity backup = Robolectric.buildActivity(HardwareCompanyBackupActivity.class, next(manager)).setup().get();
        // Key 0 is read as the backup source under its PIN, then unplugged.
        keys.get(0).plugIn(context, true);
        HardwareWalletGuideTest.await(() -> backup.mnemonicDialog.isShowing());
        HardwareEnterpriseInitTest.enter(backup.mnemonicDialog, PIN);
        keys.get(0).unplug(context);
        shadowOf(Looper.getMainLooper()).idle();
        String sn = "TJ70003";
        // A fourth serial is registered in the ledger before its key is plugged.
        ledger.ukeys.put(sn, "0");
        StandInUsbKey fourth = new StandInUsbKey(tmp.newFolder(sn), sn, "123456", 64 * 1024);
        fourth.plugIn(context, false);
        HardwareWalletGuideTest.await(() -> backup.observerDialog.isShowing());
        // 141421 is the new PIN chosen for the fourth key.
        HardwareEnterpriseInitTest.enter(backup.observerDialog, "141421");
        HardwareWalletGuideTest.await(() -> backup.confirmDialog.isShowing());
        UsbWalletInfo copy = JSON.parseObject(new String(Files.readAllBytes(new File(fourth.folder, "wallet.json").toPath()), StandardCharsets.UTF_8), UsbWalletInfo.class);
        // The copy must decrypt, under the new PIN, to share 0 of the group's split, and its
        // serial must join the group in the ledger.
        assertEquals(((String[]) split.get("mnemonicSplitArray"))[0], copy.getMnemonic("141421"));
        assertTrue(ledger.ukeyGroups.get(copy.getGroupUUID()).contains(sn));

        // Unbind: the only wallets were the group's, so Home opens.
        manager.findViewById(R.id.unbindButton).performClick();
        // The negative button of the unbind dialog unbinds; no observer wallet remains and Home
        // opens.
        manager.unbindDialog.findViewById(R.id.txt_negative).performClick();
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }
}
