/*
 * Main settings screen: three rows open the language, currency and NFT display-type screens, and
 * each row shows its current value beside it. The values are refreshed in onResume rather than
 * once at creation, so a change saved in a child screen appears as soon as the user returns here.
 * The language comes from preferences, and the currency and display type from WalletApplication.
 */
package com.sysanor.tjwallet.activity.me.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.PreferencesUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.core.AppConfig;

public class SettingActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public RelativeLayout languageLayout;
    public TextView languageValue;
    public RelativeLayout currencyLayout;
    public TextView currencyValue;
    public RelativeLayout showTypeLayout;
    public TextView showTypeValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void onResume() {
        // Writes to the value views, so initViews must have bound them before this first runs.
        super.onResume();
        // A missing preference defaults to the literal given here. The value "default" shows
        // "none", a value equal to AppConfig.LANGUAGES[0] or [1] is shown as is, and anything else
        // falls back to showing LANGUAGES[0].
        String storedLanguage = PreferencesUtils.getString(this, "appLanguage", "中文");
        LogUtils.log("当前记录的默认语言为 " + storedLanguage);
        if (storedLanguage.equals("default")) {
            LogUtils.i("已打开自定义语言设置，但没有设置默认语言");
            languageValue.setText("none");
        } else {
            if (storedLanguage.equals(AppConfig.LANGUAGES[0])) {
                LogUtils.i("当前默认语言是中文");
                languageValue.setText(AppConfig.LANGUAGES[0]);
            } else if (storedLanguage.equals(AppConfig.LANGUAGES[1])) {
                LogUtils.i("当前默认语言是英语");
                languageValue.setText(AppConfig.LANGUAGES[1]);
            } else {
                LogUtils.i("没有设置默认语言");
                languageValue.setText(AppConfig.LANGUAGES[0]);
            }
        }
        // Codes match CurrencyActivity: 1 shows the CNY label and 2 the USD label; any other value
        // leaves the previous text in place.
        switch (WalletApplication.instance.currencyType) {
            case 1: {
                currencyValue.setText(R.string.currency_cny);
                break;
            }
            case 2: {
                currencyValue.setText(R.string.currency_usd);
                break;
            }
        }
        // showType 1 shows the icon label and 2 the pixel label; other values leave the text
        // unchanged.
        switch (WalletApplication.instance.showType) {
            case 1: {
                showTypeValue.setText(R.string.NFT_icon);
                break;
            }
            case 2: {
                showTypeValue.setText(R.string.NFT_pixel);
                break;
            }
        }
    }

    @Override
    public void initViews() {
        languageLayout = findViewById(R.id.rl_language);
        languageValue = findViewById(R.id.tv_language_value);
        currencyLayout = findViewById(R.id.rl_currency);
        currencyValue = findViewById(R.id.tv_currency_value);
        showTypeLayout = findViewById(R.id.rl_show_type);
        showTypeValue = findViewById(R.id.tv_show_type_value);
        languageLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        showTypeLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.setting));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row starts its child screen without asking for a result; the updated value is
        // picked up by onResume when the user returns.
        switch (v.getId()) {
            case R.id.rl_language:
                intent = new Intent(this, LanguageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_currency:
                intent = new Intent(this, CurrencyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_show_type:
                intent = new Intent(this, ShowTypeActivity.class);
                startActivity(intent);
                break;
        }
    }

}
