/*
 * Drives the wallet's NFT screens under Robolectric against a local WalletServer, whose Ledger
 * each test fills with minted NFTs and transfers. Before each test the app state is reset, a fresh
 * server is started, its URL is put in the tjwallet.server property and the IPFS base is pointed
 * at it, and an imported ETH HD wallet becomes the current wallet. After each test these are
 * undone. Server answers arrive asynchronously, so tests pump the main looper with until() before
 * asserting. add() fills and submits AddNftActivity, added() reads back what it stored for the
 * wallet, and tap() clicks an action-bar icon by its drawable.
 */
package com.sysanor.tjwallet.activity.wallet.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.nft.transfer_details.BasicNftTransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.share.ShareActivityTest;
import com.sysanor.tjwallet.activity.wallet.nft.transfer_details.NftTransferRecordActivity;
import com.sysanor.tjwallet.entity.nft.ContractAddressEntity;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.entity.nft.NftTransferRecordEntity;
import com.sysanor.tjwallet.sharepreferences.NftAddSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.AppConfig;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/** The NFT screens (list by contract, one NFT, manual add, transfer records) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NftScreensTest {
    static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    static final String OTHER = "0x1111111111111111111111111111111111111111";
    /**
     * APES is mixed case and CATS is all lowercase: the add test expects the stored contract
     * lowercased, and the list test compares row text with CATS exactly.
     */
    static final String APES = "0xAbCdEf0000000000000000000000000000000001";
    static final String CATS = "0xabcdef0000000000000000000000000000000002";
    private Ledger ledger;
    private WalletServer server;
    private WalletInfo wallet;
    /**
     * Read when the test instance is built, before startServer overwrites the static, so
     * stopServer can restore it; otherwise later tests would keep a base URL on a stopped server.
     */
    private final String ipfs = AppConfig.IPFS_BASE_URL;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        AppConfig.IPFS_BASE_URL = server.url() + "/ipfs/";
        Application app = RuntimeEnvironment.getApplication();
        // One-element array lets the callback hand the wallet out; it stays null if the code is
        // not SUCCESS or the callback has not run when createHdWallet returns, and the
        // assertNotNull below then fails.
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Nft123456", "Nft", MNEMONIC, "",
                (code, w) -> created[0] = code == ResultCode.SUCCESS ? w : null);
        wallet = created[0];
        assertNotNull(wallet);
        // Set in the application-wide static before any screen of the test is built.
        WalletApplication.currentWalletInfo = wallet;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
        AppConfig.IPFS_BASE_URL = ipfs;
    }

    static String meta(String name) {
        return "{\"name\":\"" + name + "\",\"image\":\"ipfs://Qm" + name + "/1.png\",\"description\":\"About " + name + "\"}";
    }

    /** Delivers posted work and Volley answers until the condition holds (at most 5 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Each round advances the paused main looper by 100 ms and sleeps 20 ms of real time so
        // server threads can answer. The loop stops as soon as the condition holds, and after 100
        // rounds it gives up without failing; callers' assertions catch that.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Runs work posted by the last answer, including when the condition held from the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list stored under this wallet's key; the refused-add test expects it empty, not null,
     * when nothing was added.
     */
    private List<NftInfoEntity> added() {
        return NftAddSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getNftInfoEntityList(CommonUtils.getWalletKey(wallet));
    }

    private AddNftActivity add(String contract, String tokenId) throws InterruptedException {
        AddNftActivity screen = Robolectric.buildActivity(AddNftActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_contract_address)).setText(contract);
        ((EditText) screen.findViewById(R.id.edt_token_id)).setText(tokenId);
        screen.findViewById(R.id.tv_add).performClick();
        // The wait ends when the screen finishes (a successful add) or its needsReconnect flag is
        // clear (a refusal keeps the screen open). Nothing is asserted here: the caller checks the
        // returned screen.
        until(() -> screen.isFinishing() || !screen.needsReconnect);
        return screen;
    }

    @Test
    public void addsAnOwnedErc721AndRefusesOneOwnedByAnother() throws Exception {
        // Same contract, two tokens: 7 belongs to the wallet and 8 to OTHER.
        ledger.nfts.mint(Ledger.Chain.ETH, APES, "7", "ERC-721", wallet.getAddress(), 1, meta("Ape7"));
        ledger.nfts.mint(Ledger.Chain.ETH, APES, "8", "ERC-721", OTHER, 1, meta("Ape8"));

        // An ownership mismatch is reported with the invalid-contract message, and nothing is
        // stored.
        AddNftActivity refused = add(APES, "8");
        assertFalse(refused.isFinishing());
        assertEquals(refused.getString(R.string.invalid_nft_contract), ShadowToast.getTextOfLatestToast());
        assertTrue(added().isEmpty());

        AddNftActivity screen = add(APES, "7");
        assertTrue(screen.isFinishing());
        // Index 0 works because the refused attempt broadcast nothing before this one.
        assertEquals("com.sysanor.ADD_NFT_SUCCESS", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        List<NftInfoEntity> saved = added();
        assertEquals(1, saved.size());
        NftInfoEntity nft = saved.get(0);
        assertEquals("Ape7", nft.getName());
        assertEquals("About Ape7", nft.getDesc());
        assertEquals(AppConfig.IPFS_BASE_URL + "QmApe7/1.png", nft.getImageUrl());
        // The mixed-case APES comes back lowercased.
        assertEquals(APES.toLowerCase(), nft.getContractAddress());
        assertEquals("ERC-721", nft.getTokenType());
    }

    @Test
    public void listGroupsByContractAndOpensTheContractAndOneNft() throws Exception {
        ledger.nfts.mint(Ledger.Chain.ETH, CATS, "1", "ERC-721", wallet.getAddress(), 1, meta("Cat1"));
        ledger.nfts.mint(Ledger.Chain.ETH, CATS, "2", "ERC-721", wallet.getAddress(), 1, meta("Cat2"));
        // Cat3 belongs to OTHER, so the wallet holds two CATS and APES#7.
        ledger.nfts.mint(Ledger.Chain.ETH, CATS, "3", "ERC-721", OTHER, 1, meta("Cat3"));
        ledger.nfts.mint(Ledger.Chain.ETH, APES, "7", "ERC-721", wallet.getAddress(), 1, meta("Ape7"));
        // APES#7 is also added by hand, so it comes from the service and from the stored list.
        add(APES, "7");

        NftCollectionAddressActivity list = Robolectric.buildActivity(NftCollectionAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The adapter is only set once the load answers.
        until(() -> rows.getAdapter() != null);
        assertNotNull(rows.getAdapter());
        // The service lists APES#7 too, and the added copy stands beside it: 2 CATS, 2 APES.
        assertEquals(2, rows.getAdapter().getItemCount());
        View catsRow = null;
        for (int i = 0; i < 2; i++) {
            // findViewByPosition returns null for a row that is not laid out, which would fail on
            // the next line.
            View row = rows.getLayoutManager().findViewByPosition(i);
            String address = ((TextView) row.findViewById(R.id.tv_contract_address)).getText().toString();
            assertEquals("2", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
            if (address.equals(CATS)) {
                catsRow = row;
            }
        }
        assertNotNull(catsRow);
        catsRow.findViewById(R.id.container).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NftContractInfoActivity.class.getName(), open.getComponent().getClassName());
        // The extra carries only the wallet's two CATS, not OTHER's Cat3.
        assertEquals(2, ((ContractAddressEntity) open.getSerializableExtra("_contractAddressEntity")).getNftInfoEntityList().size());

        // Built from the captured intent, as the system would start it.
        NftContractInfoActivity contract = Robolectric.buildActivity(NftContractInfoActivity.class, open).setup().get();
        GridView grid = contract.findViewById(R.id.nftGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Each cell's picture fits its column: none of it is cut off.
        ImageView picture = grid.getChildAt(0).findViewById(R.id.nft_grid_item);
        // The picture's right edge lies within its parent's width.
        assertTrue(picture.getRight() <= ((View) picture.getParent()).getWidth());
        // getView builds a fresh cell for position 1 instead of relying on a laid-out child.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.item_container_ly).performClick();
        Intent one = shadowOf(contract).getNextStartedActivity();
        assertEquals(NftInfoActivity.class.getName(), one.getComponent().getClassName());

        NftInfoActivity info = Robolectric.buildActivity(NftInfoActivity.class, one).setup().get();
        // Which cat sits at position 1 is not fixed here, so expected values are read from the
        // extra.
        NftInfoEntity shown = (NftInfoEntity) one.getSerializableExtra("_nft_info_entity");
        assertEquals(shown.getName(), ((TextView) info.findViewById(R.id.nftInfo_nameView)).getText().toString());
        assertEquals("About " + shown.getName(), ((TextView) info.findViewById(R.id.nftInfo_descView)).getText().toString());
        assertEquals(CATS, ((TextView) info.findViewById(R.id.nftInfo_contractAddressView)).getText().toString());
        assertEquals(shown.getTokenId(), ((TextView) info.findViewById(R.id.nftInfo_tokenIdView)).getText().toString());
        assertEquals(wallet.getAddress(), ((TextView) info.findViewById(R.id.nftInfo_addressView)).getText().toString());
    }

    @Test
    public void transferRecordsListTheWalletsOutgoingTransfersAsSentAndOpenOne() throws Exception {
        // The service's records carry 0x; the app keeps the wallet's address without it.
        ledger.nfts.mint(Ledger.Chain.ETH, CATS, "1", "ERC-721", "0x" + wallet.getAddress(), 1, meta("Cat1"));
        // Cat1 goes from the wallet to OTHER; Cat2 below is minted straight to OTHER and never
        // involves the wallet.
        ledger.nfts.transfer(Ledger.Chain.ETH, CATS, "1", "0x" + wallet.getAddress(), OTHER, 1);
        ledger.nfts.mint(Ledger.Chain.ETH, CATS, "2", "ERC-721", OTHER, 1, meta("Cat2"));

        NftTransferRecordActivity screen = Robolectric.buildActivity(NftTransferRecordActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_nft_transfer_records);
        until(() -> rows.getAdapter() != null);
        // Only the outgoing Cat1 transfer is listed; the mint to the wallet is not.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("ID: 1", ((TextView) row.findViewById(R.id.tv_token_id)).getText().toString());
        assertEquals(screen.getString(R.string.nft_trans_history_out), ((TextView) row.findViewById(R.id.status_text)).getText().toString());
        row.findViewById(R.id.container).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(BasicNftTransferDetailsActivity.class.getName(), open.getComponent().getClassName());
        NftTransferRecordEntity record = (NftTransferRecordEntity) open.getSerializableExtra("_nft_transfer_record");
        assertEquals(OTHER, record.getTokenTo());
        // Index 1 follows the call order in the ledger's transfer list: the Cat1 mint, then its
        // transfer.
        assertEquals(ledger.nfts.transfers.get(1).hash, record.getTxHash());
        BasicNftTransferDetailsActivity details = Robolectric.buildActivity(BasicNftTransferDetailsActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, details.statusLayout.getVisibility());
        assertEquals(details.getString(R.string.nft_transferred), details.statusText.getText().toString());
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, so the saved card is an actual
     * rendered bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveStoresTheNftCardAndShareOffersIt() throws Exception {
        ledger.nfts.mint(Ledger.Chain.ETH, APES, "7", "ERC-721", wallet.getAddress(), 1, meta("Ape7"));
        add(APES, "7");
        // Opened straight from the stored entity, without going through the list.
        NftInfoActivity info = Robolectric.buildActivity(NftInfoActivity.class, new Intent().putExtra("_nft_info_entity", added().get(0))).setup().get();
        // Tapped by touch so the view drawn on top of the icon receives it.
        tap(info.actionBarView, R.drawable.ic_share);
        NftShareActivity share = Robolectric.buildActivity(NftShareActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("7", ((TextView) share.shareLayout.findViewById(R.id.nftInfo_tokenIdView)).getText().toString());

        share.findViewById(R.id.nftShare_saveBtnLayout).performClick();
        List<Uri> stored = ShareActivityTest.storedImages();
        assertEquals(1, stored.size());
        assertEquals(share.getString(R.string.homeMine_exportEndMsg), ShadowToast.getTextOfLatestToast());
        Bitmap card = ShareActivityTest.image(stored.get(0));
        // The saved image has the card layout's exact laid-out size.
        assertEquals(share.shareLayout.getWidth() + "x" + share.shareLayout.getHeight(), card.getWidth() + "x" + card.getHeight());

        share.findViewById(R.id.nftShare_shareBtnLayout).performClick();
        assertEquals(share.shareLayout.getHeight(), ShareActivityTest.sharedImage(share).getHeight());

        // Storage that cannot take the next picture (full): Save says so instead of "Image saved".
        stored = ShareActivityTest.storedImages();
        // Expects the next insert to get the id one above the last stored image. The stream for
        // that URI throws on close, so writing the picture fails.
        shadowOf(share.getContentResolver()).registerOutputStream(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.content.ContentUris.parseId(stored.get(stored.size() - 1)) + 1),
                new java.io.ByteArrayOutputStream() {
                    @Override
                    public void close() throws java.io.IOException {
                        throw new java.io.IOException("No space left on device");
                    }
                });
        share.findViewById(R.id.nftShare_saveBtnLayout).performClick();
        // The failed save leaves the number of stored images unchanged.
        assertEquals(stored.size(), ShareActivityTest.storedImages().size());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGifAnswerAfterTheShareCardClosedLoadsNothing() {
        // Built by hand with a .gif image on the server, without minting anything.
        NftInfoEntity nft = new NftInfoEntity();
        nft.setName("Ape7");
        nft.setTokenId("7");
        nft.setImageUrl(server.url() + "/ipfs/Qm7/1.gif");
        // setup().destroy() closes the card before any answer is delivered.
        NftShareActivity share = Robolectric.buildActivity(NftShareActivity.class, new Intent().putExtra("_nftInfoEntity", nft)).setup().destroy().get();
        // The background content-type check answers GIF only after the card was closed.
        share.imageHandler.sendEmptyMessage(0);
        // The test has no assertions: it passes if handling the late message on the destroyed
        // screen throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bar where its icon of the drawable shows: the tap reaches the view drawn on top there. */
    public static void tap(ViewGroup bar, int drawable) {
        // Only direct children of the bar are searched.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View icon = bar.getChildAt(i);
            // Matches by the resource id the drawable was created from, read through its shadow.
            if (icon instanceof ImageView && ((ImageView) icon).getDrawable() != null
                    && shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId() == drawable) {
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // Down then up at the icon's centre in the bar's coordinates, for example x 24
                    // for an icon spanning 0 to 48. Dispatching to the bar lets its hit-testing
                    // pick the topmost view there.
                    bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (icon.getLeft() + icon.getRight()) / 2f, (icon.getTop() + icon.getBottom()) / 2f, 0));
                }
                // Runs click work the views posted.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No child of the bar shows that drawable.
        throw new AssertionError("no icon " + drawable);
    }
}
