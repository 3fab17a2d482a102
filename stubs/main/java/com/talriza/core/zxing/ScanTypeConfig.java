// Stands in for the NBZxing scanner's ScanTypeConfig: which code formats a scan view decodes.
package com.talriza.core.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.List;

public enum ScanTypeConfig {
    /** QR codes and the common product and logistics bar codes. */
    HIGH_FREQUENCY(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A);

    public final List<BarcodeFormat> formats;

    ScanTypeConfig(BarcodeFormat... formats) {
        this.formats = Arrays.asList(formats);
    }
}
