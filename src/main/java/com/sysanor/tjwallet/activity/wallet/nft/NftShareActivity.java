/*
 * Renders a shareable card of an NFT, showing its media, name, wallet address and token id, and
 * lets the user save the card to the gallery or share it as an image file. preCreate reads the
 * entity from the "_nftInfoEntity" extra and the current wallet, and initViews binds, fills and
 * chooses the media view. For type 0 items with imgType 0, a background content-type request may
 * post to imageHandler, which reloads the image as an animated GIF. Save and share both capture
 * shareLayout as it looks at tap time. Video items appear only as a still first frame.
 */
package com.sysanor.tjwallet.activity.wallet.nft;

import com.sysanor.tjwallet.utils.HttpVolley;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicAppActivity;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.utils.ScreenShotUtils;
import com.sysanor.tjwallet.utils.ShareUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.view.MyWebView;
import com.sysanor.tjwallet.view.RoundImageView;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NftShareActivity extends BasicAppActivity implements View.OnClickListener {

    public NftInfoEntity nftInfo;
    public WalletInfo walletInfo;

    public LinearLayout shareLayout;
    public RoundImageView imageView;
    public TextView nameView;
    public TextView addressView;
    public TextView tokenIdView;
    public MyWebView webView;

    @SuppressLint("HandlerLeak")
    public final Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The check may answer after the screen closed; then nothing is loaded.
                    if (isDestroyed()) {
                        break;
                    }
                    Glide.with(NftShareActivity.this).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).load(nftInfo.getImageUrl())
                            .into(imageView);
                    break;
            }
        }
    };

    @Override
    public void preCreate() {
        // The key must match what NftInfoActivity puts when opening this screen.
        nftInfo = (NftInfoEntity) getIntent().getSerializableExtra("_nftInfoEntity");
        walletInfo = WalletApplication.currentWalletInfo;
    }

    @Override
    public void initViews() {
        shareLayout = findViewById(R.id.nftShare_shareLayout);
        imageView = findViewById(R.id.nftInfo_imgView);
        nameView = findViewById(R.id.nftInfo_nameView);
        addressView = findViewById(R.id.nftInfo_addressView);
        tokenIdView = findViewById(R.id.nftInfo_tokenIdView);
        webView = findViewById(R.id.nftInfo_webView);
        RelativeLayout saveBtnLayout = findViewById(R.id.nftShare_saveBtnLayout);
        RelativeLayout shareBtnLayout = findViewById(R.id.nftShare_shareBtnLayout);
        TextView closeBtnView = findViewById(R.id.nftShare_closeBtnView);

        saveBtnLayout.setOnClickListener(this);
        shareBtnLayout.setOnClickListener(this);
        closeBtnView.setOnClickListener(this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The name is set as is, with no fallback to the token id, so an empty name leaves the
        // view blank.
        nameView.setText(nftInfo.getName());
        addressView.setText(walletInfo.getAddress());
        tokenIdView.setText(nftInfo.getTokenId());
        // The branching mirrors the detail screen, but there is no video view here: imgType 2
        // shows Glide's first frame as a still, and imgType 3 loads the URL in the web view.
        if (nftInfo.getType() == 0) {
            if (nftInfo.getImgType() == 1) {
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(nftInfo.getImageUrl()).into(imageView);
            } else if (nftInfo.getImgType() == 0) {
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // ImageLoader first shows a static image; the check below can replace it with the
                // animated version.
                ImageLoader.getInstance().displayImage(nftInfo.getImageUrl(), imageView);
                // Reload as a GIF when the server reports a GIF content type
                Runnable runnable = () -> {
                    Call call;
                    try {
                        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HttpVolley.serverInterceptor()).build();
                        Request.Builder builder = new Request.Builder().url(nftInfo.getImageUrl());
                        builder.get();
                        call = client.newCall(builder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        Response response = call.execute();
                        // A missing header throws and is swallowed by the catch, leaving the
                        // static image.
                        String contentType = Objects.requireNonNull(response.header("content-type"));
                        // Unlike the detail screen, this test is an exact case-insensitive match,
                        // so a value such as "image/gif; charset=binary" does not trigger the
                        // reload.
                        if (contentType.equalsIgnoreCase("image/gif")) {
                            imageHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };

                try {
                    ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (nftInfo.getImgType() == 2) {
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                Glide.with(this)
                        .setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).load(nftInfo.getImageUrl())
                        .into(imageView);
            } else if (nftInfo.getImgType() == 3) {
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(nftInfo.getImageUrl());
            }
        } else {
            if (nftInfo.getImgType() == 1) {
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).load(nftInfo.getImageUrl()).into(imageView);
            } else if (nftInfo.getImgType() == 0) {
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(nftInfo.getImageUrl(), imageView);
            } else if (nftInfo.getImgType() == 2) {
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                Glide.with(this).setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).load(nftInfo.getImageUrl()).into(imageView);
            } else if (nftInfo.getImgType() == 3) {
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(nftInfo.getImageUrl());
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nftShare_saveBtnLayout:
                // The bitmap is drawn from shareLayout, so it includes whichever media view is
                // visible.
                Bitmap longBitmap = ScreenShotUtils.getViewBitmap(shareLayout);
                try {
                    // insertImage returns null on failure, which is turned into an exception so
                    // that one catch reports every failure. The title is the app name plus the
                    // current millisecond time, which gives each save its own name.
                    if (MediaStore.Images.Media.insertImage(getContentResolver(), longBitmap, getResources().getString(R.string.app_name) + System.currentTimeMillis(), getResources().getString(R.string.share_description)) == null) {
                        throw new IllegalStateException("Image could not be saved");
                    }
                    showResToast(R.string.homeMine_exportEndMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf turns a null message into the text "null" rather than
                    // failing.
                    showTextToast(String.valueOf(e.getLocalizedMessage()));
                }
                break;
            case R.id.nftShare_shareBtnLayout:
                // Every share writes to the same file at the external storage root, overwriting
                // the previous capture, and then hands that path to the share sheet.
                String saveFileName = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/TJWallet_share.jpeg";
                ScreenShotUtils.shotViewGroupWithCut(saveFileName, shareLayout);
                ShareUtils.shareWithImagePng(this, saveFileName, getResources().getString(R.string.share_title));
                break;
            case R.id.nftShare_closeBtnView:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set after super.onCreate, then the window is adjusted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nft_share);
        Window window = getWindow();
        //透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Fullscreen and stable layout flags let the content draw behind the status bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent status bar colour to
        // take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
