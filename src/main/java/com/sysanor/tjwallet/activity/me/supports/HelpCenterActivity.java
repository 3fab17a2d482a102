/*
 * Lists the help center's question columns for the current app language. initViews sets up the
 * list and the adapter, then starts loadColumns. loadColumns fetches the columns over HTTP, parses
 * them with Gson and refills the shared columns list in place. Whether the fetch succeeds or
 * fails, showColumns then switches the empty view and redraws the list. Tapping a question inside
 * a column opens HelpMoreActivity with that question and the column's title.
 */
package com.sysanor.tjwallet.activity.me.supports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.me.settings.HelpMoreActivity;
import com.sysanor.tjwallet.entity.QuestionColumnEntity;
import com.sysanor.tjwallet.entity.QuestionListEntity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HelpColumnAdapter;

/**
 * 帮助中心: the help columns, each with its first questions; "more" opens the column's whole
 * list on HelpMoreActivity, a question opens HelpDetailsActivity.
 */
public class HelpCenterActivity extends BasicConnectShowActivity {
    public RecyclerView columnList;
    public View emptyView;
    public HelpColumnAdapter adapter;
    /**
     * The adapter holds this same list object, so loadColumns clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    public List<QuestionColumnEntity> columns = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.help_center));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        emptyView = findViewById(R.id.tv_empty);
        columnList = findViewById(R.id.rv_list);
        adapter = new HelpColumnAdapter(this, columns);
        // The item is cast to QuestionListEntity, but position indexes columns to get the title,
        // so the adapter must report the column's position, not the question's place inside it.
        adapter.childClickListener = (view, position, item) -> {
            Intent intent = new Intent(this, HelpMoreActivity.class);
            intent.putExtra("_questionListEntity", (QuestionListEntity) item);
            intent.putExtra("_title", columns.get(position).getTitle());
            startActivity(intent);
        };
        columnList.setLayoutManager(new LinearLayoutManager(this));
        columnList.setAdapter(adapter);
        loadColumns();
    }

    public void loadColumns() {
        // The language is read when the request is built, so a language change shows only on the
        // next call.
        String url = "https://api.service.example/v2/qa/columns?language=" + WalletApplication.language;
        HttpVolley.getInstance(this).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    List<QuestionColumnEntity> list = new Gson().fromJson(result, new TypeToken<List<QuestionColumnEntity>>() {
                    }.getType());
                    // The list is cleared only after fromJson returns: a body that parses to null
                    // empties it and shows the empty view, while a parse exception skips the clear
                    // and keeps the old columns.
                    columns.clear();
                    if (list != null) {
                        columns.addAll(list);
                    }
                } catch (Exception e) {
                    LogUtils.logError("帮助中心数据解析失败 " + e);
                }
                // Runs after both the parsed and the failed-parse case, so the list is redrawn
                // even when nothing new arrived.
                showColumns();
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.logError("帮助中心请求失败 " + error);
                // On a network failure the previously loaded columns stay on screen; the empty
                // view appears only if none were ever loaded.
                showColumns();
            }
        });
    }

    public void showColumns() {
        emptyView.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
