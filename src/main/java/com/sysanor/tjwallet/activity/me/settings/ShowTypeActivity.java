/*
 * Offers the two NFT display modes as single-choice rows and checks the current one from
 * WalletApplication.instance.showType. A tap writes the chosen mode back to that field and closes
 * the screen. The row index and the mode value differ by one.
 */
package com.sysanor.tjwallet.activity.me.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * NFT 展示方式: 1 icon, 2 pixel; SettingActivity shows the choice when it resumes.
 */
public class ShowTypeActivity extends BasicConnectShowActivity {
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.show_type));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.tv_action).setVisibility(View.GONE);
        listView = findViewById(R.id.lv_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                new String[]{getString(R.string.NFT_icon), getString(R.string.NFT_pixel)}));
        int showType = WalletApplication.instance.showType;
        // Mode 1 checks row 0 and mode 2 checks row 1; any other value leaves both rows unchecked.
        if (showType == 1 || showType == 2) {
            listView.setItemChecked(showType - 1, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Row 0 stores 1 and row 1 stores 2. Nothing is written to preferences here, and
            // finish returns to the calling screen.
            WalletApplication.instance.showType = position + 1;
            finish();
        });
    }
}
