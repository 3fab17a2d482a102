/*
 * Hosts a faucet web page in a WebView and answers its JavaScript calls through a
 * DappWebViewInterface bridge that forwards to mListener. During setup the activity gathers FIL
 * wallets whose address starts with "f1", both software wallets and USB observer wallets, then
 * fetches a server setting that picks which kinds the selection dialog offers. Choosing a wallet
 * sends its JSON to the page and builds an AES-encrypted device summary in msgResult. The page
 * reads that summary later through onGetSystemInfo, so a wallet must be selected first; balance
 * lookups go to a separate HTTP endpoint and come back as a JavaScript callback.
 */
package com.sysanor.tjwallet.activity.dappdetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.dappSDK.DappWebListener;
import com.sysanor.tjwallet.dappSDK.DappWebViewInterface;
import com.sysanor.tjwallet.dialog.FaucetWalletListDialog;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.AesCbcUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;
import com.sysanor.tjwallet.utils.WalletListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: FIL 水龙头界面
 * @Java_ClassName: FilFaucetWebActivity
 */

public class FilFaucetWebActivity extends BasicConnectShowActivity {

    /**
     * Starting page from the "_url" extra; it is also the origin that shouldOverrideUrlLoading
     * compares host and scheme against.
     */
    private String url;
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Bridge object exposed to page scripts as "dappWebViewInterface"; it is built with mListener,
     * so each page request ends in one of the listener methods below.
     */
    private DappWebViewInterface dappWebViewInterface;

    private String walletAddress;
    private int walletType;
    private String message;

    // 钱包信息摘要对象
    private WalletInfo walletInfo;

    // 钱包选择弹框
    private FaucetWalletListDialog faucetWalletListDialog;

    // 钱包信息摘要集合
    private List<WalletInfo> walletInfoList = new ArrayList<>();

    /**
     * Created in initViews; onSelectWallet uses it to serialise the chosen WalletInfo for the
     * page.
     */
    private Gson gson;

    // 加密后的打水信息
    private String msgResult = null;

    /**
     * Page-to-app callbacks; results go back to the page by loading "javascript:" URLs that call
     * the page's own success or failure functions.
     */
    private DappWebListener mListener = new DappWebListener() {

        /**
         *  选择钱包
         * @param walletType 钱包类型
         */
        @Override
        public void onGetWalletInfo(int walletType) {
            LogUtils.log(" -- onGetWalletInfo");

            // Only type 4 opens the selector, matching the "_chainType" of 4 that onAddWallet
            // passes for FIL.
            if (walletType != 4)  // 不是 FIL 直接退出
                return;

            // Showing a dialog on a finishing or destroyed activity would fail, so the request is
            // dropped instead.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // The dialog only exists after the wallet-config request in initViews succeeds, so
            // before that, or if it fails, this request does nothing.
            if (faucetWalletListDialog != null)
                faucetWalletListDialog.show();
        }

        /**
         * @param mWalletType 钱包
         * @param mWalletAddress 钱包地址
         * @param message 发送的消息
         */
        @Override
        public void onSignMessage(int mWalletType, String mWalletAddress, String message) {
            LogUtils.log(" -- onSignMessage");
            // These values are only stored here; no signature is produced or sent back to the page
            // in this method.
            walletType = mWalletType;
            walletAddress = mWalletAddress;
            FilFaucetWebActivity.this.message = message;
        }

        /**
         * 请求余额
         * @param addressStr 钱包地址
         */
        @Override
        public void onBalanceOf(int activityId, String addressStr) {
            LogUtils.log(" -- onBalanceOf");

            // The HTTP response body is handed to the page as is, after conversion to a JavaScript
            // literal.
            checkFILBlance(FilFaucetWebActivity.this, addressStr, new HttpVolley.VolleyCallBack() {

                @Override
                public void onSuccess(String result) {
                    String literal;
                    try {
                        // A body that is not valid JSON is reported with the same failure callback
                        // as a network error.
                        literal = toJsLiteral(result);
                    } catch (JSONException e) {
                        webView.loadUrl("javascript:onGetBalanceFailed(1,'请求余额失败')");
                        return;
                    }
                    webView.loadUrl("javascript:onGetBalanceSuccess(" + literal + ")");
                }

                @Override
                public void onFail(VolleyError error) {
                    webView.loadUrl("javascript:onGetBalanceFailed(1,'请求余额失败')");
                }
            });
        }

        @Override
        public void onSelectWallet(WalletInfo walletInfoRecord) {
            LogUtils.log(" -- onSelectWallet");

            // 拿到钱包信息摘要对象的JSON串
            walletInfo = walletInfoRecord;
            // The dialog is closed before the null check, so a null selection still dismisses it.
            faucetWalletListDialog.dismiss();

            if (walletInfo != null) {
                String walletInfoString = gson.toJson(walletInfo);
                LogUtils.log(" -- 水龙头钱包参数 = " + walletInfoString);
                // The page receives the wallet JSON as a single-quoted string argument.
                webView.loadUrl("javascript:onGetWalletInfoSuccess('" + walletInfoString + "')");
                // Fills msgResult, which onGetSystemInfo needs, so this must run before the page
                // asks for system info.
                getSystemInfo(walletInfo);
            } else {
                LogUtils.log(" -- filecoinWalletInfoRecord == null");
            }
        }

        @Override
        public void onAddWallet() {
            LogUtils.log(" -- onAddWallet");

            // Sends the user to the agreement screen that starts wallet creation, with chain type
            // 4 (FIL).
            Intent intent = new Intent(FilFaucetWebActivity.this, ServiceAgreementActivity.class);
            intent.putExtra("_source", 0);
            intent.putExtra("_chainType", 4);
            startActivity(intent);
        }

        /**
         * 获取打水信息
         */
        @Override
        public void onGetSystemInfo(int activityId) {
            LogUtils.log("onGetSystemInfo:" + msgResult + ":");
            // msgResult stays null until a wallet has been selected and its summary encrypted
            // successfully.
            if (msgResult == null) {
                webView.loadUrl("javascript:onGetSystemInfoFailed(1,'未选择钱包')");
                return;
            }
            // The encrypted text is passed inside a JavaScript template literal, delimited by
            // backticks.
            webView.loadUrl("javascript:onGetSystemInfoSuccess(`" + msgResult + "`)");
        }

        @Override
        public void onAdShow() {
            LogUtils.log(" -- onAdShow");
            Uri uri = Uri.parse("https://ads.example/link");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fil_faucet);
    }

    @Override
    public void initViews() {
        super.initViews();

        gson = new Gson();

        // The native action bar is hidden, but the back button is still attached to it; its
        // handler walks WebView history before finishing.
        actionBarView.setVisibility(View.GONE);

        ViewCommonUtils.buildBackImageView(this, actionBarView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    if (webView.canGoBack())
                        webView.goBack();
                    else
                        finish();
                }
            }
        });

        // Read before the WebViewClient is installed, because its URL check parses this value as
        // the origin.
        url = getIntent().getStringExtra("_url");

        webView = findViewById(R.id.webView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // 关闭手势刷新功能
        swipeRefreshLayout.setEnabled(false);
        // Shows the loading spinner until onPageFinished clears it; pull-to-refresh itself stays
        // disabled.
        swipeRefreshLayout.setRefreshing(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片

        webView.setWebChromeClient(new WebChromeClient());      // 很重要，设置支持网页的一些操作，如弹框等

        // 默认每次重新启动 APP 都清除缓存
        if (!WalletApplication.getApp().isCleanCache()) {
            // The application-wide flag limits the cache clearing to the first faucet page opened
            // in each app process.
            LogUtils.log("第一次启动，清除缓存");
            webView.clearCache(true);
            WalletApplication.getApp().setCleanCache(true);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                Uri origin = Uri.parse(FilFaucetWebActivity.this.url);
                if (target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
                        && target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme())) {
                    view.loadUrl(url);
                    return true;
                }
                // 其他站点交给系统浏览器打开
                try {
                    // Returning true in both branches means the WebView never navigates to a URL
                    // by itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (android.content.ActivityNotFoundException e) {
                    LogUtils.logError("无法打开链接");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.logError("onPageFinished");
                // 页面加载完成，取消加载状态
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // 网页是 https 的, 且 SSL 证书无效时，取消加载
                handler.cancel();
            }
        });

        // This client replaces the one set earlier; returning true from onConsoleMessage marks
        // page console output as handled, so it is not passed on to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }

        });

        // 注册 JS 桥接接口，web 调用名字为 dappWebViewInterface
        dappWebViewInterface = new DappWebViewInterface(this, webView, mListener);
        // Must be registered before loadUrl so the page's scripts find the bridge when they first
        // run.
        webView.addJavascriptInterface(dappWebViewInterface, "dappWebViewInterface");

        webView.loadUrl(url);
        LogUtils.logError("webView url =" + webView.getUrl());
        // Software FIL wallets; below they are filtered to "f1" addresses only.
        List<WalletInfo> filecoinWalletList = WalletListHelper.getInstance(this).getSoftwareWalletInfoListFIL();

        // 服务端配置: 1 只能软件钱包 2 只能USB观察者钱包 3 软件钱包和USB观察者钱包都可用
        // 实际上这里是先先获取到所有观察着钱包然后进行过滤出USB钱包
        final List walletInfoListAll = new ArrayList<>();
        // Raw lists are used because the items are copied into the typed walletInfoList after the
        // server setting arrives.
        final List walletInfoListSoftWare = new ArrayList<>();
        final List walletInfoListHardWare = new ArrayList<>();
        walletInfoListHardWare.clear();
        walletInfoListSoftWare.clear();
        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(this).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            AllObWalletEntity allObWalletEntity = allObWalletEntityList.get(i);
            LogUtils.logError("获取到得观察者钱包 = " + allObWalletEntity.toString());
            // Only observer entries with a non-empty USB wallet type count as hardware wallets.
            if (allObWalletEntity.getUsbWalletType() != null && !allObWalletEntity.getUsbWalletType().equals("")) {
                for (int j = 0; j < allObWalletEntity.getWalletInfoList().size(); j++) {
                    WalletInfo walletInfo = allObWalletEntity.getWalletInfoList().get(j);
                    // Keeps FIL addresses whose first two characters are "f1" in any letter case,
                    // for example "F1abc…"; "f3…" addresses are skipped.
                    if (walletInfo.getChain() == ChainType.FIL && walletInfo.getAddress().substring(0, 2).equalsIgnoreCase("f1")) {
                        walletInfoListHardWare.add(walletInfo);
                    }
                }
            }
        }
        // Software wallets go through the same "f1" prefix filter as hardware wallets.
        for (int i = 0; i < filecoinWalletList.size(); i++) {
            WalletInfo walletInfo = filecoinWalletList.get(i);
            if (walletInfo.getAddress().substring(0, 2).equalsIgnoreCase("f1")) {
                walletInfoListSoftWare.add(walletInfo);
            }
        }
        walletInfoListAll.clear();
        // The response body is expected to be a bare integer naming which wallet kinds are
        // allowed.
        HttpVolley.getInstance(FilFaucetWebActivity.this).HttpVolleyGet("https://api.vendor.example/v2/config/FIL_FAULT_VALUE", new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.log("请求是否允许软件钱包打水=" + result);
                // Example: a body of "3" offers software wallets first and then hardware wallets;
                // any value other than 1, 2 or 3 leaves the list empty while the dialog is still
                // created.
                final int allowedWalletType = Integer.parseInt(result);
                switch (allowedWalletType) {
                    case 1:
                        walletInfoListAll.addAll(walletInfoListSoftWare);
                        break;
                    case 2:
                        walletInfoListAll.addAll(walletInfoListHardWare);
                        break;
                    case 3:
                        walletInfoListAll.addAll(walletInfoListSoftWare);
                        walletInfoListAll.addAll(walletInfoListHardWare);
                        break;
                }
                // 组装 FIL 钱包集合
                walletInfoList.clear();

                // Copies into the field list so the dialog is given a typed list that it keeps a
                // reference to.
                for (int i = 0; i < walletInfoListAll.size(); i++) {
                    WalletInfo walletInfo = (WalletInfo) walletInfoListAll.get(i);
                    walletInfoList.add(walletInfo);
                }

                // 钱包选择弹框
                faucetWalletListDialog = new FaucetWalletListDialog(FilFaucetWebActivity.this, R.style.Wallet_Manager_Dialog, walletInfoList, webView, allowedWalletType, mListener);
                // The user must pick, add or dismiss through the dialog itself rather than by
                // tapping outside it.
                faucetWalletListDialog.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("请求是否允许软件浅薄啊打水失败", error);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 去掉桥梁接口,防止WebView内存泄露
        webView.removeJavascriptInterface("dappWebViewInterface");
        // Besides the app's own bridge, these names are the interfaces the system WebView has been
        // known to inject, removed here in the same pass.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when there is none does the activity handle
        // the key.
        if (keyCode == event.KEYCODE_BACK) {  //表示按返回键 时的操作
            if (webView.canGoBack()) {   //表示按返回键时的操作
                webView.goBack();   //后退
                return true;    //已处理
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将接口返回的 JSON 重新序列化为 JS 字面量
     */
    private static String toJsLiteral(String json) throws JSONException {
        // nextValue parses the body as one JSON value: object, array, string, number, boolean or
        // JSONObject.NULL.
        Object value = new JSONTokener(json).nextValue();
        // Strings have to be quoted again; for example a body of "\"abc\"" becomes the literal
        // "abc" with its quotes kept, rather than a bare identifier.
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        // Numbers, booleans, null, objects and arrays print as valid JSON text; for example 12.5
        // stays 12.5 and an object prints in compact form.
        return String.valueOf(value);
    }

    /**
     * @param callBack  回调
     */
    private void checkFILBlance(Context context, String address, HttpVolley.VolleyCallBack callBack) {

        // The address is appended to the query string without encoding.
        String balanceUrl = "https://filecoinapi.vendor.example/account/balance?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(balanceUrl, callBack);
    }

    /**
     * 获取水龙头一些信息
     */
    private void getSystemInfo(WalletInfo faucetWallet) {
        // EXTERNAL storage marks a USB hardware wallet; every other storage type takes the
        // software branch.
        if (faucetWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            LogUtils.log("选择硬件钱包打水");
            // 硬件钱包
            String brand = Build.BRAND;//手机品牌
            String model = Build.MODEL;//手机品牌型号
            long versionCode = CommonUtils.getAppVersionCode(this);//版本号；
            String versionName = CommonUtils.getAppVersionName(this);//版本Name
            // Serial number and UUID come from the saved observer record that matches this wallet.
            AllObWalletEntity hardwareWallet = WalletHelper.getHardwareForObSP(this, faucetWallet);
            String serialNumber = hardwareWallet.getUsbMacAddress();
            String uuid = hardwareWallet.getUuid();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("TJWalletVersionCode", versionCode);
                jsonObject.put("TJWalletVersionName", versionName);
                jsonObject.put("SN", serialNumber);
                jsonObject.put("UUID", uuid);
                jsonObject.put("DeviceModel", model);
                jsonObject.put("DeviceBrandVersion", brand);
                // isUsb is the field that tells the hardware and software payloads apart; they
                // otherwise share the same keys.
                jsonObject.put("isUsb", true);
                LogUtils.log("打水信息 硬件 == " + jsonObject.toString());
                // The key changes once a day (see creatMsgPK), so the page must use this result on
                // the same day it is made.
                String result = AesCbcUtils.encrypt(jsonObject.toString(), creatMsgPK());
                LogUtils.log("打水信息 硬件 加密 == " + result);
                // msgResult is replaced only after a successful encryption; a JSON error leaves
                // the earlier value in place.
                msgResult = result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.log("软件钱包打水");
            // 软件钱包
            String brand = Build.BRAND;//手机品牌
            String model = Build.MODEL;//手机品牌型号
            long versionCode = CommonUtils.getAppVersionCode(this);//版本号；
            String versionName = CommonUtils.getAppVersionName(this);//版本Name
            // Software wallets have no device identity, so SN and UUID are sent as empty strings.
            String serialNumber = "";
            String uuid = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("TJWalletVersionCode", versionCode);
                jsonObject.put("TJWalletVersionName", versionName);
                jsonObject.put("SN", serialNumber);
                jsonObject.put("UUID", uuid);
                jsonObject.put("DeviceModel", model);
                jsonObject.put("DeviceBrandVersion", brand);
                jsonObject.put("isUsb", false);
                LogUtils.log("打水信息 软件 == " + jsonObject.toString());
                String result = AesCbcUtils.encrypt(jsonObject.toString(), creatMsgPK());
                LogUtils.log("打水信息 软件 加密 == " + result);
                msgResult = result;
            } catch (JSONException e) {
                e.printStackTrace();
                // Only the software branch reports a JSON error to the page; the hardware branch
                // only logs it.
                webView.loadUrl("javascript:onGetSystemInfoFailed(1,'软件钱包 catch')");
            }
        }
    }


    /**
     * 生成加密打水信息用的密钥（前缀 + 当天零点的秒数，去掉末两位）
     */
    private String creatMsgPK() {
        // Current time in whole seconds since the Unix epoch.
        long time = System.currentTimeMillis() / 1000;
        // Rounds down to the start of the day; with a zero raw offset, 1700000000 minus 1700000000
        // % 86400 (80000) gives 1699920000.
        time = time - (TimeZone.getTimeZone("GMT+:00:00").getRawOffset() + time) % 86400;
        String str = "MSG_KEY_PREFIX_PLACEHOLDER" + time;
        // Drops the last two characters, so the day value 1699920000 adds "16999200" to the
        // prefix.
        str = str.substring(0, str.length() - 2);
        return str;
    }
}
