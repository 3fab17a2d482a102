/*
 * Shows one help question: the entity passed under "_questionItemEntity" supplies the action bar
 * title and an HTML body rendered in a WebView.
 */
package com.sysanor.tjwallet.activity.me.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.QuestionItemEntity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class HelpDetailsActivity extends BasicConnectShowActivity {
    public QuestionItemEntity questionItem;
    public WebView contentWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initViews() {
        // The title and the HTML content used below both come from this entity.
        questionItem = ((QuestionItemEntity) getIntent().getSerializableExtra("_questionItemEntity"));
        LogUtils.log("entity  =" + questionItem.toString());
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(questionItem.getTitle());
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        contentWebView = findViewById(R.id.wv_content);
        contentWebView.setVerticalScrollBarEnabled(false);
        contentWebView.setHorizontalScrollBarEnabled(false);
        // The content is loaded from an HTML string decoded as UTF-8 with an empty base URL, not
        // fetched from a URL; the lines above hide the scroll bars but leave scrolling itself
        // unchanged.
        contentWebView.loadDataWithBaseURL("", questionItem.getContent(), "text/html", "utf-8", "");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initBeforeLayout() {

    }
}
