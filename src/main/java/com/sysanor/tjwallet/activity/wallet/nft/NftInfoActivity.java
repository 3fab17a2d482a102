/*
 * Shows the details of one NFT passed in through the launching intent, together with the current
 * wallet, and picks how to render its media: a GIF or still image in the image view, a looping
 * video through a caching proxy, or a page in the web view. initBeforeLayout must fill nftInfo and
 * walletInfo before initViews runs, because initViews ends by calling initListener, which reads
 * both without null checks. When a type 0, imgType 0 URL has no recognised extension, a background
 * request reads the response content type and posts a message code. handleMessage then switches
 * the visible preview to match that code. Taps copy values, open an explorer page, or start the
 * transfer or share screen.
 */
package com.sysanor.tjwallet.activity.wallet.nft;

import com.sysanor.tjwallet.utils.HttpVolley;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.nft.transfer.EthNftTransferActivity;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NftUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.view.MyWebView;
import com.sysanor.tjwallet.view.RoundImageView;

import app.wallet.model.coin.ChainType;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NftInfoActivity
        extends BasicConnectShowActivity
        implements View.OnClickListener {

    /**
     * Set in initBeforeLayout from the intent extra and dereferenced everywhere after that, so
     * launching without the extra fails at the log call in initBeforeLayout.
     */
    public NftInfoEntity nftInfo;
    public WalletInfo walletInfo;

    public RoundImageView imageView;
    public TextView nameView;
    public TextView descView;
    public TextView addressView;
    public TextView contractAddressView;
    public TextView tokenIdView;
    public TextView tokenTypeView;
    public TextView chainNameView;
    public VideoView videoView;

    public MyWebView webView;

    @Override
    public void initBeforeLayout() {
        // Taken from the application-wide current wallet; its address is displayed and its chain
        // decides the transfer and explorer behaviour in onClick.
        walletInfo = WalletApplication.currentWalletInfo;
        // This screen reads the key "_nft_info_entity", but it hands the entity onward under
        // "_nftInfoEntity", which is the key NftShareActivity reads.
        nftInfo = (NftInfoEntity) getIntent().getSerializableExtra("_nft_info_entity");
        LogUtils.log("nftInfoEntity 内容是 = " + nftInfo.toString());
    }

    // Switches the preview to the media type detected by the background content-type request
    @Override
    public void handleMessage(Message msg) {
        // The codes come from the content-type check in initListener: 0 for "image/gif", 1 for
        // "video/mp4", 3 for anything containing "svg". No other code is sent, so any other
        // content type leaves the preview as initListener set it.
        switch (msg.what) {
            case 0:
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // Glide is bound to the application instance, so this load is not cancelled with
                // the activity's lifecycle.
                Glide.with(WalletApplication.instance).asGif()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).load(nftInfo.getImageUrl())
                        .into(imageView);
                break;
            case 1:
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                playVideo(nftInfo.getImageUrl());
                break;
            case 3:
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(nftInfo.getImageUrl());
                break;
        }
    }

    @Override
    public void initListener() {
        // With an empty URL only the sample drawable is set; the visibility of the three media
        // views is left at its layout default.
        if (CommonUtils.isEmpty(nftInfo.getImageUrl())) {
            imageView.setImageResource(R.drawable.ic_sample_nft);
        } else {
            // The type 0 branch differs from the other one only for imgType 0, where it inspects
            // the URL instead of always using ImageLoader.
            if (nftInfo.getType() == 0) {
                if (nftInfo.getImgType() == 1) {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    Glide.with(WalletApplication.instance).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).load(nftInfo.getImageUrl())
                            .into(imageView);
                } else if (nftInfo.getImgType() == 0) {
                    // The extension checks run in the order mp4, gif, picture, svg, and the first
                    // match wins.
                    String imageUrl = nftInfo.getImageUrl();
                    if (NftUtils.isMp4(imageUrl)) {
                        videoView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        // Frame 0 of the video is loaded into the image view, which stays hidden
                        // while the video view plays.
                        Glide
                                .with(WalletApplication.instance)
                                .setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).load(imageUrl)
                                .into(imageView);
                        playVideo(imageUrl);
                    } else if (NftUtils.isGif(imageUrl)) {
                        videoView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        Glide.with(WalletApplication.instance).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).load(imageUrl)
                                .into(imageView);
                    } else if (NftUtils.isPic(imageUrl)) {
                        videoView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(imageUrl, imageView);
                    } else if (NftUtils.isSvg(imageUrl)) {
                        videoView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(nftInfo.getImageUrl());
                    } else {
                        // The URL is loaded twice into the same image view, once by ImageLoader
                        // and once as a Glide first frame, and visibility is not changed here. The
                        // background check below may later replace the preview.
                        ImageLoader.getInstance().displayImage(nftInfo.getImageUrl(), imageView);
                        Glide
                                .with(WalletApplication.instance)
                                .setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).load(nftInfo.getImageUrl())
                                .into(imageView);
                        // Unknown extension: ask the server for the content type
                        Runnable runnable = () -> {
                            Call call;
                            try {
                                // Each check builds a new client carrying HttpVolley's server
                                // interceptor and issues a plain GET to the media URL itself.
                                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HttpVolley.serverInterceptor()).build();
                                Request.Builder builder = new Request.Builder().url(nftInfo.getImageUrl());
                                builder.get();
                                call = client.newCall(builder.build());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // try-with-resources closes the response, so only the headers are used
                            // and the body is released unread.
                            try (Response response = call.execute()) {
                                // A missing content-type header makes requireNonNull throw; the
                                // catch below swallows it and the preview stays unchanged. The
                                // test uses contains, so "image/svg+xml" matches "svg" and gets
                                // code 3, and parameters such as "; charset" do not break the gif
                                // or mp4 matches.
                                if (Objects.requireNonNull(response.header("content-type")).contains("image/gif")) {
                                    // The code is posted to the base class's handler, which
                                    // delivers it to handleMessage above.
                                    handler.sendEmptyMessage(0);
                                } else if (Objects.requireNonNull(response.header("content-type")).contains("video/mp4")) {
                                    handler.sendEmptyMessage(1);
                                } else if (Objects.requireNonNull(response.header("content-type")).contains("svg")) {
                                    handler.sendEmptyMessage(3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };
                        try {
                            // If the executor refuses the task, the error is only printed and the
                            // preview stays as loaded above.
                            ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (nftInfo.getImgType() == 2) {
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    playVideo(nftInfo.getImageUrl());
                } else if (nftInfo.getImgType() == 3) {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(nftInfo.getImageUrl());
                }
            } else {
                // For non-zero types, imgType 0 goes straight to ImageLoader with no extension or
                // content-type check.
                if (nftInfo.getImgType() == 1) {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    Glide.with(WalletApplication.instance).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).load(nftInfo.getImageUrl())
                            .into(imageView);
                } else if (nftInfo.getImgType() == 0) {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(nftInfo.getImageUrl(), imageView);
                } else if (nftInfo.getImgType() == 2) {
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    playVideo(nftInfo.getImageUrl());
                } else if (nftInfo.getImgType() == 3) {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(nftInfo.getImageUrl());
                }
            }
        }
        // When the name is empty, the title falls back to the token id.
        if (CommonUtils.isEmpty(nftInfo.getName())) {
            nameView.setText(nftInfo.getTokenId());
        } else {
            nameView.setText(nftInfo.getName());
        }
        // An empty description hides the view entirely instead of showing a blank line.
        if (CommonUtils.isEmpty(nftInfo.getDesc())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(nftInfo.getDesc());
        }
        addressView.setText(walletInfo.getAddress());
        contractAddressView.setText(nftInfo.getContractAddress());
        tokenIdView.setText(nftInfo.getTokenId());
        tokenTypeView.setText(nftInfo.getTokenType());
        // The chain name comes from the wallet, not from the NFT entity.
        chainNameView.setText(walletInfo.getChain().getName());
    }

    /**
     * The video is streamed through the application's HttpProxyCacheServer, so repeat views can be
     * served from its local cache.
     */
    public final void playVideo(String url) {
        HttpProxyCacheServer proxy = WalletApplication.getProxyServer(this);
        String proxyUrl = proxy.getProxyUrl(url);
        videoView.setVideoPath(proxyUrl);
        videoView.setZOrderMediaOverlay(true);
        // start is called before the prepared listener is attached; the listener then starts
        // playback again and turns on looping once the player is ready.
        videoView.start();
        videoView.setOnPreparedListener(mp -> {
            // The background is cleared only when the first video frame renders, which keeps the
            // background visible until then. Returning true marks every info event as handled.
            mp.setOnInfoListener((player, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
            mp.start();
            mp.setLooping(true);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value is assigned before super.onCreate so that it is already set when the base
        // class's onCreate runs.
        connectTypeDefault = 2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nft_info);
    }

    @Override
    public void initViews() {
        imageView = findViewById(R.id.nftInfo_imgView);
        nameView = findViewById(R.id.nftInfo_nameView);
        descView = findViewById(R.id.nftInfo_descView);
        TextView myAddressView = findViewById(R.id.nftInfo_myAddressView);
        addressView = findViewById(R.id.nftInfo_addressView);
        contractAddressView = findViewById(R.id.nftInfo_contractAddressView);
        tokenIdView = findViewById(R.id.nftInfo_tokenIdView);
        tokenTypeView = findViewById(R.id.nftInfo_tokenTypeView);
        chainNameView = findViewById(R.id.nftInfo_chainNameView);
        webView = findViewById(R.id.nftInfo_webView);
        videoView = findViewById(R.id.nftInfo_videoView);
        TextView transferBtnView = findViewById(R.id.nftInfo_transferBtnView);

        // Wide viewport together with overview mode scales a loaded page, such as an SVG, to fit
        // the web view's width.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        transferBtnView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        contractAddressView.setOnClickListener(this);
        tokenIdView.setOnClickListener(this);
        // initListener runs last because it writes into every field bound above.
        initListener();
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.nftInfo_title));
        // The share icon passes the entity under "_nftInfoEntity", the key NftShareActivity reads
        // in preCreate.
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        ImageView shareImgView = ViewCommonUtils.buildImageView(this, R.drawable.ic_share);
        shareImgView.setOnClickListener(v -> {
            Intent intent = new Intent(NftInfoActivity.this, NftShareActivity.class);
            intent.putExtra("_nftInfoEntity", nftInfo);
            startActivity(intent);
        });
        actionBarView.addIconByType(shareImgView, 1, 1);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nftInfo_transferBtnView:
                // Transfer opens only for the ETH chain; on any other chain the tap does nothing.
                if (walletInfo.getChain() == ChainType.ETH) {
                    Intent intent = new Intent(NftInfoActivity.this, EthNftTransferActivity.class);
                    intent.putExtra("_nftInfoEntity", nftInfo);
                    startActivity(intent);
                }
                break;
            case R.id.nftInfo_addressView:
                try {
                    // The copied text is whatever initListener put in the view, namely the wallet
                    // address.
                    String address = addressView.getText().toString().trim();
                    CommonUtils.copyContent(NftInfoActivity.this, address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nftInfo_contractAddressView:
                // ETH and MATIC build an explorer address page for the contract. Any other chain
                // leaves url null, so Uri.parse throws and the catch shows the URL error toast.
                // The same toast appears if no app can handle the view intent.
                String url;
                String copyContractAddress = contractAddressView.getText().toString().trim();
                if (walletInfo.getChain() == ChainType.ETH) {
                    url = "https://cn.etherscan.com/address/" + copyContractAddress;
                } else if (walletInfo.getChain() == ChainType.MATIC) {
                    url = "https://polygonscan.com/address/" + copyContractAddress;
                } else {
                    url = null;
                }
                try {
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    showResToast(R.string.nftInfo_urlErrorMsg);
                }
                break;
            case R.id.nftInfo_tokenIdView:
                // The token id is copied from the view text, trimmed the same way as the address.
                CommonUtils.copyContent(NftInfoActivity.this, tokenIdView.getText().toString().trim());
                break;
        }
    }
}
