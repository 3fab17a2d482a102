/*
 * Checks whether the given balance covers a DOGE batch transfer, after replacing the activity's
 * unspent outputs with the fetched list. The cost is every listed amount plus a fee based on how
 * many distinct receiving addresses there are. If the balance is enough, the spinner stops and
 * either the confirm dialog or the password dialog opens. Otherwise an insufficient-funds toast
 * appears. A malformed amount counts as not enough, and each error path shows its own toast and
 * stops the spinner.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.entity.BatchTransferEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.model.WalletSourceType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import com.sysanor.tjwallet.R;

public class DogeBalanceCallback implements ErrorCodeCallback {
    public final BatchTransferActivity.DogeWalletBalanceCallback parent;
    /**
     * Balance handed in by the parent callback, compared as a double against unscaled coin
     * amounts.
     */
    public final BigDecimal balance;

    @Override
    public void onSuccess(Object obj) {
        List response = (List) obj;
        // Cleared before adding, so a repeated check does not keep outputs from an earlier
        // response.
        parent.activity.utxoOutputs.clear();
        parent.activity.utxoOutputs.addAll(response);
        BatchTransferActivity activity = parent.activity;
        double balanceValue = balance.doubleValue();
        double totalAmount = 0.0;
        boolean haveEnoughToPay;
        try {
            // Sums the amounts as entered, without scaling; for example, rows of 1.5 and 2 give
            // 3.5.
            for (BatchTransferEntity entity : activity.transferList) {
                totalAmount += Double.parseDouble(entity.getNumber());
            }
            // 按收款地址汇总金额（乘以 10^8），用于计算输出数量
            HashMap<String, Long> amountByAddress = new HashMap<>();
            amountByAddress.clear();
            // Merges duplicate addresses by scaling each amount by 10^8 and adding it to that
            // address's running value. For example, two rows of 0.1 to one address store 20000000.
            // Only the map's size is used afterwards.
            for (int i = 0; i < activity.transferList.size(); i++) {
                String shipAddr;
                BigDecimal amount;
                if (amountByAddress.get(activity.transferList.get(i).getShip_addr()) != null) {
                    long existing = amountByAddress.get(activity.transferList.get(i).getShip_addr());
                    shipAddr = activity.transferList.get(i).getShip_addr();
                    amount = new BigDecimal(activity.transferList.get(i).getNumber())
                            .multiply(new BigDecimal(Math.pow(10.0, 8.0))).add(new BigDecimal(existing));
                } else {
                    shipAddr = activity.transferList.get(i).getShip_addr();
                    amount = new BigDecimal(activity.transferList.get(i).getNumber())
                            .multiply(new BigDecimal(Math.pow(10.0, 8.0)));
                }
                // longValue drops any fraction that is left after scaling.
                amountByAddress.put(shipAddr, amount.longValue());
            }
            // The fee comes from the number of distinct addresses, so three rows paying two
            // addresses are priced as two outputs. The fee is added to the unscaled total before
            // the comparison.
            haveEnoughToPay = balanceValue >= totalAmount + MathUtils.toUpIntForDogeGas(amountByAddress.size()).doubleValue();
        } catch (NumberFormatException e) {
            LogUtils.logError("doge余额对比，NumberFormatException");
            haveEnoughToPay = false;
        }
        if (haveEnoughToPay) {
            parent.activity.refreshLayout.setRefreshing(false);
            // Wallets stored as EXTERNAL get the confirm dialog; every other storage type gets the
            // password dialog.
            if (parent.activity.walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                parent.activity.confirmDialog.show();
            } else {
                parent.activity.passwordDialog.show();
            }
        } else {
            String message = String.format(parent.activity.getResources().getString(R.string.money_not_enough), parent.activity.firstEntity.getCoin_name());
            LogUtils.logError("余额不足");
            parent.activity.showTextToast(message);
            parent.activity.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each error handler shows the matching toast and then stops the spinner.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(parent.activity,errorCode);
        parent.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onServerError(int code, String msg) {
        ErrorUtils.commonExternalErrorToast(parent.activity,code,msg);
        parent.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        ErrorUtils.showToastRequestError(parent.activity,2,volleyError);
        parent.activity.refreshLayout.setRefreshing(false);
    }

    public DogeBalanceCallback(BatchTransferActivity.DogeWalletBalanceCallback parent, BigDecimal balance) {
        this.parent = parent;
        this.balance = balance;
    }
}
