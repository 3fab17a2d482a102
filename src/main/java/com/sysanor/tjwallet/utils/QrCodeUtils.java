/*
 * Builds QR code bitmaps with zxing and can draw a logo over the centre of one.
 * createSimpleQRCodeBitmap encodes the content into a bit matrix at the requested size, paints set
 * modules in colorBlack and the rest in colorWhite, and logs and returns null when encoding fails.
 * addLogo draws onto a new bitmap, so src itself is not changed.
 */
package com.sysanor.tjwallet.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code bitmaps (zxing).
 */
public class QrCodeUtils {

    /**
     * @param characterSet         e.g. "UTF-8"
     * @param errorCorrectionLevel "L", "M", "Q" or "H"
     * @param margin               quiet zone in modules, e.g. "2"
     * @return the code as a width x height bitmap, or null for empty content or a bad size
     */
    public static Bitmap createSimpleQRCodeBitmap(String content, int width, int height, String characterSet,
                                                  String errorCorrectionLevel, String margin, int colorBlack, int colorWhite) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            // Only non-empty hint values are added, so a null or empty argument leaves zxing's own
            // default for that setting.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            if (characterSet != null && !characterSet.isEmpty()) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (errorCorrectionLevel != null && !errorCorrectionLevel.isEmpty()) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (margin != null && !margin.isEmpty()) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // QRCodeWriter returns a matrix at least width by height, so the loop below can read
            // one matrix cell for each pixel.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index that matches setPixels with stride width: with width 200,
                    // pixel (5, 2) goes to index 405.
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            LogUtils.logError("QrCodeUtils -- " + e.getMessage());
            return null;
        }
    }

    /**
     * Draws logo in the middle of src, scaled to ratio of src's width.
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo, float ratio) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        float logoWidth = width * ratio;
        // The logo keeps its aspect ratio: with src 400 wide, ratio 0.2 and a 100x50 logo, it is
        // drawn 80 by 40.
        float logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // The target is centred on both axes: for a 400x400 src and an 80x40 logo it spans (160,
        // 180) to (240, 220).
        RectF target = new RectF((width - logoWidth) / 2, (height - logoHeight) / 2,
                (width + logoWidth) / 2, (height + logoHeight) / 2);
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), target, null);
        return bitmap;
    }
}
