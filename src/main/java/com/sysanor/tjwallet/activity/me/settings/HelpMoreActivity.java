/*
 * Shows the questions of one help column, received as _questionListEntity, in a RecyclerView and
 * opens HelpDetailsActivity with the tapped question. The title comes from the _title extra, and
 * the help_more string is used when none is given. The list is built once in initViews and is not
 * reloaded.
 */
package com.sysanor.tjwallet.activity.me.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.QuestionItemEntity;
import com.sysanor.tjwallet.entity.QuestionListEntity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.QuestionItemAdapter;

/**
 * 更多问题: every question of one help column (_questionListEntity), numbered; a question opens
 * HelpDetailsActivity.
 */
public class HelpMoreActivity extends BasicConnectShowActivity {
    public QuestionListEntity questionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initViews() {
        questionList = (QuestionListEntity) getIntent().getSerializableExtra("_questionListEntity");
        String title = getIntent().getStringExtra("_title");
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(title != null ? title : getString(R.string.help_more));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        // A missing entity or a null content list gives an empty list, so the adapter still
        // receives a list and the empty text is shown.
        List<QuestionItemEntity> items = questionList != null && questionList.getContent() != null
                ? questionList.getContent() : new ArrayList<>();
        findViewById(R.id.tv_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        QuestionItemAdapter adapter = new QuestionItemAdapter(this, items, 1);
        // item is the question at the tapped position, and it is passed on whole as
        // _questionItemEntity.
        adapter.childClickListener = (view, position, item) -> {
            Intent intent = new Intent(this, HelpDetailsActivity.class);
            intent.putExtra("_questionItemEntity", (QuestionItemEntity) item);
            startActivity(intent);
        };
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
