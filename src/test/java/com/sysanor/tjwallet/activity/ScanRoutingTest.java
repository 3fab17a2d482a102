/*
 * Checks how MainActivity routes a scan result. route taps the scan icon and grants the camera the
 * first time it is asked for. It then builds ScanActivity from the for-result intent, lets the
 * caller act on the scanner, and waits for the scanner to finish. Finally it hands the scanner's
 * result back to Main and returns the screen Main opens next. The text variant feeds a string
 * straight into the scanner's resultCallback, while the album test writes a real QR picture to the
 * media store and goes through the permission, the picker and their results.
 */
package com.sysanor.tjwallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sysanor.tjwallet.activity.wallet.authorization.LoginAuthorizeActivity;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.activity.wallet.e1box.BandE1Activity;
import com.sysanor.tjwallet.activity.wallet.scan.ScanActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthType2TransferActivity;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/** The home scan icon opens the scanner, and its result is routed by content. */
@RunWith(RobolectricTestRunner.class)
public class ScanRoutingTest {
    private WalletServer server;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        // An empty Ledger is enough, since no test here needs any server data.
        server = WalletServer.start(new Ledger());
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void aScannedAddressOpensTheTransferAndABatchLinkTheBatchPayment() throws Exception {
        WalletInfo wallet = StartPathTest.createWallet();
        MnemonicSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).saveBackUpMnemonic(wallet.getAddress(), true);
        MainActivity main = openMain(wallet);

        // A 0x-prefixed address must open EthType2TransferActivity, with the scanned text in
        // _toAddress.
        String to = "0x52908400098527886E0F7030069857D2E4169EE7";
        Intent transfer = route(main, to);
        assertEquals(EthType2TransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(to, transfer.getStringExtra("_toAddress"));
        // A link with app=ctbot must open the batch payment, with the whole text kept in _url.
        Intent batch = route(main, "https://batch.example/list?app=ctbot&id=4");
        assertEquals(BatchTransferActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("https://batch.example/list?app=ctbot&id=4", batch.getStringExtra("_url"));
        // The route calls above already granted the camera, so this tap starts the scanner
        // directly as the next for-result intent.
        main.findViewById(R.id.scan_layout).performClick();
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ImageView back = scanner.findViewById(R.id.vLeftImageView);
        assertNotNull(back.getDrawable()); // the arrow the user taps to leave
        back.performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aLoginQrOpensTheLoginAndBoxQrsOpenTheBindingWithTheirFields() throws Exception {
        MainActivity main = openMain(StartPathTest.createWallet());
        // The login link is built on the stub server's own address, with type=authorize_tj_login
        // in its query.
        String loginUrl = server.url() + "/v2/qa/login?type=authorize_tj_login&id=9";
        Intent login = route(main, loginUrl);
        assertEquals(LoginAuthorizeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(loginUrl, login.getStringExtra("_url"));
        // For text starting with E1_SN=, the rest of the text becomes the device_sn extra.
        Intent sn = route(main, "E1_SN=E1SN0001");
        assertEquals(BandE1Activity.class.getName(), sn.getComponent().getClassName());
        assertEquals("E1SN0001", sn.getStringExtra("device_sn"));
        // The MAC code is read from a picture of the album: the user allows storage, taps 相册 and picks it.
        ContentValues row = new ContentValues();
        // The picker is later searched by the content description mac, which comes from this
        // display name.
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "mac");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri picture = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Encodes the text as a 240x240 QR matrix. Each true module becomes a black pixel and the
        // rest are white, and ImageIO writes the result as a PNG into the media row, so the
        // scanner decodes a real image.
        BitMatrix code = new QRCodeWriter().encode("MAC: 0A:1B:2C:3D:4E:5F 0A:1B:2C:3D:4E:60|authCode:k9", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(picture)) {
            ImageIO.write(image, "png", out);
        }
        Intent mac = route(main, scanner -> {
            TextView album = scanner.findViewById(R.id.vRightTextView);
            assertEquals("Album", album.getText().toString());
            album.performClick();
            // The shadow only records the permission request, so the test grants the permissions
            // and delivers the result itself. The storage request must use code 200.
            ShadowActivity.PermissionsRequest storage = shadowOf(scanner).getLastRequestedPermission();
            assertEquals(200, storage.requestCode);
            shadowOf(scanner.getApplication()).grantPermissions(storage.requestedPermissions);
            scanner.onRequestPermissionsResult(200, storage.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // After the grant, the scanner must start MatisseActivity with request code 1.
            ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
            assertEquals(1, pick.requestCode);
            assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
            Activity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
            // Idling lets the picker load the media row before its views are searched.
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> listed = new ArrayList<>();
            picker.getWindow().getDecorView().findViewsWithText(listed, "mac", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            assertEquals(1, listed.size());
            listed.get(0).performClick();
            // Robolectric does not pass the picker's result back on its own, so it is replayed
            // into the scanner here.
            shadowOf(scanner).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        });
        assertEquals(BandE1Activity.class.getName(), mac.getComponent().getClassName());
        // The two MAC values go to mac_1 and mac_2, and the text after authCode: goes to
        // _authCode.
        assertEquals("0A:1B:2C:3D:4E:5F", mac.getStringExtra("mac_1"));
        assertEquals("0A:1B:2C:3D:4E:60", mac.getStringExtra("mac_2"));
        assertEquals("k9", mac.getStringExtra("_authCode"));
    }

    @Test
    public void aReadOnlyWalletGetsNoScan() throws Exception {
        WalletInfo[] watch = new WalletInfo[1];
        // The watch-only wallet is given an address made of 0x followed by twenty ab pairs, that
        // is 40 hex digits.
        WalletManager.getInstance().createHdWallet(RuntimeEnvironment.getApplication(), WalletCreationMode.LOCAL_CREATE_ONLY_READ, WalletSourceType.LOCAL,
                ChainType.ETH, 0, CoinDerivationPath.ETH, "Start123456", "Watch", "0x" + "ab".repeat(20), "", (code, w) -> watch[0] = w);
        MainActivity main = openMain(watch[0]);
        main.findViewById(R.id.scan_layout).performClick();
        // For a read-only wallet, no scanner is started and a toast with the read-only hint is
        // shown instead.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.this_wallet_is_onlyread_hint), ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity openMain(WalletInfo wallet) throws Exception {
        // The storage Main asks for at its start was allowed before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("_walletInfo", wallet);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The same idling as in the other tests: one second of looper time and 200 ms of real time
        // for Main's start-up requests.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return main;
    }

    private static Intent route(MainActivity main, String text) throws Exception {
        // Gives the text to the scanner's resultCallback, as if the camera had read it.
        return route(main, scanner -> scanner.resultCallback.getResult(text));
    }

    private static Intent route(MainActivity main, Consumer<ScanActivity> user) throws Exception {
        // Drains every intent already started, so the one read after the tap belongs to this scan.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens and permission requests
        }
        main.findViewById(R.id.scan_layout).performClick();
        // The camera is asked for only while it is not granted, so only the first route call in a
        // test takes this branch.
        if (main.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The first scan asks for the camera (request 48); the user allows it.
            assertEquals(48, shadowOf(main).getNextStartedActivityForResult().requestCode);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            main.onRequestPermissionsResult(48, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        user.accept(scanner);
        // Waits for up to 50 rounds for the scanner to finish, since its result code and intent
        // are set by then.
        for (int i = 0; i < 50 && !scanner.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // receiveResult delivers the scanner's result to Main's onActivityResult, which chooses
        // the next screen from the text.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return StartPathTest.nextScreen(main);
    }
}
