/*
 * Lists AppConfig.LANGUAGES as single-choice rows with the stored choice checked. A tap stores
 * that entry's own text as the appLanguage preference and restarts the app through
 * CommonUtils.restartApp. The new language therefore applies on the fresh start rather than to the
 * screens already open.
 */
package com.sysanor.tjwallet.activity.me.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.PreferencesUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.core.AppConfig;

/**
 * 语言设置: stores the chosen AppConfig.LANGUAGES entry as "appLanguage" (read by
 * WalletApplication.getLocaleContext) and starts the app again in that language.
 */
public class LanguageActivity extends BasicConnectShowActivity {
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.language));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.tv_action).setVisibility(View.GONE);
        listView = findViewById(R.id.lv_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, AppConfig.LANGUAGES));
        // If nothing is stored, or the stored text matches no entry, no row is checked.
        String chosen = PreferencesUtils.getString(this, "appLanguage", "");
        for (int i = 0; i < AppConfig.LANGUAGES.length; i++) {
            if (AppConfig.LANGUAGES[i].equals(chosen)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The stored text is later compared with LANGUAGES to check a row, so renaming an
            // entry makes the stored choice match nothing.
            PreferencesUtils.putString(this, "appLanguage", AppConfig.LANGUAGES[position]);
            CommonUtils.restartApp(this);
        });
    }
}
