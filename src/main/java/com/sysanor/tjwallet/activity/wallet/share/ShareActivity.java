/*
 * Builds a share card for one of two payloads, chosen by the "_startType" extra: 301 shows an
 * article item, and 302 shows a receiving-address card with a QR code. onCreate reads the extra
 * and the matching serializable entity, then picks the layout and the status bar styling.
 * initViews reads the same startType and entity to fill the views, so it depends on what onCreate
 * stored. In both types the save button writes a bitmap of the card layout to the media store. The
 * share button writes a cropped screenshot to a fixed external-storage file and passes that path
 * to ShareUtils.
 */
package com.sysanor.tjwallet.activity.wallet.share;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicAppActivity;
import com.sysanor.tjwallet.entity.ArticleItemEntity;
import com.sysanor.tjwallet.entity.CollectEntity;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.ScreenShotUtils;
import com.sysanor.tjwallet.utils.ShareUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends BasicAppActivity implements View.OnClickListener {
    /**
     * 301 means article, 302 means collect address, and -1 means the extra was absent, which
     * matches neither branch here or in onClick.
     */
    public int startType;

    //按钮及APP分享
    public RelativeLayout saveButton;
    public RelativeLayout shareButton;
    //返回按钮
    public TextView backButton;
    //list中item分享
    public ArticleItemEntity articleItem;
    public TextView sourceTextView;
    public TextView titleTextView;
    public TextView contentTextView;
    public TextView dateTextView;
    public TextView ipfsHashTextView;
    //截图用的文章区域
    public RelativeLayout articleLayout;
    public RelativeLayout articleBackgroundLayout;
    //金色财经版显示的底部来源
    public TextView sourceHintTextView;
    public TextView collectTitleTextView;
    public ImageView qrCodeImageView;
    public TextView collectAddressTextView;
    public LinearLayout collectLayout;
    /**
     * Set only when startType is 302; the article fields above are filled only for 301.
     */
    public CollectEntity collectEntity;

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    @Override
    public void initViews() {
        // articleLayout is assigned only in this branch, so the save and share actions capture it
        // only for type 301.
        if(startType == 301){
            dateTextView = findViewById(R.id.dtvDateTime);
            sourceTextView = findViewById(R.id.dtvSource);
            titleTextView = findViewById(R.id.dtvTitle);
            contentTextView = findViewById(R.id.dtvContent);
            ipfsHashTextView = findViewById(R.id.dtvIpfsHash);
            articleBackgroundLayout = findViewById(R.id.rlArticleContainer);
            RelativeLayout innerLayout = findViewById(R.id.inner_layout);
            articleLayout = findViewById(R.id.rlContentContainer);
            sourceHintTextView = findViewById(R.id.dtfHint);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // created_at is treated as epoch milliseconds by Date and shown as year/month/day with
            // a 24-hour clock time.
            dateTextView.setText(sdf.format(new Date(articleItem.getCreated_at())));
            titleTextView.setText(articleItem.getTitle());
            contentTextView.setText(articleItem.getContent());
            // The hash line shows only when the hash is non-null and non-empty. The ipfs_hash
            // string resource is a format template that receives the hash.
            if(articleItem.getIpfs_hash() != null && !articleItem.getIpfs_hash().equals("")){
                ipfsHashTextView.setVisibility(View.VISIBLE);
                String ipfsHashString =  String.format(getResources().getString(R.string.ipfs_hash), articleItem.getIpfs_hash());
                ipfsHashTextView.setText(ipfsHashString);
            }else{
                ipfsHashTextView.setVisibility(View.GONE);
            }
            // An empty language picks the first branding background and shows the bottom source
            // hint. Any other language picks the second background and hides that hint; onCreate
            // makes the same split for the status bar.
            if(WalletApplication.language.equals("")){
                sourceTextView.setText("来源：金色财经");
                articleBackgroundLayout.setBackgroundResource(R.drawable.share_articlebackground_jinse);
                sourceHintTextView.setVisibility(View.VISIBLE);
            }else{
                sourceTextView.setText("From:CoinNess");
                articleBackgroundLayout.setBackgroundResource(R.drawable.share_articlebackground_coinness);
                sourceHintTextView.setVisibility(View.GONE);
            }
        }else if(startType == 302){
            collectTitleTextView = findViewById(R.id.dtvEntitledName);
            qrCodeImageView = findViewById(R.id.imageQrcode);
            collectAddressTextView = findViewById(R.id.dtvAddressWallet);
            collectLayout = findViewById(R.id.llCollectContainer);
            // The QR code encodes the collect address as black on white, 228 dp wide and high,
            // converted to pixels for the current screen density.
            Bitmap qrBitmap = QrCodeUtils.createSimpleQRCodeBitmap(collectEntity.getCollectAddress(),
                    CompanyUtil.dip2px(this, 228), CompanyUtil.dip2px(this, 228),
                    "UTF-8", "H", "2",
                    Color.BLACK, Color.WHITE);
            Bitmap logoBit = null;
            // 按链的序号选择二维码中间的logo
            switch (collectEntity.getChain().ordinal()) {
                case 1: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.eth_icon_selected);
                    break;
                }
                case 2: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.btc);
                    break;
                }
                case 4: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.file_coin_select);
                    break;
                }
                case 5: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.trx_coin_select);
                    break;
                }
                case 6: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chain_doge);
                    break;
                }
                case 7: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.matic_1);
                    break;
                }
                case 8: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chain_ethw);
                    break;
                }
                case 9: {
                    logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chain_bnb);
                    break;
                }
                default:
                    // do nothing
                    break;
            }
            // Adds the chain logo to the QR bitmap, passing 0.15 as the logo scale.
            Bitmap logoQrcodeBitmap = QrCodeUtils.addLogo(qrBitmap, logoBit, 0.15f);
            collectTitleTextView.setText(collectEntity.getTitleName());
            qrCodeImageView.setImageBitmap(logoQrcodeBitmap);
            collectAddressTextView.setText(collectEntity.getCollectAddress());
        }
        // These three buttons exist in both layouts, so they are looked up outside the type
        // branches.
        saveButton = findViewById(R.id.rlSave);
        shareButton = findViewById(R.id.rlShare);
        backButton = findViewById(R.id.tvBack);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
            case R.id.rlSave:
                // Stays null when startType is neither 301 nor 302.
                Bitmap bitmap = null;
                if(startType == 301){
                    bitmap = ScreenShotUtils.getViewBitmap(articleLayout);
                }else if(startType == 302){
                    bitmap = ScreenShotUtils.getViewBitmap(collectLayout);
                }
                try {
                    // insertImage returns null when the image is not stored. Turning that null
                    // into an exception sends it through the same catch, which shows the error
                    // toast instead of the success toast. Appending the current milliseconds gives
                    // each saved image a distinct title.
                    if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                            getResources().getString(R.string.share_timeline) + System.currentTimeMillis(),
                            getResources().getString(R.string.share_title)) == null) {
                        throw new IllegalStateException("Image could not be saved");
                    }
                    showResToast(R.string.share_save_succ);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlShare:
                // The same file name is used for every share, so each share overwrites the
                // previous image.
                String path =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleApp_share.jpeg";
                if(startType == 301){
                    ScreenShotUtils.shotViewGroupWithCut(path, articleLayout);
                }else if(startType == 302){
                    ScreenShotUtils.shotViewGroupWithCut(path, collectLayout);
                }
                ShareUtils.shareWithImagePng(this, path, getResources().getString(R.string.activity_share_share_with));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any layout is chosen; everything later in this class branches on it.
        startType = getIntent().getIntExtra("_startType", -1);
        if(startType == 301){
//        区分金色财经版和coinness版，两套不同界面
            articleItem = (ArticleItemEntity) getIntent().getSerializableExtra("_ArticleItemEntity");
            setContentView(R.layout.activity_share);

            Window window = getWindow();
            int statusBarColor = 0;
            // With an empty language the status bar gets colorAccent. Otherwise statusBarColor
            // stays 0, so the bar is fully transparent and the layout extends under it.
            if(WalletApplication.language.equals("")){
                window.addFlags(Integer.MIN_VALUE);
                statusBarColor = getResources().getColor(R.color.colorAccent);
            }else{
                window.clearFlags(67108864);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(Integer.MIN_VALUE);
            }
            window.setStatusBarColor(statusBarColor);
        }else if(startType == 302){
//            collect
            collectEntity = (CollectEntity) getIntent().getSerializableExtra("_collectEntity");
            setContentView(R.layout.activity_share_collect_address);

            Window window = getWindow();
            // The collect card always uses the transparent, full-screen status bar styling,
            // whatever the language.
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
        }

    }
}
