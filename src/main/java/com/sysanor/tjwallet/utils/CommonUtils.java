package com.sysanor.tjwallet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;

import java.nio.charset.StandardCharsets;

import app.wallet.util.WalletFileUtils;
import wallet.dialog.PopupDialog;
import wallet.dialog.ProgressDialog;

/**
 * Helpers shared by the app's screens and API classes.
 */
public class CommonUtils {

    /** The screen that scans QR codes; it returns the text in the "result" extra. */
    public static final String SCAN_ACTIVITY = "com.sysanor.tjwallet.activity.wallet.scan.ScanActivity";
    public static final int SCAN_REQUEST_CODE = 1;
    public static final String EDIT_ADDRESS_ACTIVITY = "com.sysanor.tjwallet.activity.me.addressbook.EditAddressActivity";

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** str without line breaks, tabs and spaces (addresses and keys pasted from elsewhere). */
    public static String replaceEnterAndSpace(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[\\s\\u00a0\\u3000]", "");
    }

    /** An icon URL with http turned into https. */
    public static String changeHttpUrl(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    /** The key under which a wallet's data is kept: its address followed by its chain. */
    public static String getWalletKey(WalletInfo walletInfo) {
        return walletInfo.getAddress() + walletInfo.getChain();
    }

    /**
     * The keys a wallet's data may be kept under when the key is a Filecoin address: the t-
     * (test network) and the f- (main network) form. null for any other key.
     */
    public static String[] tTof(String key) {
        if (key == null || key.length() < 2 || Character.digit(key.charAt(1), 10) < 0 || key.charAt(1) > '4') {
            return null;
        }
        char network = key.charAt(0);
        if (network == 't') {
            return new String[]{key, "f" + key.substring(1)};
        }
        if (network == 'f') {
            return new String[]{"t" + key.substring(1), key};
        }
        return null;
    }

    /** Shows value with the symbol of the chosen fiat currency ("¥ " or "$ "); approx adds "≈ ". */
    public static void setCurrency(TextView textView, String value, boolean approx) {
        if (textView == null) {
            return;
        }
        String symbol = WalletApplication.getApp().getCurrentCurrency() == 2 ? "$ " : "¥ ";
        textView.setText((approx ? "≈ " : "") + symbol + value);
    }

    public static void printRequestError(String msg, VolleyError error) {
        printRequestError(LogUtils.TAG, msg, error);
    }

    public static void printRequestError(String tag, String msg, VolleyError error) {
        StringBuilder builder = new StringBuilder(String.valueOf(msg));
        if (error != null) {
            if (error.networkResponse != null) {
                builder.append(" -- code = ").append(error.networkResponse.statusCode);
                if (error.networkResponse.data != null) {
                    builder.append(", body = ").append(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            } else {
                builder.append(" -- ").append(error.getClass().getSimpleName()).append(": ").append(error.getMessage());
            }
        }
        LogUtils.logError(tag, builder.toString());
    }

    public static void copyContent(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
        Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, int dp) {
        return CompanyUtil.dip2px(context, dp);
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the QR scanner; the text comes back to the activity's onActivityResult under requestCode 1.
     * An activity without the camera asks for it first (request 48); its onRequestPermissionsResult
     * opens the scanner on the grant.
     */
    public static void openScan(Context context) {
        if (context instanceof Activity && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 48);
            return;
        }
        openScan(context, SCAN_REQUEST_CODE);
    }

    public static void openScan(Context context, int requestCode) {
        Intent intent = new Intent().setClassName(context, SCAN_ACTIVITY);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Offers the operations on an address or hash of walletInfo's chain in dialog: the first item
     * copies content, the second opens the address-book editor with it.
     */
    public static void showOperateSelectDialog(PopupDialog dialog, WalletInfo walletInfo, String content) {
        dialog.onChildClickListener = (view, position, item) -> {
            Context context = dialog.getContext();
            if (position == 0) {
                copyContent(context, content);
            } else if (position == 1) {
                Intent intent = new Intent().setClassName(context, EDIT_ADDRESS_ACTIVITY);
                intent.putExtra("_address", content);
                intent.putExtra("_walletInfo", walletInfo);
                context.startActivity(intent);
            }
            dialog.dismiss();
        };
        dialog.show();
    }

    /** Starts the app again from its launcher screen, with a fresh task. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /** Hides the soft keyboard and takes the focus off the inputs of view. */
    public static void stopKeyboard(Context context, ViewGroup view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Moves the progress dialog forward by one every 100 ms from progress up to 99 while it shows.
     * Runs on the calling (background) thread; the work it waits on dismisses the dialog.
     */
    public static void myProgressDialogStart(ProgressDialog dialog, int progress) {
        while (dialog.isShowing() && progress < 99) {
            progress++;
            final int value = progress;
            new Handler(Looper.getMainLooper()).post(() -> dialog.setProgress(value));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Checks password against the wallet's file on a pool thread and answers on the main thread:
     * success() when it opens the wallet, failed() otherwise.
     */
    public static void verifyPassword(Activity activity, WalletInfo walletInfo, String password, VerifyPwdCallbackListener listener) {
        ThreadManager.getInstance().getThreadPoolExecutor().execute(() -> {
            boolean right;
            try {
                right = WalletFileUtils.verifyPassword(activity, walletInfo.getStorageSaveType(), walletInfo.getChain(),
                        walletInfo.getAddress(), password);
            } catch (Exception e) {
                LogUtils.logError("CommonUtils -- verifyPassword " + e.getMessage());
                right = false;
            }
            final boolean result = right;
            activity.runOnUiThread(() -> {
                if (result) {
                    listener.success();
                } else {
                    listener.failed();
                }
            });
        });
    }
}
