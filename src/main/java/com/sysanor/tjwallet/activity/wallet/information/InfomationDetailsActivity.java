/*
 * Shows one message in detail: the InformationEntity passed in the launching intent fills the
 * title, the content and a formatted creation time, under a visible action bar with a back button.
 * onCreate sets the layout and initViews reads the extra and fills the views, so the layout must
 * already be set when initViews runs.
 */
package com.sysanor.tjwallet.activity.wallet.information;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.InformationEntity;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 消息详情
 */

public class InfomationDetailsActivity extends BasicConnectShowActivity {

    public InformationEntity informationEntity;

    public TextView titleView;
    public TextView timeView;
    public TextView contentView;

    @Override
    public void initViews() {
        // Callers must put an InformationEntity under the "_informationEntity" key, as
        // InformationListActivity does when a row is tapped; the text views below are filled
        // straight from it.
        informationEntity = (InformationEntity) getIntent().getSerializableExtra("_informationEntity");

        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.details));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        titleView = findViewById(R.id.tv_title);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);

        titleView.setText(informationEntity.getTitle());
        contentView.setText(informationEntity.getContent());
        // An empty language string selects the variant that puts a fixed label before the time,
        // and any other value shows the bare time; both format getCreatedAt with the same
        // yyyy-MM-dd HH:mm:ss pattern.
        if (WalletApplication.language.equals("")) {
            timeView.setText("更新于" + TimeUtils.timeStamp2Date(informationEntity.getCreatedAt(),"yyyy-MM-dd HH:mm:ss"));
        } else {
            timeView.setText(TimeUtils.timeStamp2Date(informationEntity.getCreatedAt(),"yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_details);
    }

    public void requestData() {

    }

    @Override
    public void initListener() {

    }
}
