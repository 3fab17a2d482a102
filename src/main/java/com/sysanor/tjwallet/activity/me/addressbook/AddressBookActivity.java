/*
 * Lists the address book entries stored by AddressSharedPreferences in a RecyclerView, with an add
 * text in the action bar that opens EditAddressActivity for a new entry. Tapping a row opens
 * AddressDetailsActivity with that entry and its index. The list is reloaded from storage on every
 * onResume, which is how adds, edits and deletes made on the other screens appear on return.
 */
package com.sysanor.tjwallet.activity.me.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AddressListAdapter;

/**
 * 地址簿: the saved addresses; a row opens its details, the add icon a new entry.
 * _address_book_mark 0 is the management mode that MeFragment opens.
 */
public class AddressBookActivity extends BasicConnectShowActivity {
    public int addressBookMark;
    public List<AddressEntity> addressList = new ArrayList<>();
    public AddressListAdapter adapter;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The add text takes the right end, so the connect icon goes left of it (as in SelectAddressBookActivity).
        connectTypeDefault = 2;
        connectTypeAlt = 2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initViews() {
        addressBookMark = getIntent().getIntExtra("_address_book_mark", 0);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.address_book));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        TextView addView = new TextView(this);
        addView.setText(R.string.add);
        addView.setTextColor(getResources().getColor(R.color.colorPrimary));
        actionBarView.addEndView(addView);
        // No extras are passed here, so EditAddressActivity gets position -1 and appends a new
        // entry.
        addView.setOnClickListener(v -> openActivity(EditAddressActivity.class));

        emptyView = findViewById(R.id.tv_empty);
        adapter = new AddressListAdapter(this, addressList);
        // The position passed on is the index in addressList, which holds the stored list in its
        // stored order. This lets the details and edit screens delete or replace the entry at that
        // same index.
        adapter.childClickListener = (view, position, item) -> {
            Intent intent = new Intent(this, AddressDetailsActivity.class);
            intent.putExtra("_addressEntity", (AddressEntity) item);
            intent.putExtra("_position", position);
            startActivity(intent);
        };
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is replaced as a whole rather than merged. onResume uses adapter and emptyView,
        // so initViews must already have set both.
        addressList.clear();
        addressList.addAll(AddressSharedPreferences.getInstance(this).getAddressList());
        emptyView.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
