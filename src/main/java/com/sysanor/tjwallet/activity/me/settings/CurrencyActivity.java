/*
 * Lets the user pick between two display currencies, coded 1 and 2, and stores the choice only
 * when save is tapped. The screen opens with the application's current currencyType selected.
 * Tapping a row only moves the check mark and selectedCurrency, so leaving without saving changes
 * nothing.
 */
package com.sysanor.tjwallet.activity.me.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class CurrencyActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public RelativeLayout cnyLayout;
    public RelativeLayout usdLayout;
    public ImageView cnyCheck;
    public ImageView usdCheck;
    public TextView saveButton;

    /**
     * Holds the pending choice; it is written to WalletApplication and preferences only in the
     * save branch of onClick.
     */
    public int selectedCurrency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
    }

    @Override
    public void initViews() {
        cnyLayout = findViewById(R.id.rl_cny);
        usdLayout = findViewById(R.id.rl_usd);
        cnyCheck = findViewById(R.id.iv_cny_check);
        usdCheck = findViewById(R.id.iv_usd_check);
        saveButton = findViewById(R.id.tv_save);
        // The field is assigned before selectCurrency runs, so a stored value other than 1 or 2
        // stays in selectedCurrency even though neither check mark is made visible.
        selectCurrency(selectedCurrency = WalletApplication.instance.currencyType);
        cnyLayout.setOnClickListener(this);
        usdLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.currency));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cny:
                selectCurrency(1);
                break;
            case R.id.rl_usd:
                selectCurrency(2);
                break;
            case R.id.tv_save:
                // Updates both the in-memory application value, which SettingActivity reads in
                // onResume, and CommonSharedPreferences before closing.
                WalletApplication.instance.currencyType = selectedCurrency;
                CommonSharedPreferences.getInstance(this).changeCurrency(selectedCurrency);
                finish();
                break;
        }
    }

    /**
     * Shows exactly one check mark: 1 shows the CNY row's mark and 2 the USD row's. Any other
     * value is ignored and leaves both views and selectedCurrency as they were.
     */
    public final void selectCurrency(int currency) {
        switch (currency) {
            case 1:
                cnyCheck.setVisibility(View.VISIBLE);
                usdCheck.setVisibility(View.GONE);
                selectedCurrency = 1;
                break;
            case 2:
                cnyCheck.setVisibility(View.GONE);
                usdCheck.setVisibility(View.VISIBLE);
                selectedCurrency = 2;
                break;
        }

    }

}
