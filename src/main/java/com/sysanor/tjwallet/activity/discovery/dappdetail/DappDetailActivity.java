/*
 * Shows one DApp's details, picked by the int extra mid, and lets the user open its link in
 * DappWebActivity. initViews sends a request carrying mid through DappPageHost, with this activity
 * as the listener. onSuccess then fills the views by command code: 1 gives the name, summary,
 * description and icon, 2 the related article list, and 3 the rating. The loaded detail is kept in
 * dappDetail, which the open button needs before it does anything.
 */
package com.sysanor.tjwallet.activity.discovery.dappdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.discovery.dappweb.DappWebActivity;
import com.sysanor.tjwallet.entity.DappDetailEntity;
import com.sysanor.tjwallet.entity.RatingStatisticsEntity;
import com.sysanor.tjwallet.entity.RelevantArticleEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.HashMap;
import java.util.List;

import app.adapter.RelevantArticleAdapter;
import app.net.callback.DappPageHost;
import wallet.request.ResultListener;

/**
 * DApp 详情: name, summary and description of the DApp "mid" (int) in the app's language, its
 * rating and related articles; "open" loads its link in DappWebActivity.
 */
public class DappDetailActivity extends BasicConnectShowActivity implements ResultListener {
    public int mid;
    public DappDetailEntity dappDetail;
    public DappPageHost pageHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dapp_detail);
    }

    @Override
    public void initViews() {
        // Defaults to 0 when the extra is missing, and that 0 is still sent as the request's mid.
        mid = getIntent().getIntExtra("mid", 0);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.dapp_detail));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        findViewById(R.id.tv_open).setOnClickListener(v -> {
            // A tap before command 1 arrives, or when the DApp has no link, does nothing.
            if (dappDetail == null || CommonUtils.isEmpty(dappDetail.getLink())) {
                return;
            }
            Intent intent = new Intent(this, DappWebActivity.class);
            intent.putExtra("_url", dappDetail.getLink());
            // The title is read from the name view, so it is in whichever language onSuccess
            // chose.
            intent.putExtra("_title", ((TextView) findViewById(R.id.tv_dapp_name)).getText().toString());
            startActivity(intent);
        });
        pageHost = new DappPageHost(this, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(mid));
        pageHost.execute(params);
    }

    @Override
    public void onSuccess(Object data, int command) {
        // A null payload for any command is ignored, leaving the views as they were.
        if (command == 1 && data != null) {
            dappDetail = (DappDetailEntity) data;
            // An empty language string means Chinese, so the Chinese fields are shown; any other
            // value shows the English ones.
            boolean chinese = WalletApplication.language.equals("");
            ((TextView) findViewById(R.id.tv_dapp_name)).setText(chinese ? dappDetail.getName() : dappDetail.getNameEn());
            ((TextView) findViewById(R.id.tv_dapp_summary)).setText(chinese ? dappDetail.getSummary() : dappDetail.getSummaryEn());
            ((TextView) findViewById(R.id.tv_dapp_description)).setText(chinese ? dappDetail.getDescription() : dappDetail.getDescriptionEn());
            // Without an icon URL, the image view keeps whatever the layout gave it.
            if (!CommonUtils.isEmpty(dappDetail.getIcon())) {
                Glide.with(this).load(dappDetail.getIcon()).into((ImageView) findViewById(R.id.iv_dapp_icon));
            }
        } else if (command == 2 && data != null) {
            RecyclerView articles = findViewById(R.id.rv_articles);
            // Each command 2 result replaces the list's layout manager and adapter with new ones
            // built from the new list.
            articles.setLayoutManager(new LinearLayoutManager(this));
            articles.setAdapter(new RelevantArticleAdapter(this, (List<RelevantArticleEntity>) data));
        } else if (command == 3 && data != null) {
            ((TextView) findViewById(R.id.tv_dapp_rating)).setText(String.valueOf(((RatingStatisticsEntity) data).getScore()));
        }
    }

    @Override
    public void onError(int errorCode, String message, int command) {
        // Errors are only logged with their command code; the views keep what they already showed.
        LogUtils.logError("DApp 详情请求失败 " + command + " " + message);
    }

    /**
     * Failures are dropped with no log and no message to the user.
     */
    @Override
    public void onFailure(Object obj, int command) {
    }
}
