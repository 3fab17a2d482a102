/*
 * Wallet home screen: it shows the app version, an auto-playing image banner chosen by the app
 * language, and two entries that open wallet creation and hardware-wallet binding. onCreate asks
 * for storage permissions when write access is not held. initView also runs an update check,
 * picking the endpoint by developer build, and shows UpDateDialog when the server reports a higher
 * version code. The check is skipped once a successful response has set the static
 * WalletApplication.updateChecked flag. The static selfPermissionGranted helper chooses its
 * permission API by device and target SDK, and onRequestPermissionsResult opens the scanner when a
 * camera grant arrives under request code 48.
 */
package com.sysanor.tjwallet.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicDataActivity;
import com.sysanor.tjwallet.activity.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.activity.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.activity.sacn.MipcaActivityCapture;
import com.sysanor.tjwallet.dialog.UpDateDialog;
import com.sysanor.tjwallet.entity.UpdateEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc   : 钱包的主界面
 */
public class HomeActivity extends BasicDataActivity implements View.OnClickListener {

    private RelativeLayout rl_create_wallet, rl_bind_hardware_wallet;
    /**
     * Created only when the server reports a newer version, so it stays null otherwise.
     */
    private UpDateDialog dateDialog;
    private TextView tv_version;
    private Banner banner;
    /**
     * Created in initView before the update request is sent, so the response callbacks can always
     * use it to parse.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // A system prompt appears only when write storage is not already granted, and the answer
        // comes back under request code 49.
        requestWritePermission();
    }

    @Override
    protected void initReceiver() {

    }

    @Override
    protected void initView() {

        rl_create_wallet = (RelativeLayout) findViewById(R.id.rl_create_wallet);

        rl_bind_hardware_wallet = (RelativeLayout) findViewById(R.id.rl_bind_hardware_wallet);

        banner = (Banner) findViewById(R.id.banner);

        tv_version = (TextView) findViewById(R.id.tv_version);

        gson = new Gson();

        // For example, a version name of 1.2.3 is shown as "V1.2.3".
        tv_version.setText("V" + CommonUtils.getAppVersionName(this));

        List<Integer> list = new ArrayList<>();
        // An empty language value selects the first image set and any other value selects the _en
        // set, four images each, shown in list order.
        if (WalletApplication.language.equals("")) {
            list.add(R.drawable.home_banner_1);
            list.add(R.drawable.home_banner_2);
            list.add(R.drawable.home_banner_3);
            list.add(R.drawable.home_banner_4);
        } else {
            list.add(R.drawable.home_banner_1_en);
            list.add(R.drawable.home_banner_2_en);
            list.add(R.drawable.home_banner_3_en);
            list.add(R.drawable.home_banner_4_en);
        }
        bannerViewInitWithData(banner, list);

        rl_create_wallet.setOnClickListener(this);

        rl_bind_hardware_wallet.setOnClickListener(this);

        // updateChecked is set only inside onSuccess, so a failed request leaves it false and the
        // next initView call tries again.
        if (!WalletApplication.updateChecked) {
            // Developer builds send an extra flag parameter, and the response handling differs
            // only in the isUpdate branch.
            if (WalletApplication.getApp().isDeveloperVersion()) {
                HttpVolley.getInstance(this).HttpVolleyGet("https://api.coldvault.example/v2/apkversion/check?flag=1", new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        UpdateEntity updateEntity = gson.fromJson(result, UpdateEntity.class);
                        // The flag is set before the version comparison, so a response with no
                        // newer version also stops later checks in this process.
                        WalletApplication.updateChecked = true;
                        // For example, installed code 10 against server code 12 shows the prompt,
                        // while an equal or lower server code does nothing.
                        if (CommonUtils.getAppVersionCode(HomeActivity.this) < updateEntity.getVersionCode()) {
                            // When isUpdate is true, only a toast is shown instead of the update
                            // dialog.
                            if (WalletApplication.getApp().isUpdate()) {
                                showToast(R.string.is_update);
                            } else {
                                dateDialog = new UpDateDialog(HomeActivity.this, updateEntity);
                                dateDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                    }
                });
            } else {
                HttpVolley.getInstance(this).HttpVolleyGet("https://api.coldvault.example/v2/apkversion/check", new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        UpdateEntity updateEntity = gson.fromJson(result, UpdateEntity.class);
                        WalletApplication.updateChecked = true;
                        if (CommonUtils.getAppVersionCode(HomeActivity.this) < updateEntity.getVersionCode()) {
                            dateDialog = new UpDateDialog(HomeActivity.this, updateEntity);
                            dateDialog.show();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                    }
                });
            }
        }
    }

    @Override
    protected void setData() {
    }

    /***
     * android 6.0 存储权限动态获取
     *
     */
    private void requestWritePermission() {
        if (!selfPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INSTALL_PACKAGES}, 49);
        }
    }

    /**
     * Returns true without checking on devices below M. If the package lookup fails,
     * targetSdkVersion stays 0, which sends the check through the PermissionChecker branch.
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
            LogUtils.i("selfPermissionGranted targetSdkVersion=" + targetSdkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
            LogUtils.i("selfPermissionGranted permission:" + permission + " grant:" + result);
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 48 is handled here. Only the first result is checked, and an empty
        // grantResults array is treated the same as a denial.
        if (requestCode == 48) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //跳转到扫码界面
                Intent intent = new Intent(HomeActivity.this, MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses a scanner activity that is already in the task
                // and clears the activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            } else {
                LogUtils.log("相机权限申请失败");
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void onClick(View view) {
        // Any other clicked view falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.rl_create_wallet:
                Intent intent = new Intent(HomeActivity.this, ServiceAgreementActivity.class);
                intent.putExtra("_source", 1);
                startActivity(intent);
                break;
            case R.id.rl_bind_hardware_wallet:
                startActivity(HardwareWalletGuideActivity.class);
                break;
        }
    }

    /**
     * start() is called after all the settings, and each slide stays for 3000 ms (3 seconds)
     * before the banner auto-advances.
     */
    private void bannerViewInitWithData(Banner banner, List<Integer> list) {
        //本地图片加载器
        MyImageLoader myImageLoader = new MyImageLoader();
        //设置图片样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(myImageLoader);
        //设置本地图片资源
        banner.setImages(list);
        //设置切换过程样式
        banner.setBannerAnimation(Transformer.Default);
        //设置切换的时间间隔
        banner.setDelayTime(3000);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置 轮播图提示点的位置
        banner.setIndicatorGravity(6);
        //这里按顺序组成banner的样式
        banner.start();
    }

    /**
     * The banner passes each list entry as path, here a drawable resource id, and Glide loads it
     * into the ImageView the banner gets from createImageView.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }
    }
}
