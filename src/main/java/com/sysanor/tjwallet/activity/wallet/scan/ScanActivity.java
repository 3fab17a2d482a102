/*
 * Runs a QR scan screen. CusScanView gets resultCallback, which returns any non-empty text to the
 * caller as the "result" extra with RESULT_OK, shows a toast on an empty string, and finishes
 * either way. The right-hand text button starts the album path instead: it asks for storage
 * permission with code 200 (or, below SDK 23, opens the picker at once), opens the Matisse picker
 * with request code 1 once access is granted, and hands the first chosen path to the scan view's
 * parseFile.
 */
package com.sysanor.tjwallet.activity.wallet.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talriza.core.view.ResultCallBack;
import com.zhihu.matisse.ui.MatisseActivity;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.view.CusScanView;

import java.util.List;

public final class ScanActivity extends AppCompatActivity {

    /**
     * Registered on the scan view in onCreate. An empty string counts as a failed decode and sets
     * no result, so the caller sees the default cancelled result; any other text is returned to
     * the caller.
     */
    public ResultCallBack resultCallback = new ResultCallBack() {
        /**
         * 获取二维码扫描的结果
         */
        @Override
        public void getResult(String string) {
            if ("".equals(string)) {
                Toast.makeText(ScanActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            } else {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", string);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
            }
            // Runs on both branches, so the screen closes after a single result, whether it
            // succeeded or not.
            finish();
        }
    };

    // android 6.0 以上需要动态申请权限
    public static final void requestStoragePermissions(ScanActivity activity) {
        // Runtime permissions start at API 23, and the answer arrives in
        // onRequestPermissionsResult under code 200, which then opens the picker. Older versions
        // grant storage access at install, so the picker starts straight away with the same
        // request code 1 that onActivityResult handles.
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 23) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        } else {
            activity.startActivityForResult(new Intent(activity, MatisseActivity.class), 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式透明状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout flags let content draw behind the status bar, which is made transparent
        // below; a dim amount of 0 turns off window dimming.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setDimAmount(0f);
        setContentView(R.layout.activity_scan);

        CusScanView vZxingView = findViewById(R.id.vZxingView);
        vZxingView.synchLifeStart(this);

        vZxingView.setCallback(resultCallback);

        findViewById(R.id.vLeftImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView vRightTextView = findViewById(R.id.vRightTextView);
        vRightTextView.setText(R.string.scan_album);
        vRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermissions(ScanActivity.this);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 存储权限全部允许后打开相册, 选中的图片回到 request 1
        boolean granted = requestCode == 200 && grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            startActivityForResult(new Intent(this, MatisseActivity.class), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1 :
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    // The picker returns the paths of the selected images under this key; only the
                    // first one is decoded.
                    List<String> pathList =
                            data.getStringArrayListExtra("extra_result_selection_path");
                    String path = pathList.get(0);
                    // The view is looked up again because onCreate kept it only in a local
                    // variable.
                    CusScanView vZxingView = findViewById(R.id.vZxingView);
                    vZxingView.parseFile(path);
                }
                break;
        }
    }

}
