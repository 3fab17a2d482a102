/*
 * Tests the share screen, which is reached from the receive screen or opened for an article. The
 * helpers read back what the screen produced. Save is checked by querying the media store and
 * decoding the stored image. Share is checked by unwrapping the chooser intent to the SEND
 * intent's stream. QR images are decoded with ZXing and compared with the wallet address. Native
 * graphics mode is needed so the saved and shared bitmaps hold real pixels that a QR reader can
 * decode.
 */
package com.sysanor.tjwallet.activity.wallet.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.collect.CollectActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferTests;
import com.sysanor.tjwallet.entity.ArticleItemEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;

/** The share card: Save stores the picture in the media store, Share offers the stored picture; the article card with its date. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    @Before
    public void freshApp() throws Exception {
        // Clears app state so the media store count below sees only the image saved by this test.
        FreshAppState.reset();
    }

    @Test
    public void saveStoresTheReceiveCardAndShareOffersIt() throws Exception {
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        // Opens the receive screen for an ETH wallet and taps its share button. The share screen
        // is then built from the intent that the receive screen started, so it gets the same
        // extras.
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra("_walletInfo", wallet)).setup().get();
        collect.findViewById(R.id.rl_share).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(collect).getNextStartedActivity()).setup().get();

        share.findViewById(R.id.rlSave).performClick();
        List<Uri> stored = storedImages();
        // Exactly one stored image is expected from a single Save tap. A second entry would mean a
        // duplicate save or a leftover image.
        assertEquals(1, stored.size());
        assertEquals(wallet.getAddress(), qrText(image(stored.get(0))));

        // Share starts a chooser. sharedImage takes that started intent from the queue and decodes
        // the picture it offers. The picture must encode the same address.
        share.findViewById(R.id.rlShare).performClick();
        assertEquals(wallet.getAddress(), qrText(sharedImage(share)));
    }

    @Test
    public void theArticleCardShowsItsDateFromEpochMillisecondsAndIsShared() throws Exception {
        ArticleItemEntity article = new ArticleItemEntity();
        article.setTitle("Fees fall");
        article.setContent("Gas is cheap today.");
        // 1700000000000 is in epoch milliseconds. The expected text is built with the same
        // pattern, default locale and default time zone that the screen is expected to use, so the
        // assert holds in any zone.
        article.setCreated_at(1700000000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("_startType", 301).putExtra("_ArticleItemEntity", article);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(1700000000000L)), share.dateTextView.getText().toString());
        assertEquals("Fees fall", share.titleTextView.getText().toString());
        // offsetDescendantRectToMyCoords throws IllegalArgumentException when the date view is not
        // inside articleLayout. The call therefore acts as an assert on the view tree.
        share.articleLayout.offsetDescendantRectToMyCoords(share.dateTextView, new Rect()); // the card holds the date
        share.findViewById(R.id.rlShare).performClick();
        // The shared picture's height must equal articleLayout's height, which ties the image to
        // that layout.
        assertEquals(share.articleLayout.getHeight(), sharedImage(share).getHeight());
    }

    /** The published images of the media store. */
    public static List<Uri> storedImages() {
        // Queries every row of the external images table with no filter. Each row's _ID is
        // appended to the table URI to form that image's content URI.
        List<Uri> uris = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(images, null, null, null, null)) {
            while (rows.moveToNext()) {
                uris.add(ContentUris.withAppendedId(images, rows.getLong(rows.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))));
            }
        }
        return uris;
    }

    public static Bitmap image(Uri uri) throws Exception {
        // Opens the URI through the content resolver. BitmapFactory returns null when the bytes
        // are not an image, and sharedImage checks for that.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The image that the share chooser, started by the screen, offers. */
    public static Bitmap sharedImage(Activity screen) throws Exception {
        // Takes the next started intent, which must be the chooser. The real SEND intent sits in
        // the chooser's EXTRA_INTENT, and the image URI sits in the SEND intent's EXTRA_STREAM.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Bitmap image = image(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotNull(image);
        return image;
    }

    private static String qrText(Bitmap image) throws Exception {
        // Copies the pixels in row-major order with a stride equal to the width. This is the
        // layout RGBLuminanceSource expects. HybridBinarizer turns the pixels into black and white
        // for QRCodeReader, and decode throws when no QR code is found.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }
}
