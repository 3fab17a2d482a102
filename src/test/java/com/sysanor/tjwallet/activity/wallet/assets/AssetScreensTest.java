/*
 * Tests the home card's asset list, the pick, receive and add-asset screens, and the asset
 * overview against a WalletServer whose balances, tokens and prices come from a Ledger each test
 * fills. Wallets come from ethWallet or createHdWallet and get default assets; their records live
 * in PersonalAssetsRecordSharedPreferences under address plus chain. Network answers arrive
 * asynchronously, so tests poll with until, which advances the paused main looper and sleeps so
 * that response threads can deliver. texts gathers the shown strings of a view tree, so assertions
 * match what is on screen, with totals compared as formatted strings such as "3,000.00".
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.wallet.collect.CollectActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/** The home card's asset list and the asset pages reached from it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssetScreensTest {
    /**
     * ethWallet and the BNB overview test both derive their wallets from these words.
     */
    static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    /**
     * Balances, tokens and prices set on the ledger before a screen loads are what the server
     * reports.
     */
    private Ledger ledger;
    private WalletServer server;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        // A new ledger and server for each test, so no balance carries over.
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    static WalletInfo ethWallet(String name) {
        Application app = RuntimeEnvironment.getApplication();
        WalletInfo[] created = new WalletInfo[1];
        // The callback keeps the wallet only on SUCCESS, so assertNotNull fails both on an error
        // code and on a callback that never ran.
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Assets12345", name, MNEMONIC, "",
                (code, wallet) -> created[0] = code == ResultCode.SUCCESS ? wallet : null);
        assertNotNull(created[0]);
        // Adds the chain's default asset record; the add-assets test finds exactly one entry
        // before anything is turned on.
        SharePreferencesHelper.addDefaultAssets(app, created[0].getAddress(), created[0].getChain());
        return created[0];
    }

    /** Delivers posted work and Volley answers until the condition holds (at most 5 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms looper time and 20 ms sleep. When the rounds run out it
        // returns without failing, and the caller's assertion reports it. The final idle runs
        // whatever the last round posted.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped along with its whole subtree; shown views are visited
        // depth-first, parent before children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The eye on the card, past the asset list's 300 ms reload guard. */
    static void eye(Activity main) throws InterruptedException {
        // Sleeping moves the real clock and idleFor moves the looper's clock, so 350 ms pass on
        // both before the click.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        main.findViewById(R.id.eye_layout).performClick();
    }

    /** The first asset row's amount on the home card. */
    static String rowBalance(Activity main) {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(com.sysanor.tjwallet.R.id.recycler_asset_list);
        // Only an attached row is found. With none the result is the empty string; otherwise it is
        // the row's second shown text.
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? "" : texts(row).get(1);
    }

    static List<String> texts(Activity activity) {
        // The decor view covers the whole window, title bar included.
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * The 360 by 1000 dp qualifiers fix the screen size the card lays out in. 1.5 ETH at 2000 is
     * 3000, shown as ¥ 3,000.00.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp")
    public void homeCardShowsSeededBalanceAndValueAndTheEyeHidesThem() throws Exception {
        WalletInfo wallet = ethWallet("Card");
        ledger.credit(Ledger.Chain.ETH, wallet.getAddress(), "1.5");
        ledger.price(Ledger.Chain.ETH, "", 0, "2000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("_walletInfo", wallet)).setup().get();
        // Records are keyed by address followed by chain.
        String key = wallet.getAddress() + wallet.getChain();
        // Waits until the fetched 1.5 has been written to the record.
        until(() -> PersonalAssetsRecordSharedPreferences.getInstance(main).getAssetsList(key).get(0).getBalance() == 1.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        eye(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        List<String> hidden = texts(main);
        assertTrue(hidden.toString(), WalletApplication.instance.hideAssets);
        // Once hidden, neither the balance nor the total appears in any shown text, and **** takes
        // their place.
        assertTrue(hidden.toString(), !hidden.contains("1.500000") && !hidden.contains("¥ 3,000.00") && hidden.contains("****"));

        eye(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        List<String> shown = texts(main);
        // A second tap restores the six-decimal balance and the total.
        assertEquals("1.500000", rowBalance(main));
        assertTrue(shown.toString(), shown.contains("¥ 3,000.00"));

        // The ledger changes; a pull shows the new rows and total.
        String usdt = "0xdac17f958d2ee523a2206206994597c13d831ec7";
        ledger.token(Ledger.Chain.ETH, usdt, "USDT", 6).creditToken(Ledger.Chain.ETH, wallet.getAddress(), usdt, "12.5");
        // After this credit the row reads 2.500000, so the new ETH balance is 2.5; the total
        // becomes 2.5 × 2000 + 12.5 × 2 = 5025.
        ledger.price(Ledger.Chain.ETH, usdt, 0, "2").credit(Ledger.Chain.ETH, wallet.getAddress(), "2.5");
        AssetsDetailsItemEntity token = new AssetsDetailsItemEntity();
        token.setAssetsName("USDT");
        token.setContractAddress(usdt);
        token.setDecimals(6);
        // The token goes into the wallet's records before the pull, so the refresh includes it.
        PersonalAssetsRecordSharedPreferences.getInstance(main).addAssetes(key, token);
        pull(main);
        until(() -> texts(main).contains("¥ 5,025.00") && texts(main).contains("12.500000"));
        List<String> pulled = texts(main);
        assertEquals("2.500000", rowBalance(main));
        assertTrue(pulled.toString(), pulled.contains("12.500000") && pulled.contains("¥ 5,025.00"));
    }

    /**
     * The home card's pull: a drag sets the spinner going, and the spinner's view animation, which
     * this host does not draw, ends by calling the layout's refresh listener; the listener is called here.
     */
    static void pull(Activity main) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection; getDeclaredField throws
        // NoSuchFieldException if the library has no field of that name.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    @Test
    public void selectAssetsReturnsTheChosenAssetWithResult38() {
        WalletInfo wallet = ethWallet("Pick");
        PersonalAssetsRecordSharedPreferences records = PersonalAssetsRecordSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        AssetsDetailsItemEntity usdt = new AssetsDetailsItemEntity();
        usdt.setAssetsName("USDT");
        usdt.setContractAddress("0xdac17f958d2ee523a2206206994597c13d831ec7");
        records.addAssetes(wallet.getAddress() + wallet.getChain(), usdt);
        SelectAssetsActivity select = Robolectric.buildActivity(SelectAssetsActivity.class,
                new Intent().putExtra("_walletInfo", wallet)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = select.findViewById(com.sysanor.tjwallet.R.id.recycler_asset_list);
        // The default asset plus USDT makes two rows; position 1 is USDT.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_container).performClick();
        assertTrue(select.isFinishing());
        // Picking finishes the screen with result 38 and the asset under _assetsDetailsBack.
        assertEquals(38, shadowOf(select).getResultCode());
        AssetsDetailsItemEntity back = (AssetsDetailsItemEntity) shadowOf(select).getResultIntent().getSerializableExtra("_assetsDetailsBack");
        assertEquals("USDT", back.getAssetsName());
    }

    @Test
    public void receiveShowsTheAddressAndItsQrCode() throws Exception {
        WalletInfo wallet = ethWallet("Receive");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class,
                new Intent().putExtra("_walletInfo", wallet)).setup().get();
        assertEquals(wallet.getAddress(), ((TextView) collect.findViewById(R.id.tv_collect_address)).getText().toString());
        // The QR image is read back with ZXing: its pixels feed a luminance source,
        // HybridBinarizer turns it black and white, and QRCodeReader must decode exactly the
        // address.
        Bitmap qr = ((BitmapDrawable) ((ImageView) collect.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        assertEquals(wallet.getAddress(), read.getText());
        // The last child of the bar is taken as the back arrow.
        collect.actionBarView.getChildAt(collect.actionBarView.getChildCount() - 1).performClick(); // the back arrow
        assertTrue(collect.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp")
    public void addAssetsTurnsAServerTokenOnAndOffForTheWalletAndFindsItByContract() throws Exception {
        WalletInfo wallet = ethWallet("Tokens");
        String usdt = "0xdac17f958d2ee523a2206206994597c13d831ec7";
        // The server lists two tokens, USDT and DAI.
        ledger.token(Ledger.Chain.ETH, usdt, "USDT", 6).token(Ledger.Chain.ETH, "0x6b175474e89094c44da98b954eedeac495271d0f", "DAI", 18);
        AddAssetsActivity add = Robolectric.buildActivity(AddAssetsActivity.class,
                new Intent().putExtra("_walletInfo", wallet)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = add.findViewById(R.id.rv_add_assets);
        // Rows come from the server, so the test waits until USDT is shown.
        until(() -> texts(add).contains("USDT"));
        String key = wallet.getAddress() + wallet.getChain();
        PersonalAssetsRecordSharedPreferences records = PersonalAssetsRecordSharedPreferences.getInstance(add);
        assertEquals(1, records.getAssetsList(key).size());

        // Turning USDT on appends it after the default entry; turning it off removes it again.
        toggle(list, "USDT").performClick();
        assertEquals(2, records.getAssetsList(key).size());
        assertEquals(usdt, records.getAssetsList(key).get(1).getContractAddress());

        toggle(list, "USDT").performClick();
        assertEquals(1, records.getAssetsList(key).size());

        // Searching by contract narrows the list to USDT; waiting for DAI to vanish shows that the
        // search answer has arrived.
        add.searchInput.setText(usdt);
        add.findViewById(R.id.tv_search_asset).performClick();
        until(() -> !texts(add).contains("DAI"));
        assertTrue(texts(add).toString(), texts(add).contains("USDT") && !texts(add).contains("DAI"));
        toggle(list, "USDT").performClick();
        assertEquals(usdt, records.getAssetsList(key).get(1).getContractAddress());
    }

    /** A Filecoin key is looked up under its t- and f- form; only one of them holds the record. */
    @Test
    public void turningOffAnAssetOfAFilecoinWalletDropsItFromTheRecord() {
        PersonalAssetsRecordSharedPreferences records = PersonalAssetsRecordSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        // A Filecoin address in its f form, joined with the chain as other keys are.
        String key = "f1abjxfbp274xpdqcpuaykwkfb43omjotacm2p3za" + ChainType.FIL;
        AssetsDetailsItemEntity fil = new AssetsDetailsItemEntity();
        fil.setAssetsName("FIL");
        AssetsDetailsItemEntity token = new AssetsDetailsItemEntity();
        token.setAssetsName("USDT");
        records.addAssetes(key, fil);
        records.addAssetes(key, token);

        // removeAssets drops the token and leaves FIL as the only entry.
        records.removeAssets(key, token);
        assertEquals(1, records.getAssetsList(key).size());
        assertEquals("FIL", records.getAssetsList(key).get(0).getAssetsName());
    }

    /** The switch of the listed row that names the token. */
    static android.widget.CompoundButton toggle(androidx.recyclerview.widget.RecyclerView list, String symbol) {
        // Only rows the list has attached are searched; if none shows the symbol, an
        // AssertionError names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(symbol)) {
                return list.getChildAt(i).findViewById(R.id.switch_btn);
            }
        }
        throw new AssertionError(symbol + " not listed");
    }

    @Test
    public void assetOverviewTotalsEveryWalletsValue() throws Exception {
        WalletInfo first = ethWallet("One");
        Application app = RuntimeEnvironment.getApplication();
        WalletInfo[] second = new WalletInfo[1];
        // A second wallet from other words, so the overview sums two addresses: 1 × 2000 + 0.5 ×
        // 2000 = 3000.
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Assets12345", "Two",
                "legal winner thank year wave sausage worth useful legal winner thank yellow", "",
                (code, wallet) -> second[0] = code == ResultCode.SUCCESS ? wallet : null);
        SharePreferencesHelper.addDefaultAssets(app, second[0].getAddress(), second[0].getChain());
        ledger.credit(Ledger.Chain.ETH, first.getAddress(), "1");
        ledger.credit(Ledger.Chain.ETH, second[0].getAddress(), "0.5");
        ledger.price(Ledger.Chain.ETH, "", 0, "2000");
        com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity overview = Robolectric.buildActivity(
                com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity.class).setup().get();
        TextView total = overview.findViewById(R.id.tv_wallet_total_assetview);
        until(() -> total.getText().toString().contains("3,000.00"));
        assertTrue(total.getText().toString(), total.getText().toString().contains("3,000.00"));
    }

    @Test
    public void assetOverviewKeepsTheEthAmountWhenItsRowIsBoundAgain() throws Exception {
        WalletInfo wallet = ethWallet("Again");
        ledger.credit(Ledger.Chain.ETH, wallet.getAddress(), "1.5");
        ledger.price(Ledger.Chain.ETH, "", 0, "2000");
        com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity overview = Robolectric.buildActivity(
                com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity.class).setup().get();
        TextView total = overview.findViewById(R.id.tv_wallet_total_assetview);
        until(() -> total.getText().toString().contains("3,000.00"));
        // Taken once the total is in, as the value any rebind must keep.
        String amount = ethAmount(overview.assetRecyclerView);
        overview.adapter.notifyDataSetChanged(); // rows bound again, as when the list is refreshed
        // until waits for the amount to change and gives up after its rounds; the assert then
        // requires that rebinding left it unchanged.
        until(() -> !amount.equals(ethAmount(overview.assetRecyclerView)));
        assertEquals(amount, ethAmount(overview.assetRecyclerView));
    }

    /** A list longer than the screen: every row binds once, scrolling binds none again, and a refresh totals it anew. */
    @Test
    public void assetOverviewTotalsALongListOnceThroughScrollAndRefresh() throws Exception {
        WalletInfo wallet = ethWallet("Long");
        ledger.credit(Ledger.Chain.ETH, wallet.getAddress(), "1.5");
        ledger.price(Ledger.Chain.ETH, "", 0, "2000");
        for (int k = 0; k < 5; k++) {
            // Forty zero-padded hex digits give five distinct contract strings, one per token T0
            // to T4.
            String token = String.format("0x%040x", 0xd0 + k);
            ledger.token(Ledger.Chain.ETH, token, "T" + k, 6).creditToken(Ledger.Chain.ETH, wallet.getAddress(), token, "12.5");
            ledger.price(Ledger.Chain.ETH, token, 0, "2");
            AssetsDetailsItemEntity item = new AssetsDetailsItemEntity();
            item.setAssetsName("T" + k);
            item.setContractAddress(token);
            item.setDecimals(6);
            PersonalAssetsRecordSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).addAssetes(wallet.getAddress() + wallet.getChain(), item);
        }
        com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity overview = Robolectric.buildActivity(
                com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity.class).setup().get();
        TextView total = overview.findViewById(R.id.tv_wallet_total_assetview);
        // Scrolling to the end and back binds every row at least once.
        overview.assetRecyclerView.scrollBy(0, 100000); // to the end of the list and back, as a finger does
        overview.assetRecyclerView.scrollBy(0, -100000);
        // Six rows, ETH and five tokens: loadedCount must stop at 6, so scrolling back counted no
        // row twice. The total is 1.5 × 2000 + 5 × 12.5 × 2 = 3125.
        until(() -> overview.adapter.loadedCount >= 6);
        assertEquals(6, overview.adapter.loadedCount);
        assertTrue(total.getText().toString(), total.getText().toString().contains("3,125.00"));
        // Clearing the flag and setting the items again is a refresh; the total must again be 3125
        // and not be added to the old sum.
        overview.isTotalAssetsLoaded = false;
        overview.adapter.setItems(com.sysanor.tjwallet.utils.WalletHelper.getAllAssetsName(overview, false));
        until(() -> overview.isTotalAssetsLoaded);
        assertTrue(total.getText().toString(), total.getText().toString().contains("3,125.00"));
    }

    @Test
    public void assetOverviewTotalCountsABep20TokensValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WalletInfo[] bsc = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.BNB, 0,
                CoinDerivationPath.BNB, "Assets12345", "Bsc", MNEMONIC, "", (code, wallet) -> bsc[0] = code == ResultCode.SUCCESS ? wallet : null);
        SharePreferencesHelper.addDefaultAssets(app, bsc[0].getAddress(), bsc[0].getChain());
        String cake = "0x00000000000000000000000000000000000000ce";
        // The BNB wallet's balances sit under the ledger's BSC chain: 1 BNB at 300 plus 12.5 CAKE
        // at 2 is 325.
        ledger.credit(Ledger.Chain.BSC, bsc[0].getAddress(), "1").price(Ledger.Chain.BSC, "", 0, "300");
        ledger.token(Ledger.Chain.BSC, cake, "CAKE", 18).creditToken(Ledger.Chain.BSC, bsc[0].getAddress(), cake, "12.5");
        ledger.price(Ledger.Chain.BSC, cake, 0, "2");
        AssetsDetailsItemEntity token = new AssetsDetailsItemEntity();
        token.setAssetsName("CAKE");
        token.setContractAddress(cake);
        token.setDecimals(18);
        PersonalAssetsRecordSharedPreferences.getInstance(app).addAssetes(bsc[0].getAddress() + bsc[0].getChain(), token);
        com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity overview = Robolectric.buildActivity(
                com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity.class).setup().get();
        TextView total = overview.findViewById(R.id.tv_wallet_total_assetview);
        until(() -> overview.isTotalAssetsLoaded);
        assertTrue(total.getText().toString(), total.getText().toString().contains("325.00"));
    }

    /** BNB held only by a company key's wallet: the BNB row asks its balance, so the total arrives with it. */
    @Test
    public void assetOverviewTotalsTheBnbOfACompanyKeysWallet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A wallet built by hand with only chain and address, registered through addObHardware
        // under group "group-1".
        WalletInfo bsc = new WalletInfo();
        bsc.setChain(ChainType.BNB);
        bsc.setAddress("0x00000000000000000000000000000000000000b1");
        SharePreferencesHelper.addObHardware(app, java.util.Collections.singletonMap(ChainType.BNB, java.util.Collections.singletonList(bsc)), "group-1", "Group", 1L);
        SharePreferencesHelper.addDefaultAssets(app, bsc.getAddress(), bsc.getChain());
        ledger.credit(Ledger.Chain.BSC, bsc.getAddress(), "1").price(Ledger.Chain.BSC, "", 0, "300");
        com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity overview = Robolectric.buildActivity(
                com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity.class).setup().get();
        TextView total = overview.findViewById(R.id.tv_wallet_total_assetview);
        until(() -> overview.isTotalAssetsLoaded);
        // 1 BNB at 300 gives 300.
        assertTrue(total.getText().toString(), overview.isTotalAssetsLoaded && total.getText().toString().contains("300.00"));
    }

    @Test
    public void overviewBalanceFailuresStillAdvanceTheMaticEthwAndBnbCounts() {
        app.wallet.asset.value.AssetOverviewListAdapter adapter =
                new app.wallet.asset.value.AssetOverviewListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        List<String> wallets = java.util.Arrays.asList("a", "b", "c", "d");
        app.wallet.asset.value.MaticBalanceCallback matic = new app.wallet.asset.value.MaticBalanceCallback(adapter, wallets, null, 0);
        matic.onFail(new com.android.volley.VolleyError());
        matic.onErrorCode(app.common.api.ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
        matic.onServerError(500, "node down");
        new app.wallet.asset.value.EthwBalanceCallback(adapter, wallets, null).onFail(new com.android.volley.VolleyError());
        new app.wallet.asset.value.BnbBalanceCallback(adapter, wallets, null, 0).onFail(new com.android.volley.VolleyError());
        // Each of the three MATIC failure callbacks adds one to maticPending, and a single failure
        // adds one each to ethwPending and bnbPending.
        assertEquals(3, adapter.maticPending);
        assertEquals(1, adapter.ethwPending);
        assertEquals(1, adapter.bnbPending);
    }

    /** A null entry of the overview's record list is logged and skipped, and its row binds without a crash. */
    @Test
    public void overviewRecordListSkipsANullEntry() {
        List<com.sysanor.tjwallet.entity.TransferRecode> records = new ArrayList<>();
        records.add(null);
        com.sysanor.tjwallet.adapter.recyclerView.assetoverview.AssetOverviewTotalDetailAdpter adapter =
                new com.sysanor.tjwallet.adapter.recyclerView.assetoverview.AssetOverviewTotalDetailAdpter(RuntimeEnvironment.getApplication(), records);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // There is no assertion: the test passes as long as binding the row for the null entry
        // does not throw.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 0);
    }

    /** The amount shown in the overview's ETH row. */
    static String ethAmount(androidx.recyclerview.widget.RecyclerView list) {
        // Only attached rows are searched, matched on the asset_name text "ETH".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("ETH".equals(((TextView) row.findViewById(R.id.asset_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.asset_value)).getText().toString();
            }
        }
        throw new AssertionError("no ETH row");
    }
}
