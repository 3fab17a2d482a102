/*
 * Lets the user pick a spreadsheet of FIL payees, shows the rows not yet marked successful, and
 * sends them one at a time from the current wallet. onActivityResult turns the picked Uri into a
 * file path, loadExcelFile reads and filters the rows, and checkBalance queries the balance and
 * sets needsReconnect, which gates the transfer button. After the password is verified, transferAt
 * starts an asynchronous chain for each row: nonce, gas limit, gas premium, fee cap, signing,
 * broadcast and saving a pending record. Each step keeps its result in shared fields, and
 * currentIndex names the row being sent. Every row, sent or failed, advances processedCount, and
 * when that reaches the list size the list is written back to the same file and reloaded.
 */
package com.sysanor.tjwallet.activity.wallet.batchtransfer;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.entity.batchTransferFil.BatchTransferFilInfo;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ExcelUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import app.wallet.batchtransfer.BatchTransferListener;
import app.wallet.batchtransfer.BigIntegerCallback;
import app.wallet.batchtransfer.StringCallbackX;
import app.wallet.batchtransfer.StringCallbackY;
import app.wallet.batchtransfer.FilBigIntegerCallback;
import app.wallet.batchtransfer.FilLongCallback;
import app.wallet.batchtransfer.FilNonceCallback;
import app.wallet.batchtransfer.StringCallbackZ;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.CoinType;
import wallet.batch.ui.BatchTransferFilAdapter;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.ProgressDialog;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callbacks below read and overwrite the same row index, counters and gas fields, so they rely
 * on rows being sent strictly one after another.
 */
public class BatchTransferFilActivity extends BasicConnectShowActivity implements View.OnClickListener{
    public RelativeLayout contentLayout;   //表格布局
    public TextView selectFileButton;  //选择文件按钮
    public RecyclerView recyclerView;  //展示表格
    public TextView transferButton;    //交易按钮
    /**
     * Rows from the loaded file whose success flag was false at load time; it is cleared and
     * refilled on each load and is the list handed to the adapter.
     */
    public final List<BatchTransferFilInfo> transferList = new ArrayList<>();
    public PasswordInputDialog passwordDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public BatchTransferFilAdapter adapter;
    /**
     * Password kept after the confirm dialog passes; the signing step reads it again for every
     * row.
     */
    public String password;
    public ProgressDialog progressDialog;

    /**
     * Last chosen spreadsheet; finishBatchTransfer writes results back to it and reloads from it.
     */
    public File excelFile; //文件

    /**
     * This field and the three below hold the current row's estimation results; each later step
     * passes the earlier ones on, and the next row overwrites them.
     */
    public BigInteger nonce;
    public long gasLimit;
    public BigInteger gasPremium;
    public BigInteger gasFeeCap;
    /**
     * Set by transferAt to processedCount, so the success and skip paths mark the row whose chain
     * just ended.
     */
    public int currentIndex; //当前转账数据在表格中的索引

    /**
     * Fixed value used only to fill the gas price and cumulative gas fields of the saved pending
     * record; no estimation or signing call receives it.
     */
    public BigDecimal gasPrice = new BigDecimal("1000000");
    /**
     * Number of rows finished, sent or skipped, in the current run; it also serves as the index of
     * the next row to send and is reset to 0 by loadExcelFile.
     */
    public int processedCount;
    /**
     * Paying wallet, read once from the application's current wallet; it stays unset if that is
     * null.
     */
    public WalletInfo walletInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_fil_batch_transfer);
        WalletInfo currentWallet = WalletApplication.currentWalletInfo;
        if (currentWallet != null) walletInfo = currentWallet;
    }

    @Override
    public void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        selectFileButton = findViewById(R.id.select_file_button);
        recyclerView = findViewById(R.id.fileInputDetail_recycler_view);
        transferButton = findViewById(R.id.transferNow);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The table stays hidden and only the file picker shows until a file loads.
        contentLayout.setVisibility(View.GONE);
        selectFileButton.setVisibility(View.VISIBLE);
        selectFileButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        // Confirming the password dialog runs passwordConfirmListener.
        passwordDialog = new PasswordInputDialog(BatchTransferFilActivity.this, false, passwordConfirmListener);
        progressDialog = new ProgressDialog(activity, false);
        progressDialog.setMessage(getString(R.string.sending_transaction));
        // The progress dialog cannot be cancelled by the user while rows are being sent;
        // finishBatchTransfer is what dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        //初始化标题栏
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.text_batch_title));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Routes the file button to the system picker and the transfer button to the password
        // dialog.
        switch (v.getId()){
            case R.id.select_file_button:
                // Any MIME type is allowed here; the spreadsheet format is checked later by
                // ExcelUtils. The result comes back to onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
                break;
            case R.id.transferNow:
                // Proceeds only after checkBalance has found the balance sufficient. While the
                // balance query is pending or has failed, the flag stays false.
                if (!needsReconnect) {
                    return;
                }
                // Showing only when not already shown keeps repeated taps from stacking the
                // dialog.
                if (passwordDialog != null&&!passwordDialog.isShowing()) {
                    passwordDialog.show();
                }
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is handled; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 1){
            Uri uri = data.getData();
            String realPath = null;
            //非文档类型的Uri
            if (!DocumentsContract.isDocumentUri(BatchTransferFilActivity.this, uri)) {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    //直接获取文件路径
                    realPath = queryDataPath(this, uri, null, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    //文件地址
                    realPath = uri.getPath();
                } else {
                    realPath = null;
                }
            } else {
                //各种文件类型
                String basePath = null;
                // External storage document ids have the form type:relative path; for example
                // primary:Download/pay.xlsx becomes the external storage root plus
                // /Download/pay.xlsx, while any type other than primary leaves realPath null.
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    //文档类型的uri，通过Document id来处理
                    String documentId = DocumentsContract.getDocumentId(uri);
                    //解析出类型和id
                    String[] split = documentId.split(":");
                    String type = split[0];
                    //'primary'表示外部存储主目录
                    if ("primary".equalsIgnoreCase(type)) {
                        basePath = Environment.getExternalStorageDirectory()+"/";
                        realPath = basePath + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    //下载相关
                    String id = DocumentsContract.getDocumentId(uri);
                    // Downloads document ids are parsed as numeric row ids; a non-numeric id
                    // leaves realPath null.
                    if (id.matches("\\d+")) {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                        realPath = queryDataPath(this, contentUri, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media ids such as image:42 select the image, video or audio collection and
                    // query the row whose _ID is 42; any other type finds no collection and gives
                    // a null path.
                    String documentId = DocumentsContract.getDocumentId(uri);
                    String[] split = documentId.split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        //图片类型
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        //视频类型
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        //音频类型
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    String selection = MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs = new String[]{split[1]};
                    realPath = contentUri == null ? null : queryDataPath(this, contentUri, selection, selectionArgs);
                } else {
                    realPath = null;
                }
            }
            // Every unresolved case ends here with a toast, leaving the previously loaded file and
            // list unchanged.
            if (realPath == null) {
                showTextToast("excel文件不存在");
                return;
            }
            excelFile = new File(realPath);
            loadExcelFile(excelFile);
        }
    }

    /**
     * Also re-entered from finishBatchTransfer after results are written, so rows marked
     * successful there drop out on reload.
     */
    public final void loadExcelFile(File file){
        // A missing file only shows a toast; the list and the needsReconnect flag are left as they
        // were.
        if(!file.exists()){
            showTextToast("excel文件不存在");
        }
        else if(ExcelUtils.checkIfExcelFile(file)){
            try {
                List<BatchTransferFilInfo> fileBatchTransferFilInfoList = ExcelUtils.readExcel(file);
                LogUtils.log("fileBatchTransferFilInfoList 长度是 =" + fileBatchTransferFilInfoList.size());
                LogUtils.log("fileBatchTransferFilInfoList  =" + fileBatchTransferFilInfoList.toString());

                // 初始化交易集合,只保留没有交易过的条目
                transferList.clear();
                processedCount = 0;
                // Only rows whose success flag is false are kept; a file of 5 rows with 2 marked
                // successful gives a list of 3.
                for (int i = 0; i < fileBatchTransferFilInfoList.size(); i++){
                    BatchTransferFilInfo batchTransferFilInfo = fileBatchTransferFilInfoList.get(i);
                    if(!batchTransferFilInfo.isSuccess()){
                        transferList.add(batchTransferFilInfo);
                    }
                }

                LogUtils.log("batchTransferFilInfoList 长度是 =" + fileBatchTransferFilInfoList.size());

                //统计转账总额
                BigDecimal totalTransferValue = new BigDecimal("0");
                // Sums only the kept rows; amounts 1.5, 2 and 0.25 give 3.75, passed to
                // checkBalance with a count of 3.
                for (int i = 0; i < transferList.size(); i++){
                    totalTransferValue = totalTransferValue.add(transferList.get(i).getTransferValue());
                }
                selectFileButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                //设置适配器
                if(adapter == null){
                    adapter = new BatchTransferFilAdapter(BatchTransferFilActivity.this, transferList);
                    recyclerView.setAdapter(adapter);
                }else{
                    adapter.items.size();
                    adapter.items = transferList;
                    adapter.notifyDataSetChanged();
                }

                // The maximum equals the pending row count, matching the 1-based progress values
                // set after each row.
                progressDialog.setMax(transferList.size());

                checkBalance(totalTransferValue,transferList.size());
            } catch (Exception e) {
                // A read error is printed and shown, and the transfer stays blocked.
                e.printStackTrace();
                needsReconnect = false;
                showTextToast("文件格式不正确");
            }
        }
        else{
            showTextToast("文件格式不正确");
        }
    }

    /*
    * 检查余额是否足够支付转账总额和手续费
    */
    public final void checkBalance(BigDecimal totalValue,int num){
        if(transferList.size() > 0) {
            needsReconnect = false;
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            String insufficientText = String.format(getResources().getString(R.string.text_insufficient), "FIL");
            FilecoinApi.getInstance(BatchTransferFilActivity.this).getBalance(walletInfo.getAddress(), new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object data) {
                    BigDecimal balance = (BigDecimal) data;
                    // Reserves count times feePerItem; 3 rows reserve 0.006, so a total of 3.75
                    // needs 3.756. A balance of 4 sets the flag true, while a balance of exactly
                    // 3.756 compares equal and takes the else branch with the insufficient-funds
                    // toast.
                    BigDecimal minersFee = new BigDecimal(num).multiply(feePerItem);
                    if (totalValue.add(minersFee).compareTo(balance) < 0) {
                        needsReconnect = true;
                        transferButton.setBackgroundResource(R.drawable.shape_false_btn_background);
                    } else {
                        needsReconnect = false;
                        transferButton.setBackgroundResource(R.drawable.shape_connectnet_btn_background);
                        showTextToast(insufficientText);
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFail(VolleyError volleyError) {

                    // Failure callbacks only stop the refresh indicator, so the flag stays false
                    // and the transfer stays blocked until a new load.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onServerError(int errorCode, String errorMsg) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }else{
            // With no pending rows the flag is false; a reload after a run in which every row
            // succeeded lands here.
            needsReconnect = false;
            transferButton.setBackgroundResource(R.drawable.shape_connectnet_btn_background);
        }
    }

    public final View.OnClickListener passwordConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The typed password is stored before any check, and signing later reads this field.
            password = passwordDialog.getPassword();
            if (CommonUtils.isEmpty(password)) {
                Toast.makeText(BatchTransferFilActivity.this, getString(R.string.input_not_tips), Toast.LENGTH_SHORT).show();
                return;
            }
            // The password must be non-empty and match the wallet password pattern before
            // CommonUtils verifies it against the wallet.
            if (!RegexUtils.walletPassword(password)) {
                Toast.makeText(BatchTransferFilActivity.this, getString(R.string.password_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            CommonUtils.verifyPassword(activity, walletInfo, password, new VerifyPwdCallbackListener() {
                @Override
                public void success() {
                    // Only the result code of exportPrivateKey is used, and the returned result is
                    // ignored. On success the run starts at processedCount, which is 0 after a
                    // fresh load.
                    WalletManager.getInstance().exportPrivateKey(getConnectActivity(BatchTransferFilActivity.this), walletInfo, password, (resultCode, result) -> {
                        if (resultCode == ResultCode.SUCCESS) {
                            transferAt(processedCount);
                            if(progressDialog != null && !progressDialog.isShowing()){
                                progressDialog.show();
                            }
                        } else {
                            LogUtils.log("resultCode = " + resultCode.getErrorMsg());
                            showToastById(BatchTransferFilActivity.this, R.string.password_fail);
                        }
                        // The dialog closes whichever way the export ends; a failed verification
                        // leaves it open for another try.
                        if (passwordDialog.isShowing()) {
                            passwordDialog.dismiss();
                        }
                    });
                }

                @Override
                public void failed() {
                    showErrorToast(BatchTransferFilActivity.this, R.string.password_fail);
                }
            });
        }
    };

    /**
     * Shows a short toast with the text of the given string resource; showErrorToast below does
     * the same.
     */
    public static void showToastById(BatchTransferFilActivity activity, int id){
        Toast.makeText(activity,activity.getString(id),Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(BatchTransferFilActivity activity, int id){
        Toast.makeText(activity,activity.getString(id),Toast.LENGTH_SHORT).show();
    }


    // 每笔转账预留的手续费
    public final BigDecimal feePerItem = new BigDecimal("0.002");

    // 逐笔转账
    public final void transferAt(int index) {
        // Every callback below reads currentIndex rather than receiving the row index as a
        // parameter.
        currentIndex = index;
        WalletInfo walletInfo = this.walletInfo;
        BatchTransferListener nonceCallback = this.nonceCallback;
        // First link of the chain: the sender's nonce is requested, with nonceCallback handed to
        // FilNonceCallback to continue.
        FilecoinApi.getInstance(this).getNonce(walletInfo.getAddress(), new FilNonceCallback(this, nonceCallback));
    }

    public final BatchTransferListener nonceCallback = new BatchTransferListener() {
        @Override
        public void onSuccess(Object nonce) {
            // Stores the nonce, converts the row amount and asks for a gas limit for that amount
            // and destination, continuing in gasLimitCallback.
            BatchTransferFilActivity.this.nonce = (BigInteger) nonce;
            // The amount is scaled by 10 to the 18th; 1.5 becomes 1500000000000000000, with any
            // digits beyond 18 decimals dropped by toBigInteger.
            BigInteger value = transferList.get(currentIndex).getTransferValue()
                    .multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger();
            FilecoinApi.getInstance(BatchTransferFilActivity.this).estimateGasLimit(walletInfo.getAddress(), BatchTransferFilActivity.this.nonce.longValue(),
                    transferList.get(currentIndex).getWalletAddress(), value, new FilLongCallback(BatchTransferFilActivity.this, gasLimitCallback));
        }

        @Override
        public void onFailure() {
            // A failure at any step skips the row through skipFailedTransfer, which moves on to
            // the next row, so one failure does not stop the run.
            skipFailedTransfer(BatchTransferFilActivity.this);
        }
    };

    public final BatchTransferListener gasLimitCallback = new BatchTransferListener() {
        @Override
        public void onSuccess(Object gasLimit) {
            // Stores the gas limit and estimates the premium from the sender address and that
            // limit, continuing in gasPremiumCallback.
            BatchTransferFilActivity.this.gasLimit = (long) gasLimit;
            FilecoinApi.getInstance(BatchTransferFilActivity.this)
                    .estimateGasPremium(walletInfo.getAddress(), BatchTransferFilActivity.this.gasLimit,
                            new FilBigIntegerCallback(BatchTransferFilActivity.this, gasPremiumCallback));
        }

        @Override
        public void onFailure() {
            skipFailedTransfer(BatchTransferFilActivity.this);
        }
    };

    public final BatchTransferListener gasPremiumCallback = new BatchTransferListener() {
        @Override
        public void onSuccess(Object gasPremium) {
            // Stores the premium, recomputes the amount the same way and estimates the fee cap
            // from limit, nonce, destination, amount and premium.
            BatchTransferFilActivity.this.gasPremium = (BigInteger) gasPremium;
            BigInteger value = transferList.get(currentIndex).getTransferValue()
                    .multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger();
            FilecoinApi.getInstance(BatchTransferFilActivity.this)
                    .estimateGasFeeCap(walletInfo.getAddress(), BatchTransferFilActivity.this.gasLimit, BatchTransferFilActivity.this.nonce.longValue(),
                            transferList.get(currentIndex).getWalletAddress(), value, BatchTransferFilActivity.this.gasPremium,
                            new BigIntegerCallback(BatchTransferFilActivity.this, gasFeeCapCallback));
        }

        @Override
        public void onFailure() {
            skipFailedTransfer(BatchTransferFilActivity.this);
        }
    };

    public final BatchTransferListener gasFeeCapCallback = new BatchTransferListener() {
        @Override
        public void onSuccess(Object gasFeeCap) {
            BatchTransferFilActivity.this.gasFeeCap = (BigInteger) gasFeeCap;
            // Signs with the stored password and all four gas and nonce fields; a wallet whose
            // transfer type is FILECOIN_F3 uses signF3Transaction, and any other type, including
            // null, uses signF1Transaction. Both routes continue in hashCallback.
            if (walletInfo.getTransferType() != null && walletInfo.getTransferType() == CoinType.FILECOIN_F3) {
                BatchTransferListener hashCallback = BatchTransferFilActivity.this.hashCallback;
                BigInteger value = transferList.get(currentIndex).getTransferValue()
                        .multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger();
                FilecoinApi.getInstance(BatchTransferFilActivity.this).signF3Transaction(walletInfo, password, transferList.get(currentIndex).getWalletAddress(), nonce.longValue(), new BigDecimal(value), gasLimit, BatchTransferFilActivity.this.gasFeeCap, gasPremium, new StringCallbackY(BatchTransferFilActivity.this, hashCallback));
            } else {
                BatchTransferListener hashCallback = BatchTransferFilActivity.this.hashCallback;
                BigInteger value = transferList.get(currentIndex).getTransferValue()
                        .multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger();
                FilecoinApi.getInstance(BatchTransferFilActivity.this).signF1Transaction(walletInfo, password,
                        transferList.get(currentIndex).getWalletAddress(), nonce.longValue(), new BigDecimal(value), gasLimit,
                        BatchTransferFilActivity.this.gasFeeCap, BatchTransferFilActivity.this.gasPremium,
                        new StringCallbackX(BatchTransferFilActivity.this, hashCallback));
            }
        }

        @Override
        public void onFailure() {
            skipFailedTransfer(BatchTransferFilActivity.this);
        }
    };

    public final BatchTransferListener hashCallback = new BatchTransferListener() {
        @Override
        public void onSuccess(Object hex) {
            String hexData = (String) hex;
            BatchTransferListener sendRecordCallback = BatchTransferFilActivity.this.sendRecordCallback;
            // Broadcasts the signed data; the reply continues in sendRecordCallback.
            FilecoinApi.getInstance(BatchTransferFilActivity.this).sendRawTransaction(hexData, new StringCallbackZ(BatchTransferFilActivity.this, sendRecordCallback));
        }

        @Override
        public void onFailure() {
            skipFailedTransfer(BatchTransferFilActivity.this);
        }
    };


    public final BatchTransferListener sendRecordCallback = new BatchTransferListener() {
        @Override
        public void onSuccess(Object hex) {
            String hexData = (String) hex;
            BigInteger value = transferList.get(currentIndex).getTransferValue()
                    .multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger();
            try {
                // The broadcast reply is parsed as JSON and its "/" field taken as the transaction
                // hash.
                JSONObject jsonObject = new JSONObject(hexData);
                // optString gives an empty string when the key is absent, so a valid JSON reply
                // without it still saves a record and counts as success.
                String hash = jsonObject.optString("/");
                TransferRecord record = new TransferRecord();
                record.setTo(transferList.get(currentIndex).getWalletAddress());
                record.setFrom(walletInfo.getAddress());
                record.setTokenDecimal("18");
                record.setValue(value.toString());
                // Derived from the fixed gasPrice and the gas limit through MathUtils, not from
                // the fee cap or premium.
                record.setCumulativeGasUsed(String.valueOf(MathUtils.getFILMinersFeeBigDecimal(gasPrice, new BigDecimal(gasLimit))));
                record.setGasPrice(gasPrice + "");
                record.setGas(gasLimit + "");
                record.setFilGasFeeCap(gasFeeCap);
                record.setFilGasPremium(gasPremium);
                record.setNonce(nonce + "");
                record.setHash(hash);
                long currentTimeMillis = System.currentTimeMillis();
                // Stored in seconds; for example 1700000000123 milliseconds is saved as
                // 1700000000.
                record.setTimestamp(currentTimeMillis / 1000);
                record.setTransferType(3);
                record.setCoinName("FIL");
                record.setWait(true);
                TransferWaitEntity waitTransferRecord = new TransferWaitEntity();
                waitTransferRecord.setCoinName("FIL");
                waitTransferRecord.setTransferRecode(record);
                waitTransferRecord.setStatus(0);
                // Any pending record with the same nonce for this address and coin is removed
                // first, so a reused nonce leaves a single pending entry.
                TransferWaitSharedPreferences.getInstance(activity)
                        .removeRecordByNonce(walletInfo.getAddress(), "FIL", record.getNonce());
                TransferWaitSharedPreferences.getInstance(activity).addTransferWait(walletInfo.getAddress(), waitTransferRecord);
                // Hands off to transferCallback, which marks the row successful and advances.
                transferCallback.onSuccess(hex);
            } catch (JSONException e) {
                // A reply that is not valid JSON counts the row as failed and saves no record.
                transferCallback.onFailure();
            }

        }
        @Override
        public void onFailure() {
            transferCallback.onFailure();
        }
    };


    /**
     * Marks the current row unsuccessful, counts it as processed, then either finishes or starts
     * the next row. With 3 rows, a first-row failure sets processedCount to 1, shows (2/3) with
     * progress 2 and calls transferAt(1).
     */
    public static void skipFailedTransfer(BatchTransferFilActivity activity) {
        activity.transferList.get(activity.currentIndex).setSuccess(false);
        ++ activity.processedCount;
        // The run ends only when every row of the list has been counted.
        if (activity.processedCount == activity.transferList.size()) {
            activity.finishBatchTransfer();
        } else {
            activity.progressDialog.setMessage(activity.getString(R.string.sending_transaction) +
                    "(" + (activity.processedCount + 1) + "/" + activity.transferList.size() + ")");
            activity.progressDialog.setProgress(activity.processedCount + 1);
            activity.transferAt(activity.processedCount);
        }
    }

    public final BatchTransferListener transferCallback = new BatchTransferListener() {
        @Override
        public void onSuccess(Object hex) {
            //set success to true
            transferList.get(currentIndex).setSuccess(true);

            ++ processedCount;
            if (processedCount == transferList.size()) {
                finishBatchTransfer();
            } else {
                progressDialog.setMessage(getString(R.string.sending_transaction) +
                        "(" + (processedCount + 1) + "/" + transferList.size() + ")");
                progressDialog.setProgress(processedCount + 1);
                transferAt(processedCount);
            }
        }

        @Override
        public void onFailure() {
            skipFailedTransfer(BatchTransferFilActivity.this);
        }
    };

    /*
    *   电子表格交易结束逻辑,用成功状态更新表格后,再刷新一次余额并更新ui
    */
    public final void finishBatchTransfer() {
        // The dialog is not cancellable, so it is closed here first.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Writes the flags of transferList, which holds only rows that were pending at load, back
        // to excelFile. The reload then re-filters, resets processedCount to 0 and re-checks the
        // balance for a possible next run.
        ExcelUtils.writeExcel(transferList,excelFile);
        loadExcelFile(excelFile);
        showTextToast("批量交易已完成");
    }

    public static BasicConnectShowActivity getConnectActivity(BatchTransferFilActivity activity) {
        // Returns the activity field of the base class; passwordConfirmListener uses it as the
        // context for exportPrivateKey.
        return activity.activity;
    }

    /*
    * 通过Uri获取文件路径
    */
    public String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs){
        // Reads the DATA column of the first matching row and returns null when the query gives no
        // cursor or no rows; the cursor is closed in finally on every path, including thrown
        // exceptions.
        Cursor cursor = null;
        String[] projection = {
                MediaStore.Images.Media.DATA
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider does not expose the DATA column,
                // and that exception leaves this method.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
