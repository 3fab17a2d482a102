/*
 * Walks an enterprise through writing one share of a freshly split mnemonic onto each of three or
 * five USB keys, one key at a time. initView splits the mnemonic, lays out the key slots and asks
 * the server for a new key group. After that, a key already attached, or each key plugged in later
 * through onUsbConnect, has its serial read, its activation checked and its existing wallet
 * inspected. A blank key raises nowPiecesCount and opens the chain pinDialog1, pinDialog2, then
 * the name dialog, whose submit writes share nowPiecesCount-1 protected by pin2. When the count
 * reaches the split count, a dialog leads on to the verification screen.
 */
package com.sysanor.tjwallet.activity.mivelia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.AccountOwnerType;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.api.CommonApi;
import com.sysanor.tjwallet.api.EnterpriseUKeyApi;
import com.sysanor.tjwallet.api.HardwareActivateApi;
import com.sysanor.tjwallet.dialog.DialogEditText;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.ShowContentDialog;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.usbInterfack.RecordingUsbCallbackListener;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HardwareEnterpriseInitActivity extends BasicConnectShowActivity {
    /**
     * Digest returned with the split shares; the same value is written into every key's wallet
     * info.
     */
    private String mnemonicMD5;
    /**
     * One share per key, indexed from zero; submitListener reads entry nowPiecesCount-1, so the
     * first blank key (count 1) gets entry 0 and the third gets entry 2.
     */
    private String[] mnemonicSplitArray;
    private TipsDialog initTipsDialog;
    private TipsDialog backDialog;
    /**
     * Rebuilt on each showIllegalSerialDialog call for code 400 or 401; its click listener
     * dismisses whichever instance the field holds at that moment.
     */
    private ShowContentDialog illegalSerialDialog;
    /**
     * Observer address map from the split result, serialized to a JSON string and passed unchanged
     * to every usbWalletInit call.
     */
    private String observerAddress;
    /**
     * Last serial read from a key; showIllegalSerialDialog formats it into its message, so it is
     * set before the activation check that may fail.
     */
    private String serialNumberRecord;
    /**
     * Serials accepted since the last onStart; onUsbConnect rejects a key whose serial is already
     * listed here.
     */
    private List<String> snList = new ArrayList<>();
    /**
     * Number of keys that have reached the PIN step. Before it rises it is the free index into
     * snCodes; it rises before the PIN dialogs open, so during submit it equals the 1-based slot
     * to mark.
     */
    private int nowPiecesCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_init);
        //连接图标不响应点击
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        super.initView();
        // The entity from the intent drives everything below: its split count picks the layout and
        // array size, its restore count feeds the split, and its name labels the screen and every
        // key, so the caller must supply it.
        this.entity = (EnterpriseInfoEntity) getIntent().getSerializableExtra("_enterpriseInfoEntity");

        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.enterprise_wallet_init));
        ViewCommonUtils.buildBackImageView(this,mActionBar);

        img_hardware_1 = (ImageView) findViewById(R.id.img_hardware_1);
        img_hardware_2 = (ImageView) findViewById(R.id.img_hardware_2);
        img_hardware_3 = (ImageView) findViewById(R.id.img_hardware_3);
        img_hardware_4 = (ImageView) findViewById(R.id.img_hardware_4);
        img_hardware_5 = (ImageView) findViewById(R.id.img_hardware_5);
        rl_hardware_1 = (RelativeLayout) findViewById(R.id.rl_hardware_1);
        rl_hardware_2 = (RelativeLayout) findViewById(R.id.rl_hardware_2);
        rl_hardware_3 = (RelativeLayout) findViewById(R.id.rl_hardware_3);
        rl_hardware_4 = (RelativeLayout) findViewById(R.id.rl_hardware_4);
        rl_hardware_5 = (RelativeLayout) findViewById(R.id.rl_hardware_5);
        tv_hardware_1 = (TextView) findViewById(R.id.tv_hardware_1);
        tv_hardware_2 = (TextView) findViewById(R.id.tv_hardware_2);
        tv_hardware_3 = (TextView) findViewById(R.id.tv_hardware_3);
        tv_hardware_4 = (TextView) findViewById(R.id.tv_hardware_4);
        tv_hardware_5 = (TextView) findViewById(R.id.tv_hardware_5);
        tv_title = (TextView) findViewById(R.id.tv_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_name.setText(entity.getEnterpriseName());
        // Pull-to-refresh is disabled and the layout serves only as a spinner, shown here and
        // cleared when the group request returns, whether it succeeds or fails.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);

        // Exactly 3 gives three slots with start/mid/end art; any other count, not only 5, gets
        // five slots and a five-entry snCodes array.
        if(entity.getSplitPiecesCount()==3){
            rl_hardware_4.setVisibility(View.GONE);
            rl_hardware_5.setVisibility(View.GONE);
            img_hardware_1.setImageResource(R.drawable.hardware_normal_3_start);
            img_hardware_2.setImageResource(R.drawable.hardware_normal_3_mid);
            img_hardware_3.setImageResource(R.drawable.hardware_normal_3_end);
            snCodes = new String[3];
        }else{
            rl_hardware_4.setVisibility(View.VISIBLE);
            rl_hardware_5.setVisibility(View.VISIBLE);
            img_hardware_1.setImageResource(R.drawable.hardware_normal_5_start);
            img_hardware_2.setImageResource(R.drawable.hardware_normal_5_mid);
            img_hardware_3.setImageResource(R.drawable.hardware_normal_5_mid);
            img_hardware_4.setImageResource(R.drawable.hardware_normal_5_mid);
            img_hardware_5.setImageResource(R.drawable.hardware_normal_5_end);
            snCodes = new String[5];
        }

        // Finish dialog, shown by submitListener once every share is written. Its OK opens the
        // verification screen with the same entity and source 0, then finishes this screen;
        // touching outside does not cancel it.
        DialogEntity taxDialogEntity = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.enterprise_wallet_init_success_dialog_desc),
                getResources().getString(R.string.ok),new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mThis, HardwareEnterpriseVerificationActivity.class);
                intent.putExtra("_enterpriseInfoEntity", entity);
                intent.putExtra("_source", 0);
                startActivity(intent);
                mThis.finish();
                initTipsDialog.dismiss();
            }
        });
        initTipsDialog = new TipsDialog(this, taxDialogEntity,false);
        initTipsDialog.setCanceledOnTouchOutside(false);

        // Back confirmation; onBackPressed shows it instead of calling super, so its OK is the
        // only way to leave before all shares are written.
        DialogEntity backDialogEntity = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.enterprise_wallet_initing_isback),
                getResources().getString(R.string.ok),new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                mThis.finish();
            }
        });
        backDialog = new TipsDialog(this, backDialogEntity);

        // The three dialogs form one chain: pinClickListener1 stores pin1 and opens pinDialog2,
        // pinClickListener2 opens the name dialog only when both PINs match, and the name dialog's
        // submit writes the share.
        pinDialog1 = new PinDialog(this, R.style.Wallet_Manager_Dialog,pinClickListener1);
        pinDialog2 = new PinDialog(this, R.style.Wallet_Manager_Dialog,true, pinClickListener2);
        dialogEditText = new DialogEditText(this,R.style.Wallet_Manager_Dialog,
                R.string.enterprise_wallet_init_set_usb_name_title,true,submitListener);

        // The split is made once per screen, before any key is handled, so every key receives a
        // share of the same mnemonic.
        getMnemonicSplitArray();

        //创建新的UKey分组
        EnterpriseUKeyApi.getInstance().createNewUKeyGroup(this, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("createNewUKeyGroup success ="+response);
                // The response body itself is the group id; submitListener copies it into each
                // key's wallet info.
                groupUUID = response;
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Covers a key already attached when the group is created; keys attached
                // afterwards go through onUsbConnect, which runs the same checks plus the
                // duplicate test.
                if(usbIsConnected){
                    WalletManager.getInstance().getSerialNumber(mThis,new ResultCallback<String>() {
                        @Override
                        public void onResult(ResultCode resultCode, String serialNumber) {
                            if(resultCode== ResultCode.SUCCESS){
                                serialNumberRecord = serialNumber;
                                //检查设备是否已经激活了，如果激活，则进行下一步
                                HardwareActivateApi.getInstance().checkHardwareActivated(mThis, serialNumber, new HttpVolley.VolleyCallBack() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The slot index is taken before the count rises, so the
                                        // first key lands in snCodes[0].
                                        snCodes[nowPiecesCount] = serialNumber;
                                        snList.add(serialNumber);
                                        WalletManager.getInstance().getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                                            @Override
                                            public void onResult(ResultCode resultCode, UsbWalletInfo usbWalletInfo) {
                                                // No wallet on the key means it is blank, so the
                                                // count rises and the PIN chain starts.
                                                if(usbWalletInfo==null){
                                                    nowPiecesCount+=1;
                                                    pinDialog1.show();
                                                    ViewCommonUtils.showKeyBorad(mThis);
                                                }else {
                                                    // The key already holds a wallet, so the server
                                                    // validates its group id against this serial. On
                                                    // success this path only logs: the count does not
                                                    // move and no dialog opens.
                                                    EnterpriseUKeyApi.getInstance().validationUkeyGroup(mThis, usbWalletInfo.getGroupUUID(), serialNumber, new HttpVolley.VolleyCallBack() {
                                                        @Override
                                                        public void onSuccess(String response) {
                                                            LogUtils.log("validationUkeyGroup success ="+response);
                                                        }
                                                        @Override
                                                        public void onFail(VolleyError error) {
                                                            if(error.networkResponse!=null){
                                                                LogUtils.logError("validationUkeyGroup Fail ="+error.networkResponse.statusCode+new String(error.networkResponse.data));
                                                            }
                                                            // A missing network response maps to 0, so only an
                                                            // HTTP 400 body is parsed and other codes are
                                                            // ignored.
                                                            int code = error.networkResponse!=null ? error.networkResponse.statusCode : 0;
                                                            if(code==400){
                                                                String jsonStr = new String(error.networkResponse.data);
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                                                    // Only the server's -1003 code leads to wiping the
                                                                    // wallet on the key; the key then counts as blank
                                                                    // once the delete reports success and true. Other
                                                                    // 400 bodies or a failed delete leave the count
                                                                    // unchanged.
                                                                    if(jsonObject.optInt("code")==-1003){
                                                                        WalletManager.getInstance().deleteUsbWallet(mThis, new ResultCallback<Boolean>() {
                                                                            @Override
                                                                            public void onResult(ResultCode resultCode, Boolean aBoolean) {
                                                                                if(resultCode== ResultCode.SUCCESS&&aBoolean){
                                                                                    nowPiecesCount+=1;
                                                                                    pinDialog1.show();
                                                                                    ViewCommonUtils.showKeyBorad(mThis);
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                } catch (JSONException e) {
                                                                    // An unparsable 400 body only prints the trace; the
                                                                    // key is not counted.
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(VolleyError error) {
                                        // Only a failure carrying an HTTP response shows the
                                        // serial dialog; a failure without one shows nothing.
                                        if(error.networkResponse!=null){
                                            showIllegalSerialDialog(error.networkResponse.statusCode);
                                        }
                                    }
                                });
                            }else {
                                // A serial read failure only logs and toasts; the key is not
                                // recorded and the count stays.
                                LogUtils.logError("获取设备序列号失败 = "+nowPiecesCount);
                                showToast(R.string.get_hardware_mac_failed);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(error.networkResponse!=null){
                    LogUtils.log("createNewUKeyGroup fail ="+error.networkResponse.statusCode+ error.networkResponse.data);
                }
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(R.string.no_network_title);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the duplicate check in onUsbConnect sees only
        // serials accepted since then.
        snList.clear();
    }

    /**
     * Builds the rejection dialog for a failed activation check. Both 400 and 401 format
     * serialNumberRecord into the same content string; 400 pairs it with the already-activated
     * description, 401 with the illegal-key description.
     */
    private void showIllegalSerialDialog(int code) {
        String activitedUsbDesc = getResources().getString(R.string.serial_activated_desc);
        String illegalUsbDesc = getResources().getString(R.string.serial_illegal_desc);
        switch (code){
            case 400 :
                String content_400 = String.format(getResources().getString(R.string.serial_illegal_content),serialNumberRecord);
                illegalSerialDialog = new ShowContentDialog(this,getResources().getString(R.string.serial_illegal_title),activitedUsbDesc,content_400,
                        getResources().getString(R.string.ok),false,new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(illegalSerialDialog.isShowing()){
                            illegalSerialDialog.dismiss();
                        }
                    }
                });
                break;
            case 401:
                String content_401 = String.format(getResources().getString(R.string.serial_illegal_content),serialNumberRecord);
                illegalSerialDialog = new ShowContentDialog(this,getResources().getString(R.string.serial_illegal_title),illegalUsbDesc,content_401,
                        getResources().getString(R.string.ok),false,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(illegalSerialDialog.isShowing()){
                            illegalSerialDialog.dismiss();
                        }
                    }
                });
                break;
        }
        illegalSerialDialog.show();
    }


    //获取助记词分片数组
    public void getMnemonicSplitArray(){
        // The result map is read under three keys: mnemonicMD5, mnemonicSplitArray and
        // observerAddress. The array needs at least getSplitPiecesCount entries for
        // submitListener's index to stay in range.
        Map<String,Object> map = WalletManager.getInstance().getMnemonicSplitArray(this,
                entity.getSplitPiecesCount(),entity.getRestorePiecesNeed());
        mnemonicMD5 = (String)map.get("mnemonicMD5");
        mnemonicSplitArray = (String[])map.get("mnemonicSplitArray");
        // The observer address arrives as a map and is turned into a JSON string here, the form
        // usbWalletInit takes.
        observerAddress = JSON.toJSONString((Map)map.get("observerAddress"));
    }

    //USB设备初始化
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String uKeyName = dialogEditText.getEditText();
            // An empty name leaves every dialog open after the toast, so the user retypes the name
            // without redoing the PINs.
            if(uKeyName==null||uKeyName.equals("")){
                showToast(R.string.wallet_name_isempty);
            }else {
                // nowPiecesCount was raised when the key was found blank, so minus one is the
                // zero-based share: the second key, count 2, writes mnemonicSplitArray[1].
                String currentMnemonic = mnemonicSplitArray[nowPiecesCount-1];
                // Group fields are identical for every key; only the remarks (the typed name) and
                // the share differ between keys.
                UsbWalletInfo walletInfo = new UsbWalletInfo();
                walletInfo.setGroupName(entity.getEnterpriseName());
                walletInfo.setRemarks(uKeyName);
                walletInfo.setUsbWalletType(AccountOwnerType.COMPANY);
                walletInfo.setMnemonicMD5(mnemonicMD5);
                walletInfo.setGroupUUID(groupUUID);
                walletInfo.setSplitPiecesCount(entity.getSplitPiecesCount());
                walletInfo.setRestorePiecesNeed(entity.getRestorePiecesNeed());
                // pin2 is passed because pinClickListener2 opens this dialog only when it equals
                // pin1. The boolean argument is true except in the simplified app version.
                WalletManager.getInstance().usbWalletInit(mThis, currentMnemonic, observerAddress, pin2,walletInfo,!WalletApplication.getApp().isSimplifyVersion(),new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onResult(ResultCode resultCode, Map<String, String> map) {
                        if(resultCode== ResultCode.SUCCESS){
                            LogUtils.d("企业版硬件钱包初始化成功");
                            // The counter picks which slot to mark, with art matching the layout
                            // set in initView: three slots use start/mid/end, five use start,
                            // three mids and end.
                            if(entity.getSplitPiecesCount()==3) {
                                switch (nowPiecesCount){
                                    case 1:
                                        img_hardware_1.setImageResource(R.drawable.hardware_select_3_start);
                                        tv_hardware_1.setText(uKeyName);
                                    break;
                                    case 2:
                                        img_hardware_2.setImageResource(R.drawable.hardware_select_3_mid);
                                        tv_hardware_2.setText(uKeyName);
                                    break;
                                    case 3:
                                        img_hardware_3.setImageResource(R.drawable.hardware_select_3_end);
                                        tv_hardware_3.setText(uKeyName);
                                    break;
                                }
                            }else {
                                switch (nowPiecesCount){
                                    case 1:
                                        img_hardware_1.setImageResource(R.drawable.hardware_select_5_start);
                                        tv_hardware_1.setText(uKeyName);
                                    break;
                                    case 2:
                                        img_hardware_2.setImageResource(R.drawable.hardware_select_5_mid);
                                        tv_hardware_2.setText(uKeyName);
                                    break;
                                    case 3:
                                        img_hardware_3.setImageResource(R.drawable.hardware_select_5_mid);
                                        tv_hardware_3.setText(uKeyName);
                                    break;
                                    case 4:
                                        img_hardware_4.setImageResource(R.drawable.hardware_select_5_mid);
                                        tv_hardware_4.setText(uKeyName);
                                    break;
                                    case 5:
                                        img_hardware_5.setImageResource(R.drawable.hardware_select_5_end);
                                        tv_hardware_5.setText(uKeyName);
                                    break;
                                }
                            }
                            tv_title.setText(R.string.enterprise_wallet_init_title_next);
                            // The dialogs close only on success; after a failed write they stay
                            // open, and pressing submit again retries the same share.
                            clearDialog();
                            // Equality means every slot is filled: with 5 shares, the fifth
                            // success shows the finish dialog while the first four only toast.
                            if(nowPiecesCount==entity.getSplitPiecesCount()){
                                initTipsDialog.show();
                            }else{
                                showToast(R.string.enterprise_wallet_init_pieces_set_success);
                            }
                        }else {
                            LogUtils.log("企业版硬件钱包初始化失败");
                            showToast(R.string.enterprise_wallet_init_fail);
                        }
                    }
                });
            }
        }
    };

    /**
     * Dismisses the three dialogs of the PIN chain; it is called only after a successful write.
     */
    private void clearDialog() {
        pinDialog1.dismiss();
        pinDialog2.dismiss();
        dialogEditText.dismiss();
    }

    private View.OnClickListener pinClickListener1 = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // pin1 is stored here before pinDialog2 opens, which is the order pinClickListener2
            // relies on when it compares.
            pin1 = pinDialog1.getPinResult();
            pinDialog2.show();
            ViewCommonUtils.showKeyBorad(mThis);
        }
    };

    private View.OnClickListener pinClickListener2 = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            pin2 = pinDialog2.getPinResult();
            // On a mismatch pinDialog2 stays open after the toast and pin1 is kept, so only the
            // confirming entry is retyped.
            if(pin1.equals(pin2)){
                dialogEditText.show();
                ViewCommonUtils.showKeyBorad(mThis);
            }else {
                showToast(R.string.password_not_same);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back never leaves directly; only the confirmation dialog's OK finishes the screen.
        backDialog.show();
    }

    @Override
    public void onUsbConnect() {
        // The type 1 icon, the 500 ms vibration and the usbConnect flag mark the attach before any
        // check runs.
        ViewCommonUtils.setConnectTypeImg(connectImageView,1);
        vibrator.vibrate(500);
        usbConnect = true;

        // Any exception from recording is swallowed so the pairing steps below still run; a serial
        // failure reported there shows the shared getSnFailDialog only if it is not already
        // showing.
        try {
            CommonApi.getInstance().recordingUsbWalletInfo(this, new RecordingUsbCallbackListener(){
                @Override
                public void getSnFail() {
                    if(!getSnFailDialog.isShowing()){
                        getSnFailDialog.show();
                    }
                }
            });
        }catch (Exception e){

        }

        // Once every share is placed, new keys are ignored here: with 3 shares and a count of 3,
        // no serial is read.
        if(nowPiecesCount < entity.getSplitPiecesCount()){
            WalletManager.getInstance().getSerialNumber(this, new ResultCallback<String>() {
                @Override
                public void onResult(ResultCode resultCode, String serialNumber) {
                    if(resultCode==ResultCode.SUCCESS){
                        LogUtils.log("获取到的设备SN  = "+serialNumber);

                        //检查是否已经插入过这个Key
                        for(int i=0;i<snList.size();i++){
                            LogUtils.log("第"+i+"个snList=  "+snList.get(i));
                            if(snList.get(i).equals(serialNumber)){
                                LogUtils.log("该USB已经插入过了");
                                showToast(R.string.enterprise_usb_already_init);
                                return;
                            }
                        }
                        serialNumberRecord = serialNumber;
                        snCodes[nowPiecesCount] = serialNumber;
                        snList.add(serialNumber);
                        // The serial is also stored app-wide on WalletApplication.
                        WalletApplication.serialNumber = serialNumber;

                        //检查设备是否已经激活了，如果激活，则进行下一步
                        HardwareActivateApi.getInstance().checkHardwareActivated(mThis, serialNumber, new HttpVolley.VolleyCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                WalletManager.getInstance().getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                                    @Override
                                    public void onResult(ResultCode resultCode, UsbWalletInfo usbWalletInfo) {
                                        if(usbWalletInfo==null){
                                            nowPiecesCount+=1;
                                            pinDialog1.show();
                                            ViewCommonUtils.showKeyBorad(mThis);
                                        }else {
                                            // Same validation as in the initView path, except that
                                            // success here shows a toast that the key is already
                                            // verified; the count still does not move.
                                            EnterpriseUKeyApi.getInstance().validationUkeyGroup(mThis, usbWalletInfo.getGroupUUID(), serialNumber, new HttpVolley.VolleyCallBack() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    LogUtils.log("validationUkeyGroup success ="+response);
                                                    showToast(R.string.enterprise_wallet_verificationed);
                                                }
                                                @Override
                                                public void onFail(VolleyError error) {
                                                    if(error.networkResponse!=null){
                                                        LogUtils.logError("validationUkeyGroup Fail ="+error.networkResponse.statusCode+new String(error.networkResponse.data));
                                                    }
                                                    // Handled as in initView: only a 400 whose body code
                                                    // is -1003 wipes the key and then treats it as
                                                    // blank.
                                                    int code = error.networkResponse!=null ? error.networkResponse.statusCode : 0;
                                                    if(code==400){
                                                        String jsonStr = new String(error.networkResponse.data);
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(jsonStr);
                                                            if(jsonObject.optInt("code")==-1003){
                                                                WalletManager.getInstance().deleteUsbWallet(mThis, new ResultCallback<Boolean>() {
                                                                    @Override
                                                                    public void onResult(ResultCode resultCode, Boolean aBoolean) {
                                                                        if(resultCode== ResultCode.SUCCESS&&aBoolean){
                                                                            nowPiecesCount+=1;
                                                                            pinDialog1.show();
                                                                            ViewCommonUtils.showKeyBorad(mThis);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // As in initView, only failures carrying an HTTP response show the
                                // serial dialog.
                                if(error.networkResponse!=null){
                                    showIllegalSerialDialog(error.networkResponse.statusCode);
                                }
                            }
                        });
                    }else {
                        LogUtils.logError("onUsbConnect 获取设备序列号失败");
                        showToast(R.string.get_hardware_mac_failed);
                    }
                }
            });
        }
    }

    @Override
    public void onNetChange(NetUtils.NetworkStatus netWorkState) {
        // Only the loss of every network reacts here; other status changes are ignored.
        if(netWorkState== NetUtils.NetworkStatus.NETWORK_NONE){
            //显示提示框
            tipsDialog.show();
            WalletApplication.getApp().setNetWorkFirstShowed(true);
        }
    }

    /**
     * Slot views numbered 1 to 5 to match the 1-based counter in submitListener; slots 4 and 5 are
     * hidden for a three-share split.
     */
    private ImageView img_hardware_1;
    private ImageView img_hardware_2;
    private ImageView img_hardware_3;
    private ImageView img_hardware_4;
    private ImageView img_hardware_5;
    private RelativeLayout rl_hardware_1;
    private RelativeLayout rl_hardware_2;
    private RelativeLayout rl_hardware_3;
    private RelativeLayout rl_hardware_4;
    private RelativeLayout rl_hardware_5;
    private TextView tv_hardware_1;
    private TextView tv_hardware_2;
    private TextView tv_hardware_3;
    private TextView tv_hardware_4;
    private TextView tv_hardware_5;
    private DialogEditText dialogEditText;
    private PinDialog pinDialog1;
    private PinDialog pinDialog2;
    private TextView tv_title;
    /**
     * First PIN entry; pin2 below is the confirming entry and is the one passed to usbWalletInit
     * once they match.
     */
    private String pin1;
    private String pin2;
    private EnterpriseInfoEntity entity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_company_name;
    /**
     * Group id returned by createNewUKeyGroup; null until that request succeeds.
     */
    private String groupUUID;
    /**
     * Serials by zero-based slot, sized 3 or 5 in initView. An entry is written before the key
     * proves blank, so a key that is later rejected leaves its serial in the next slot until
     * another key overwrites it.
     */
    private String[] snCodes;
}
