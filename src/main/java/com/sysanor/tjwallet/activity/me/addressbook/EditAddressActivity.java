/*
 * Form for an address book entry, in which the name and address are required and the tips are
 * optional. save checks the address with chainTypeOf and builds a new AddressEntity. It then
 * either replaces the entry at the index in the list from AddressSharedPreferences or appends it.
 * Finally it saves the whole list and returns the entry as the result read by
 * AddressDetailsActivity.
 */
package com.sysanor.tjwallet.activity.me.addressbook;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.List;

/**
 * 编辑地址: adds an address book entry, or changes the one at _position (_addressEntity). The
 * chain is told by the address format (1 ETH/EVM, 2 BTC, 4 FIL, 5 TRX, 7 DOGE).
 */
public class EditAddressActivity extends BasicConnectShowActivity {
    public AddressEntity addressEntity;
    /**
     * Index of the entry to replace; -1, or any index outside the stored list, makes save append
     * instead.
     */
    public int position;
    public EditText nameEdit;
    public EditText addressEdit;
    public EditText tipsEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
    }

    @Override
    public void initViews() {
        addressEntity = (AddressEntity) getIntent().getSerializableExtra("_addressEntity");
        position = getIntent().getIntExtra("_position", -1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.edit_address));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        nameEdit = findViewById(R.id.et_address_name);
        addressEdit = findViewById(R.id.et_address);
        tipsEdit = findViewById(R.id.et_address_tips);
        // Without an entry the form starts empty, as it does for a new address.
        if (addressEntity != null) {
            nameEdit.setText(addressEntity.getAddressName());
            addressEdit.setText(addressEntity.getAddress());
            tipsEdit.setText(addressEntity.getAddressTips());
        }
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    public void save() {
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        // The fields are checked after trimming, so a name of only spaces counts as empty.
        if (CommonUtils.isEmpty(name) || CommonUtils.isEmpty(address)) {
            showResToast(R.string.address_addressname_isempty);
            return;
        }
        int chainType = chainTypeOf(address);
        if (chainType == 0) {
            showResToast(R.string.address_error);
            return;
        }
        // A new entity is built from the form alone, so nothing of the old entry is kept beyond
        // what the form holds.
        AddressEntity entity = new AddressEntity();
        entity.setAddressName(name);
        entity.setAddress(address);
        entity.setAddressTips(tipsEdit.getText().toString().trim());
        entity.setChainType(chainType);
        AddressSharedPreferences preferences = AddressSharedPreferences.getInstance(this);
        List<AddressEntity> list = preferences.getAddressList();
        // For example, position 2 in a list of 5 replaces the third entry, while position 5 or -1
        // appends it as the sixth.
        if (position >= 0 && position < list.size()) {
            list.set(position, entity);
        } else {
            list.add(entity);
        }
        preferences.saveAddressList(list);
        // The entry is put on the intent that started this screen and returned with RESULT_OK,
        // under the key that AddressDetailsActivity reads.
        setResult(RESULT_OK, getIntent().putExtra("_addressEntity", entity));
        finish();
    }

    /** The chain code of an address by its format, 0 for none. */
    public static int chainTypeOf(String address) {
        // The checks run in this order and the first match wins, so an address accepted by several
        // validators gets the earliest code.
        if (AddressUtils.isETHValidAddress(address)) {
            return 1;
        }
        if (AddressUtils.isBTCValidAddress(address)) {
            return 2;
        }
        if (AddressUtils.isFilValidAddress(address)) {
            return 4;
        }
        if (AddressUtils.isTrxValidAddress(address)) {
            return 5;
        }
        if (AddressUtils.isDogeValidAddress(address)) {
            return 7;
        }
        return 0;
    }
}
