/*
 * Shows one address book entry that AddressBookActivity passed along with its stored index. Edit
 * starts EditAddressActivity for a result, passing the same entry and index, and onActivityResult
 * then shows the entry it returns. Delete removes the stored entry at that index and closes the
 * screen. The index, not the entry's content, identifies which entry is changed.
 */
package com.sysanor.tjwallet.activity.me.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.List;

/**
 * 地址详情: one address book entry; tap the address to copy it, edit or delete the entry.
 */
public class AddressDetailsActivity extends BasicConnectShowActivity {
    /**
     * Request code that onActivityResult matches to recognise a result coming from the edit
     * screen.
     */
    public static final int REQUEST_EDIT = 41;
    public AddressEntity addressEntity;
    /**
     * Index of the entry in the stored list; it is -1 when the intent carries none.
     */
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_details);
    }

    @Override
    public void initViews() {
        addressEntity = (AddressEntity) getIntent().getSerializableExtra("_addressEntity");
        position = getIntent().getIntExtra("_position", -1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.address_details));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        showEntity();
        // Copies the current addressEntity, so after an edit it copies the new address.
        findViewById(R.id.tv_address).setOnClickListener(v -> CommonUtils.copyContent(this, addressEntity.getAddress()));
        findViewById(R.id.tv_edit).setOnClickListener(v -> {
            Intent intent = new Intent(this, EditAddressActivity.class);
            intent.putExtra("_addressEntity", addressEntity);
            intent.putExtra("_position", position);
            startActivityForResult(intent, REQUEST_EDIT);
        });
        findViewById(R.id.tv_delete).setOnClickListener(v -> delete());
    }

    public void showEntity() {
        ((TextView) findViewById(R.id.tv_address_name)).setText(addressEntity.getAddressName());
        ((TextView) findViewById(R.id.tv_address)).setText(addressEntity.getAddress());
        ((TextView) findViewById(R.id.tv_address_tips)).setText(addressEntity.getAddressTips());
    }

    public void delete() {
        AddressSharedPreferences preferences = AddressSharedPreferences.getInstance(this);
        // Reads a fresh list from storage, removes the entry at the index and saves the whole list
        // back; for example, removing index 1 from [A, B, C] leaves [A, C].
        List<AddressEntity> list = preferences.getAddressList();
        // An index outside the list, such as the default -1, removes nothing, but the screen still
        // closes.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            preferences.saveAddressList(list);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or missing result data keeps the entry already shown.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            addressEntity = (AddressEntity) data.getSerializableExtra("_addressEntity");
            showEntity();
        }
    }
}
