/*
 * Searches DApps by keyword and keeps a history of earlier keywords. One list shows either the
 * keyword history or the found DApps, and showingHistory records which one it holds. A tap
 * therefore either reruns a stored keyword or opens the DApp through DappListActivity.openDapp.
 * Both requests go through the one DappActionHandler, and onSuccess tells the answers apart by
 * command number.
 */
package com.sysanor.tjwallet.activity.discovery.searchdapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.discovery.dapplist.DappListActivity;
import com.sysanor.tjwallet.entity.DappEntity;
import com.sysanor.tjwallet.sharepreferences.SearchHistorySharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dapp.list.DappActionHandler;
import wallet.request.ResultListener;

/**
 * 搜索 DApp: the earlier keywords, then the DApps found for a keyword; a DApp opens its detail page.
 */
public class SearchDappActivity extends BasicConnectShowActivity implements ResultListener {
    public EditText searchEdit;
    public DappActionHandler dappActionHandler;
    public List<String> history = new ArrayList<>();
    public List<DappEntity> dapps = new ArrayList<>();
    public List<String> rows = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    /**
     * True while rows holds history keywords and false while it holds DApp rows; it decides what a
     * tap does.
     */
    public boolean showingHistory = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.search));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        dappActionHandler = new DappActionHandler(this, this);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action runs the search, not only the search key, and returning true consumes
        // the action.
        searchEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            search(v.getText().toString().trim());
            return true;
        });
        TextView searchButton = findViewById(R.id.tv_action);
        searchButton.setText(R.string.search);
        searchButton.setOnClickListener(v -> search(searchEdit.getText().toString().trim()));
        ListView listView = findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (showingHistory) {
                // The keyword is also put in the box, so tapping the search button repeats the
                // same search.
                searchEdit.setText(history.get(position));
                search(history.get(position));
            } else {
                DappListActivity.openDapp(this, dapps.get(position));
            }
        });
        // The screen starts by asking for the stored keywords, which are shown as history.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "fetchSearchHistory");
        dappActionHandler.execute(params);
    }

    public void search(String keyword) {
        // Input that is blank after trimming, such as "   ", sends nothing and stores nothing.
        if (CommonUtils.isEmpty(keyword)) {
            return;
        }
        // The keyword is saved to history before the search is sent, so it is kept even if the
        // search fails.
        SearchHistorySharedPreferences.getInstance(this).addHistory(keyword);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "search");
        params.put("keyword", keyword);
        dappActionHandler.execute(params);
    }

    @Override
    public void onSuccess(Object data, int command) {
        // Rows are cleared for every command, so a command other than 1 or 3 leaves the list
        // empty.
        rows.clear();
        // Command 1 is read as a list of keyword strings, and command 3 as a list of DappEntity.
        if (command == 1) {
            showingHistory = true;
            history.clear();
            history.addAll((List<String>) data);
            rows.addAll(history);
        } else if (command == 3) {
            showingHistory = false;
            dapps.clear();
            if (data != null) {
                for (Object item : (List<?>) data) {
                    dapps.add((DappEntity) item);
                    rows.add(DappListActivity.rowOf((DappEntity) item));
                }
            }
            // The empty text is updated only for search results; a history answer leaves it as it
            // was.
            findViewById(R.id.tv_empty).setVisibility(dapps.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode, String message, int command) {
        // The error is only logged; the list keeps whatever it showed before.
        LogUtils.logError("DApp 搜索失败 " + message);
    }

    @Override
    public void onFailure(Object obj, int command) {
    }
}
