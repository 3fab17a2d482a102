/*
 * Shows the hot DApps as a two-line text list and opens the detail page of a tapped one. initViews
 * binds an ArrayAdapter to rows and sends the fetchHotDapp request with this activity as the
 * listener. onSuccess refills dapps and rows together, so a list position picks the same DApp in
 * both. SearchDappActivity reuses openDapp and rowOf.
 */
package com.sysanor.tjwallet.activity.discovery.dapplist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.discovery.dappdetail.DappDetailActivity;
import com.sysanor.tjwallet.entity.DappEntity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dapp.list.DappActionHandler;
import wallet.request.ResultListener;

/**
 * DApp 列表: the DApps of the hot topic; one opens its detail page.
 */
public class DappListActivity extends BasicConnectShowActivity implements ResultListener {
    /**
     * Runs parallel to rows: entry i is the DApp behind row i, which the click handler relies on
     * when it indexes this list by the row position.
     */
    public List<DappEntity> dapps = new ArrayList<>();
    public List<String> rows = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.dapp_list));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.tv_action).setVisibility(View.GONE);
        ListView listView = findViewById(R.id.lv_list);
        // The adapter reads rows directly, so the list updates by changing rows and then calling
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openDapp(this, dapps.get(position)));
        // The request is sent only after the adapter exists, because onSuccess calls
        // adapter.notifyDataSetChanged.
        new DappActionHandler(this, this).execute(Collections.singletonMap("action", "fetchHotDapp"));
    }

    public static void openDapp(android.app.Activity activity, DappEntity dapp) {
        Intent intent = new Intent(activity, DappDetailActivity.class);
        // The detail page takes mid as an int, so getMid must hold a decimal integer; for example,
        // "12" is passed as 12.
        intent.putExtra("mid", Integer.parseInt(dapp.getMid()));
        activity.startActivity(intent);
    }

    public static String rowOf(DappEntity dapp) {
        // When WalletApplication.language equals "", the plain name and summary getters are used;
        // otherwise the En getters are used. Either way the row is "name\nsummary", shown on two
        // lines.
        boolean chinese = WalletApplication.language.equals("");
        return (chinese ? dapp.getName() : dapp.getNameEn()) + "\n" + (chinese ? dapp.getSummary() : dapp.getSummaryEn());
    }

    @Override
    public void onSuccess(Object data, int command) {
        // Both lists are cleared together and then refilled item by item, so they stay the same
        // length. Null data leaves them empty and shows the empty text.
        dapps.clear();
        rows.clear();
        if (data != null) {
            for (Object item : (List<?>) data) {
                dapps.add((DappEntity) item);
                rows.add(rowOf((DappEntity) item));
            }
        }
        findViewById(R.id.tv_empty).setVisibility(dapps.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode, String message, int command) {
        // Rows from an earlier success stay in the list, and the empty text is shown on top of
        // them anyway.
        LogUtils.logError("DApp 列表请求失败 " + message);
        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Object obj, int command) {
    }
}
