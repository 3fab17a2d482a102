/*
 * Loads URL images into views through Glide, passing each URL through HttpVolley.serverUrl first.
 * A placeholder set with once is held on the shared instance and taken by whichever load runs
 * next, plain or rounded, and then cleared. A later load without once therefore gets no
 * placeholder.
 */
package com.sysanor.tjwallet.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from URLs into ImageViews (Glide). once(config) applies a placeholder to the next
 * load only.
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;
    /**
     * Set by once and cleared by takeOnceConfig; both are synchronized on the instance, so a set
     * and a take cannot interleave.
     */
    private ImageConfig onceConfig;

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public static class ImageConfig {
        public int placeholderResId;

        public ImageConfig(int placeholderResId) {
            this.placeholderResId = placeholderResId;
        }
    }

    public synchronized ImageLoaderHelper once(ImageConfig config) {
        onceConfig = config;
        return this;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        // Taken before the destroyed check, so a load skipped for a destroyed activity still uses
        // up the pending placeholder.
        ImageConfig config = takeOnceConfig();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        RequestBuilder<?> request = Glide.with(context).load(HttpVolley.serverUrl(url));
        if (config != null) {
            // The placeholder also serves as the error image when the load fails.
            request = request.apply(new RequestOptions().placeholder(config.placeholderResId).error(config.placeholderResId));
        }
        request.into(imageView);
    }

    /**
     * Loads url with corners rounded by radius dp; a corner whose except flag is true stays square.
     * A width or height above 0 sets the size the image is decoded at.
     */
    public void loadImage(ImageView imageView, String url, int radius, int width, int height,
                          boolean exceptLeftTop, boolean exceptRightTop, boolean exceptLeftBottom, boolean exceptRightBottom) {
        ImageConfig config = takeOnceConfig();
        Context context = imageView.getContext();
        // The radius in dp is multiplied by the density: 8 dp at density 2.0 gives 16 px.
        float px = radius * context.getResources().getDisplayMetrics().density;
        // Glide takes the corners in the order top-left, top-right, bottom-right, bottom-left,
        // hence the order of the flags here.
        RequestOptions options = new RequestOptions().transform(new GranularRoundedCorners(
                exceptLeftTop ? 0 : px, exceptRightTop ? 0 : px, exceptRightBottom ? 0 : px, exceptLeftBottom ? 0 : px));
        // A decode size is set only when both are above 0; one alone is ignored.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        if (config != null) {
            options = options.placeholder(config.placeholderResId).error(config.placeholderResId);
        }
        Glide.with(context).load(HttpVolley.serverUrl(url)).apply(options).into(imageView);
    }

    private synchronized ImageConfig takeOnceConfig() {
        ImageConfig config = onceConfig;
        onceConfig = null;
        return config;
    }
}
