/*
 * Sets up the wallet's home screen: a rotating banner of intro images, a version label, a language
 * button and two entry points, one to create a wallet and one to connect a hardware wallet.
 * initViews looks views up by id, so it relies on the activity_home layout that onCreate installs.
 * On the first pass in a process, while the static WalletApplication.updateChecked flag is false,
 * it fetches update info, parses it with Gson into an UpdateEntity and offers an update when the
 * server's version code is higher. onCreate also checks storage permission and asks for it when
 * missing.
 */
package com.sysanor.tjwallet.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicDataActivity;
import com.sysanor.tjwallet.activity.me.settings.LanguageActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.activity.wallet.scan.ScanActivity;
import com.sysanor.tjwallet.entity.UpdateEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import wallet.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BasicDataActivity implements View.OnClickListener{

    /**
     * Created in initViews before either update request is sent, so the response callbacks can
     * always parse with it.
     */
    public Gson gson;
    /**
     * Holds the last update dialog shown; it is only assigned when the server reports a higher
     * version code outside debug mode.
     */
    public BaseDialog updateDialog;

    @Override
    public void initBeforeLayout() {

    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void initViews() {
        RelativeLayout relCreateWallet = findViewById(R.id.rel_create_wallet);
        RelativeLayout relImportWallet = findViewById(R.id.rel_connect_wallet);
        Banner banner = findViewById(R.id.banner);
        TextView txt_version = findViewById(R.id.txt_version);
        ImageView changeLanguage = findViewById(R.id.change_language);
        gson = new Gson();
        txt_version.setText("V" + CommonUtils.getAppVersionName(this));

        List<Integer> medias = new ArrayList<>();
        // Chooses between two sets of four intro drawables depending on
        // WalletApplication.language; the banner shows them in list order.
        if (WalletApplication.language.equals("")) {
            medias.add(R.drawable.fon_intro2_000);
            medias.add(R.drawable.fon_intro2_002);
            medias.add(R.drawable.fon_intro2_004);
            medias.add(R.drawable.fon_intro2_006);
        }else {
            medias.add(R.drawable.fon_intro2_001);
            medias.add(R.drawable.fon_intro2_003);
            medias.add(R.drawable.fon_intro2_005);
            medias.add(R.drawable.fon_intro2_007);
        }

        BannerImageLoader imageLoader = new BannerImageLoader();
        // The banner is fully configured first and started last, so it begins paging with the
        // loader, images and timing already set: a 3000 ms delay between pages, auto-play and a
        // centred circle indicator.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // 设置图片加载器
        banner.setImageLoader(imageLoader);
        banner.setImages(medias);
        Class<? extends ViewPager.PageTransformer> transformerClass = Transformer.Default;
        banner.setBannerAnimation(transformerClass);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();

        relCreateWallet.setOnClickListener(this);
        relImportWallet.setOnClickListener(this);
        // Raises the language icon above its sibling views in the same parent so it stays visible
        // and can receive taps.
        changeLanguage.bringToFront();
        changeLanguage.setOnClickListener(view -> {
            openActivity(LanguageActivity.class);
        });
        // The flag is static, so the check runs at most once per process after a success; onFail
        // leaves it false, so a failed request is tried again the next time initViews runs.
        if (!WalletApplication.updateChecked) {
            // Test mode queries the endpoint with an extra flag parameter, and in debug mode it
            // shows a toast in place of the dialog.
            if (WalletApplication.instance.testMode) {
                HttpVolley.getInstance(this).HttpVolleyGet("https://api.updates.example/v2/apkversion/check?flag=1", new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        UpdateEntity updateEntity = gson.fromJson(result,UpdateEntity.class);
                        WalletApplication.updateChecked = true;
                        // The installed version code is compared with the server's. For example,
                        // an installed 10 against a server value of 12 shows the prompt, while 12
                        // against 12 does nothing.
                        if (CommonUtils.getAppVersionCode(HomeActivity.this) < updateEntity.getVersionCode()) {
                            //显示updateDialog
                            if (WalletApplication.instance.isDebugMode) {
                                Toast.makeText(HomeActivity.this,getString(R.string.update_nec),Toast.LENGTH_SHORT).show();
                            }else {
                                updateDialog = new BaseDialog(HomeActivity.this,updateEntity);
                                updateDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
            }else {
                HttpVolley.getInstance(this).HttpVolleyGet("https://api.updates.example/v2/apkversion/check", new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        UpdateEntity updateEntity = gson.fromJson(result,UpdateEntity.class);
                        WalletApplication.updateChecked = true;
                        if (CommonUtils.getAppVersionCode(HomeActivity.this) < updateEntity.getVersionCode()) {
                            //显示updateDialog
                            updateDialog = new BaseDialog(HomeActivity.this, updateEntity);
                            updateDialog.show();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
            }
        }
    }

    /**
     * A static nested class holds no reference to the enclosing activity; Glide receives the
     * context it needs on each call.
     */
    public static class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is one of the drawable resource Integers in medias; Glide loads it as a
            // resource id.
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initListener() {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only the two views registered in initViews reach this method; any other id falls through
        // without action.
        switch (view.getId()) {
            case R.id.rel_create_wallet:
                //跳转至创建钱包页面
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                intent.putExtra("_source", 1);
                startActivity(intent);
                break;

            case R.id.rel_connect_wallet:
                openActivity(HardwareWalletGuideActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // 板本小于23做返回true
        boolean selfPermissionGranted = true;
        int targetSdkVersion = 0;
        // If the package lookup throws, targetSdkVersion stays 0. On API 23 and above that sends
        // the check to the PermissionChecker branch.
        try {
            PackageManager packageManager = getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;

            LogUtils.i("selfPermissionGranted targetSdkVersion=" + targetSdkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps targeting API 23 or above use the plain runtime check. Apps with older targets
            // go through PermissionChecker, which also reflects the app-op state that governs
            // legacy apps.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                selfPermissionGranted = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                selfPermissionGranted = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            }
            LogUtils.i("selfPermissionGranted permission:android.permission.WRITE_EXTERNAL_STORAGE grant:" + selfPermissionGranted);
        }
        if (!selfPermissionGranted) {
            // All three permissions are asked for together under request code 49 whenever write
            // access is missing. The answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE ,
                            Manifest.permission.INSTALL_PACKAGES},
                    49);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 48 is acted on. If its first permission was granted, ScanActivity is
        // opened for a result with request code 1, and CLEAR_TOP brings back an existing instance
        // already in the task. A denial is logged.
        switch (requestCode) {
            case 48:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent scanIntent = new Intent(this, ScanActivity.class);
                    scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(scanIntent, 1);
                } else {
                    LogUtils.log("相机权限申请失败");
                }
                break;
        }
    }
}
