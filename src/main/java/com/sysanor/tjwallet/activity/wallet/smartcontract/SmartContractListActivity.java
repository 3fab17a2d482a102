/*
 * Shows the smart contract entries passed in the intent's "data" extra. initViews attaches a
 * SmartContractAdapter built over the smartContracts list. onResume then refills that same list in
 * place and notifies the adapter, so initViews must run first. Item clicks and the success,
 * failure, error and message callbacks have empty bodies. Only the back button acts, by finishing
 * the screen.
 */
package com.sysanor.tjwallet.activity.wallet.smartcontract;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicMvpActivity;
import com.sysanor.tjwallet.entity.SmartContractEntity;

import app.bridge.handler.EmptyActionHandler;
import app.adapter.SmartContractAdapter;
import app.ui.adapter.ItemClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SmartContractListActivity extends BasicMvpActivity implements

        View.OnClickListener
        {

    public ImageButton backButton;
    public RecyclerView recyclerView;
    /**
     * Given to the adapter in initViews and refilled in place by onResume, never reassigned.
     */
    public List<SmartContractEntity> smartContracts = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_smart_contract;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.ibBack);
        recyclerView = findViewById(R.id.srv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemClickAdapter adapter = new SmartContractAdapter(this, smartContracts);
        recyclerView.setAdapter(adapter);
        // The listener is set but its body is empty, so tapping a row has no effect.
        adapter.listener = new ItemClickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {

            }
        };
        backButton.setOnClickListener(this);
    }

    @Override
    public void initAfterLayout() {

    }

    @Override
    public void initListener() {
        // loadingDialog is created only once, on the first call, using the application context.
        if (loadingDialog == null) {
            loadingDialog = new EmptyActionHandler(this.getApplicationContext(), this);
        }
    }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);


            }

    @Override
    public void onFailure(Object data, int flag) {

    }

            @Override
            public void onResume() {
                super.onResume();
                // This requires the intent to carry extras and initViews to have set recyclerView.
                // Each call replaces the contents of smartContracts with the received list.
                List<SmartContractEntity> tokenEntities = (ArrayList<SmartContractEntity>) getIntent().getExtras().getSerializable("data");

                // If the extra is null or empty, the list stays empty after the clear. The adapter
                // is still notified, so rows from an earlier resume disappear.
                smartContracts.clear();
                if(tokenEntities != null && tokenEntities.size() > 0) smartContracts.addAll(tokenEntities);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

    @Override
    public void onSuccess(Object data, int flag) {

    }

    @Override
    public void onError(int errorCode, String message, int flag) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

            @Override
            public void onClick(View v) {
                // Only the ibBack id is handled; clicks on any other view fall through with no
                // action.
                switch (v.getId()) {
                    case R.id.ibBack: {
                        finish();
                        break;
                    }

                }
            }
}
