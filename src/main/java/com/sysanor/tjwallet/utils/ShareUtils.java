package com.sysanor.tjwallet.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ShareUtils {

    /**
     * Opens the system share sheet for the PNG at imagePath. The image goes to the media store
     * first, so the receiving app reads it through a content URI.
     */
    public static void shareWithImagePng(Activity activity, String imagePath, String title) {
        File file = new File(imagePath);
        if (!file.exists()) {
            LogUtils.logError("ShareUtils -- no image at " + imagePath);
            return;
        }
        try {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), imagePath, file.getName(), title);
            if (uri == null) {
                LogUtils.logError("ShareUtils -- the image could not be stored");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            LogUtils.logError("ShareUtils -- " + e.getMessage());
        }
    }
}
