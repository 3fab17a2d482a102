/*
 * Lets the user raise the gas price of an existing transfer with a seek bar, previews the
 * resulting miner fee in the coin and in fiat, and hands the chosen price to a
 * TransferAccelerateListener. The record's coin name picks between two fee paths: "ACL" uses a
 * fixed 22000 gas limit with MathUtils.getACLMinersFee, and any other coin uses
 * Constant.ETHGASLIMIT with MathUtils.getMinersFee, labelled ETH. gasPriceNow is the shared state:
 * it is set at start, recomputed on every seek bar change, reset by show and read by the submit
 * button.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysanor.tjwallet.Constant;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.assets.TransferAccelerateListener;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;

public class DialogTransferAccelerate extends Dialog {

    /**
     * gasPrice is the starting price in wei as given by the caller and is never reassigned.
     * gasPriceNow is the price currently previewed and submitted.
     */
    private BigDecimal gasPrice,gasPriceNow;
    private BigDecimal gasLimit = Constant.ETHGASLIMIT, aclGasLimit = new BigDecimal(22000);
    /**
     * Fiat price of one unit of the fee coin; it is multiplied by the fee to get the fiat preview.
     */
    private double coinValue;
    private TransferAccelerateListener listener;
    private TransferRecode transferRecode;
    //控件
    private TextView tv_mining_fee_gv,tv_fee_value1,tv_fee_value2;
    private ImageView img_close;
    private SeekBar seekbar;
    private Button btn_submit;


    public DialogTransferAccelerate(Context context, int themeResId, BigDecimal gasPrice, double coinValue, TransferRecode transferRecode, TransferAccelerateListener listener) {
        super(context, themeResId);
        this.gasPrice = gasPrice;
        this.transferRecode = transferRecode;
        this.coinValue = coinValue;
        this.listener = listener;
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transfer_accelerate);
        initView();
    }

    private void initView() {
        img_close = findViewById(R.id.img_close);
        tv_fee_value1 = findViewById(R.id.tv_fee_value1);
        tv_fee_value2 = findViewById(R.id.tv_fee_value2);
        seekbar = findViewById(R.id.seekbar);
        tv_mining_fee_gv = findViewById(R.id.tv_mining_fee_gv);
        btn_submit = findViewById(R.id.btn_submit);

        //设置对话框位置
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //获得窗体布局参数
        WindowManager.LayoutParams params = window.getAttributes();
        //宽度填满
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度自适应
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 0;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The coin name comparison is exact and case-sensitive, and a null name from the record
        // throws here.
        if (transferRecode.getCoinName().equals("ACL")){
            gasPriceNow = gasPrice;
            // Dividing the wei price by 10^9 shows it in Gwei, for example 20000000000 wei as 20
            // Gwei before formatting.
            tv_mining_fee_gv.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceNow.doubleValue()/(Math.pow(10, 9))) + " Gwei");
            String aclMinersFee = MathUtils.getACLMinersFee(gasPriceNow, aclGasLimit);
            tv_fee_value1.setText(aclMinersFee + "ACL");
            // The fee string from MathUtils is parsed back to a double to compute the fiat amount,
            // so it must be a plain decimal number.
            String fiatValue = MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(aclMinersFee) * coinValue);
            CommonUtils.setCurrency(tv_fee_value2, fiatValue,false);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each progress step adds 0.5% of the starting price. Progress 20 gives
                    // gasPrice × (1 + 20 × 0.005) = 1.1 × gasPrice, so 20 Gwei becomes 22 Gwei.
                    // The base is always the original gasPrice, so repeated changes never
                    // compound.
                    gasPriceNow = gasPrice.add(gasPrice.multiply(new BigDecimal(progress).multiply(new BigDecimal(0.005))));
                    tv_mining_fee_gv.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceNow.doubleValue()/(Math.pow(10, 9))) + " Gwei");
                    String aclMinersFee = MathUtils.getACLMinersFee(gasPriceNow, aclGasLimit);
                    tv_fee_value1.setText(aclMinersFee + "ACL");
                    String fiatValue = MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(aclMinersFee) * coinValue);
                    CommonUtils.setCurrency(tv_fee_value2, fiatValue,false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            gasPriceNow = gasPrice;
            tv_mining_fee_gv.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceNow.doubleValue()/(Math.pow(10, 9))) + " Gwei");
            String minersFee = MathUtils.getMinersFee(gasPriceNow, gasLimit);
            tv_fee_value1.setText(minersFee + "ETH");
            String fiatValue = MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(minersFee) * coinValue);
            CommonUtils.setCurrency(tv_fee_value2, fiatValue,false);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same formula as the ACL branch; only the gas limit, the fee function and the
                    // ETH label differ.
                    gasPriceNow = gasPrice.add(gasPrice.multiply(new BigDecimal(progress).multiply(new BigDecimal(0.005))));
                    tv_mining_fee_gv.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceNow.doubleValue()/(Math.pow(10, 9))) + " Gwei");
                    String minersFee = MathUtils.getMinersFee(gasPriceNow, gasLimit);
                    tv_fee_value1.setText(minersFee + "ETH");
                    String fiatValue = MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(minersFee) * coinValue);
                    CommonUtils.setCurrency(tv_fee_value2, fiatValue,false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the current price and leaves dismissing to the listener.
                listener.accelerate(gasPriceNow);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first display, so seekbar exists by now. Resetting
        // gasPriceNow directly matters when progress is already 0, because setProgress then fires
        // no change callback.
        seekbar.setProgress(0);
        gasPriceNow = gasPrice;
    }
}
