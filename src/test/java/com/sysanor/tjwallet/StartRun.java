package com.sysanor.tjwallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/**
 * The start command (README, "Start"): the application from the manifest, then WelcomeActivity,
 * following each Activity a screen starts; for each screen its name and visible texts are printed
 * and a PNG is saved in target/screens (or -Dstart.screens=folder). -Dstart.wallet=true first
 * creates a wallet through WalletManager, as the create-wallet screens do. The app talks to the
 * server stand-in (seeded here) through tjwallet.server; the USB key stand-in's shadows are in
 * robolectric.properties and no key is plugged in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    private WalletServer server;
    private final List<String> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Ledger ledger = new Ledger();
        ledger.config.put("NEWS_ENABLE", "1");
        ledger.config.put("DISCOVER_ENABLE", "1");
        ledger.price(Ledger.Chain.ETH, "", 0, "20000");
        ledger.price(Ledger.Chain.ETH, "", 1, "3000");
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        if (Boolean.getBoolean("start.wallet")) {
            WalletInfo wallet = createWallet();
            ledger.credit(Ledger.Chain.ETH, wallet.getAddress(), "1.5");
        }
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("start.screens", "target/screens"));
        folder.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Class.forName("com.sysanor.tjwallet.activity.WelcomeActivity"));
        while (intent != null && screens.size() < 8) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            Intent next = null;
            // Posted work and delayed messages (the splash waits up to 3 s for its switches).
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
                // A system screen (the permission request) has no component in the app: not followed.
                if (next != null && next.getComponent() == null) {
                    System.out.println("   (system: " + next.getAction() + ")");
                    next = null;
                }
            }
            show(activity, folder);
            intent = next;
        }
        System.out.println("screens: " + screens);
    }

    /** Prints the screen's name and visible texts and saves its picture. */
    void show(Activity activity, File folder) throws Exception {
        String name = activity.getClass().getSimpleName();
        screens.add(name);
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(folder, screens.size() + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * An ETH wallet from a fixed mnemonic, through WalletManager.createHdWallet as the create-wallet
     * screens call it, with its default asset.
     */
    static WalletInfo createWallet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final WalletInfo[] created = new WalletInfo[1];
        final ResultCode[] code = new ResultCode[1];
        ResultCallback<WalletInfo> callback = new ResultCallback<WalletInfo>() {
            @Override
            public void onResult(ResultCode resultCode, WalletInfo walletInfo) {
                code[0] = resultCode;
                created[0] = walletInfo;
            }
        };
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Start123456", "Wallet1", MNEMONIC, "start", callback);
        for (int i = 0; i < 100 && code[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        if (code[0] != ResultCode.SUCCESS) {
            throw new IllegalStateException("wallet not created: " + code[0]);
        }
        // The chain's own coin in the wallet's asset list, as the create and import screens add it.
        SharePreferencesHelper.addDefaultAssets(app, created[0].getAddress(), created[0].getChain());
        return created[0];
    }
}
