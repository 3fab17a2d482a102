/*
 * Builds a shareable card for either an article (start type 301) or a wallet receive address
 * (302), chosen by the "_startType" intent extra, and lets the user save the card to the gallery
 * or send it to another app. onCreate reads the matching serializable entity and picks the layout
 * and status-bar style. initView then fills the type-specific views from that entity, so onCreate
 * must have stored it first. onClick renders the same card view to an image, either inserted into
 * MediaStore or written to a file and handed to ShareUtils.
 */
package com.sysanor.tjwallet.activity.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

    private RelativeLayout rl_save_img;
    private RelativeLayout rl_share;
    private TextView tv_cancel;
    // 301: shared from an article, 302: shared from the collect (receive) screen
    private int startType;

    /**
     * Set only when startType is 301 and read in initView; it stays null for the collect card.
     */
    private ArticleItemEntity articleByDateEntity;
    private TextView tv_article_time;
    private TextView tv_article_source;
    private TextView tv_article_title;
    private TextView tv_article_desc;
    private TextView tv_article_ipfs;
    private RelativeLayout img_article_bg;
    private RelativeLayout rl_article_save_img;
    /**
     * Root of the article card; it is the view captured as an image when an article is saved or
     * shared.
     */
    private RelativeLayout rl_all_share;

    /**
     * Set only when startType is 302; supplies the address, chain and title for the receive card.
     */
    private CollectEntity collectEntity;
    private TextView tv_collect_title;
    private ImageView img_collect_qrcode;
    private TextView tv_collect_address;
    /**
     * Root of the receive card; it is the view captured when a collect screen is saved or shared.
     */
    private LinearLayout ll_collect_save_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the extra is missing, which matches neither 301 nor 302.
        startType=getIntent().getIntExtra("_startType", -1);
        if(startType==301){
            articleByDateEntity= (ArticleItemEntity) getIntent().getSerializableExtra("_ArticleItemEntity");
            setContentView(R.layout.activity_share_article);
            // An empty language gives a solid primary-coloured status bar; any other value uses
            // the same transparent, draw-under style as the collect card.
            if(WalletApplication.language.equals("")) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }else{
                Window window =getWindow();
                // Translucent status must be cleared first, or setStatusBarColor has no visible
                // effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN lets the card draw under the status bar, and LAYOUT_STABLE
                // keeps the insets fixed when system bars change.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // The collect card always gets the transparent status bar, whatever the language.
        if(startType==302){
            collectEntity= (CollectEntity) getIntent().getSerializableExtra("_collectEntity");
            setContentView(R.layout.activity_share_collect);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initView() {
        if(startType==301){
            tv_article_time= (TextView) findViewById(R.id.tv_article_time);
            tv_article_source= (TextView) findViewById(R.id.tv_article_source);
            tv_article_title= (TextView) findViewById(R.id.tv_article_title);
            tv_article_desc= (TextView) findViewById(R.id.tv_article_desc);
            tv_article_ipfs= (TextView) findViewById(R.id.tv_article_ipfs);
            img_article_bg= (RelativeLayout) findViewById(R.id.img_article_bg);
            rl_article_save_img= (RelativeLayout) findViewById(R.id.rl_article_save_img);
            rl_all_share= (RelativeLayout) findViewById(R.id.rl_all_share);
            // created_at is treated as epoch milliseconds and shown in the device's default time
            // zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date(articleByDateEntity.getCreated_at());
            tv_article_time.setText(formatter.format(date));
            tv_article_title.setText(articleByDateEntity.getTitle());
            tv_article_desc.setText(articleByDateEntity.getContent());
            // A null or empty hash hides the IPFS line; otherwise the hash is placed into the
            // ipfs_address format string.
            if(articleByDateEntity.getIpfs_hash()==null||articleByDateEntity.getIpfs_hash().equals("")){
                tv_article_ipfs.setVisibility(View.GONE);
            }else{
                tv_article_ipfs.setVisibility(View.VISIBLE);
                String string2=String.format(getResources().getString(R.string.ipfs_address), articleByDateEntity.getIpfs_hash());
                tv_article_ipfs.setText(string2);
            }
            // The same empty-language test as onCreate also picks the source label and the
            // background drawable.
            if(WalletApplication.language.equals("")){
                tv_article_source.setText("来源：金色财经");
                img_article_bg.setBackgroundResource(R.drawable.article_bg_cn);
            }else{
                tv_article_source.setText("From:CoinNess");
                img_article_bg.setBackgroundResource(R.drawable.article_bg_en);
            }
        }else if(startType==302){
            tv_collect_title= (TextView) findViewById(R.id.tv_collect_title);
            img_collect_qrcode= (ImageView) findViewById(R.id.img_collect_qrcode);
            tv_collect_address= (TextView) findViewById(R.id.tv_collect_address);
            ll_collect_save_img= (LinearLayout) findViewById(R.id.ll_collect_save_img);
            // The size is converted from 228dp to pixels, so the black-on-white code has the same
            // physical size at any screen density.
            Bitmap mBitmap = QrCodeUtils.createSimpleQRCodeBitmap(collectEntity.getCollectAddress(), CompanyUtil.dip2px(this,228.0F),CompanyUtil.dip2px(this,228.0F), "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
            Bitmap logoBitmap=null;
            // Only these five chains get a logo; any other chain leaves logoBitmap null when it
            // reaches addLogo.
            switch (collectEntity.getChain()){
                case ETH:
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eth_icon_selected);
                    break;
                case FIL:
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.file_coin_select);
                    break;
                case BTC:
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btc);
                    break;
                case TRX:
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trx_coin_select);
                    break;
                case NFC:
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nfc_icon_select);
                    break;
                default:
                    break;
            }
            // The chain logo is overlaid on the code with a 0.15 factor, and the result replaces
            // the plain bitmap.
            mBitmap = QrCodeUtils.addLogo(mBitmap, logoBitmap, 0.15f);
            tv_collect_title.setText(collectEntity.getTitleName());
            img_collect_qrcode.setImageBitmap(mBitmap);
            tv_collect_address.setText(collectEntity.getCollectAddress());
        }
        // These three controls exist in both layouts, so they are bound after either branch.
        rl_save_img= (RelativeLayout) findViewById(R.id.rl_save_img);
        rl_share= (RelativeLayout) findViewById(R.id.rl_share);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        rl_save_img.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_save_img:
                // Stays null if startType is neither known value.
                Bitmap bitmap=null;
                if(startType==301){
                    bitmap= ScreenShotUtils.getViewBitmap(rl_all_share);
                }else  if(startType==302){
                    bitmap= ScreenShotUtils.getViewBitmap(ll_collect_save_img);
                }
                try {
                    // insertImage returns null on failure, which is turned into an exception so
                    // the single catch below reports every failure. Appending the current millis
                    // gives each saved image a distinct title.
                    if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.wechat_public_account) + System.currentTimeMillis(), getResources().getString(R.string.wechat_public_account_content)) == null) {
                        throw new IllegalStateException("Image could not be saved");
                    }
                    showToast(R.string.save_img_success);
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null to the toast.
                    Toast.makeText(this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_share:
                // A fixed file name in the external storage root, so each share overwrites the
                // previous image.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TJWallet_share.jpeg";
                if(startType==301){
                    ScreenShotUtils.shotViewGroupWithCut(path, rl_all_share);
                }else if(startType==302){
                    ScreenShotUtils.shotViewGroupWithCut(path, ll_collect_save_img);
                }
                // Runs after the screenshot is written to path, because the share helper sends
                // that file.
                ShareUtils.shareWithImagePng(ShareActivity.this, path, getResources().getString(R.string.activity_share_share_with));
                break;
            case R.id.tv_cancel:
                // Closes the screen without saving or sharing.
                finish();
                break;
        }
    }
}
