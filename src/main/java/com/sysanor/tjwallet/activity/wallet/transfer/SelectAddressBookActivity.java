/*
 * Lets the user pick a payee address for a transfer from two sources and returns the chosen
 * address to the calling screen. Each onResume rebuilds both lists: the saved address book from
 * AddressSharedPreferences, and wallet addresses from software wallets and from observer wallet
 * groups. The wallet list sits behind a collapsible header that onClick toggles, and its adapter
 * is created the first time it is expanded. The address-book adapter is created in onResume.
 * Tapping an entry in either list puts its address under the "addressResult" extra, sets result
 * code 0x20 and finishes.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.me.addressbook.AddressBookActivity;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import app.helper.StringHelper;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.coin.ChainType;
import app.adapter.AddressListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressBookActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * Whether the wallet-address list is expanded; onClick flips it and onResume resets it to
     * collapsed.
     */
    public boolean isShowPopularlyAddress = false;
    public TextView addressCommonText;
    public ImageView addressCommonImage;

    public RecyclerView softwareAddressRV;
    public AddressListAdapter softwareAddressListAdapter;
    public TextView addressRecentText;
    /**
     * Software and observer wallet addresses, refilled in place by onResume. The wallet adapter is
     * handed this same instance, so the field is final and is only cleared and refilled, never
     * replaced.
     */
    public final List<AddressEntity> addressEntityList = new ArrayList<>();

    public RecyclerView addressBookRV;
    /**
     * Saved address-book entries, refilled in place by onResume and shown by
     * localAddressListAdapter.
     */
    public final List<AddressEntity> addressAddressList = new ArrayList<>();
    public AddressListAdapter localAddressListAdapter;

    /**
     * Placeholder shown instead of addressBookRV when the address book has no entries.
     */
    public RelativeLayout createAddressLayout;



    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Only the collapsible header is registered with this listener, in initViews, so any other
        // id falls through to default.
        switch (view.getId()) {
            case R.id.addressCommonLayout:
                if (!isShowPopularlyAddress) {
                    isShowPopularlyAddress = true;
                    addressCommonImage.setImageResource(R.drawable.common_up);
                    addressCommonText.setText(getResources().getString(R.string.common_closed));
                    softwareAddressRV.setVisibility(View.VISIBLE);
                    // The adapter is built on the first expansion and reused afterwards. Later
                    // expansions pass setItems the list that onResume last rebuilt.
                    if (softwareAddressListAdapter == null) {
                        softwareAddressListAdapter = new AddressListAdapter(this, addressEntityList, true);
                        softwareAddressListAdapter.childClickListener = (clickedView, position, object) -> {
                            AddressEntity addressEntity = (AddressEntity) object;
                            Intent addressIntent = new Intent();
                            Bundle bundle = new Bundle();
                            // The app keeps EVM wallet addresses without "0x"; the receiving screens check them with it.
                            String address = addressEntity.getAddress();
                            // The "0x" form is returned only when the prefixed string passes
                            // isETHValidAddress; otherwise the stored value is returned unchanged.
                            bundle.putString("addressResult", AddressUtils.isETHValidAddress("0x" + address) ? "0x" + address : address);
                            addressIntent.putExtras(bundle);
                            // Result code 0x20 (32) is what the caller receives. Both list
                            // listeners use the same code and extra key, so the caller cannot tell
                            // which list the address came from.
                            this.setResult(0x20, addressIntent);
                            finish();
                        };
                        softwareAddressRV.setLayoutManager(new LinearLayoutManager(this));
                        softwareAddressRV.setAdapter(softwareAddressListAdapter);
                    } else {
                        softwareAddressListAdapter.setItems(addressEntityList);
                    }
                } else {
                    // Collapsing only hides the list; the adapter and its items stay in place for
                    // the next expansion.
                    isShowPopularlyAddress = false;
                    addressCommonImage.setImageResource(R.drawable.common_down);
                    addressCommonText.setText(getResources().getString(R.string.common_recent));
                    softwareAddressRV.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the values are already in place while the base class's
        // onCreate runs.
        connectTypeDefault = 2;
        connectTypeAlt = 2;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_book);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to this screen starts with the wallet list collapsed. Both lists are cleared
        // before refilling so entries do not pile up across resumes.
        isShowPopularlyAddress = false;
        softwareAddressRV.setVisibility(View.GONE);

        addressEntityList.clear();
        addressAddressList.clear();

        //获取本地地址薄
        addressAddressList.addAll(AddressSharedPreferences.getInstance(this).getAddressList());

        // 检查软件钱包
        List<WalletInfo> softwareWalletInfoList = WalletListHelper.getInstance(SelectAddressBookActivity.this).getSoftwareWalletInfoListAll();
        // Every software wallet is listed, whatever its chain.
        for (int i = 0; i < softwareWalletInfoList.size(); i++) {
            AddressEntity addressEntity = new AddressEntity();
            addressEntity.setAddressTips(getResources().getString(R.string.tips_softwareWalletAddress));
            addressEntity.setAddressName(softwareWalletInfoList.get(i).getWalletName());
            addressEntity.setAddress(softwareWalletInfoList.get(i).getAddress());
            // Maps the ChainType ordinal to the stored chain type. Ordinals 1, 2, 4 and 5 keep
            // their number, 6 to 9 become 7 to 10, and any other ordinal (0, 3 or above 9) leaves
            // the chain type unset. For example, ordinal 7 stores 8. Because it uses ordinals,
            // reordering the ChainType enum changes the result.
            switch (softwareWalletInfoList.get(i).getChain().ordinal()) {
                case 1:
                    addressEntity.setChainType(1);
                    break;
                case 2:
                    addressEntity.setChainType(2);
                    break;
                case 4:
                    addressEntity.setChainType(4);
                    break;
                case 5:
                    addressEntity.setChainType(5);
                    break;
                case 6:
                    addressEntity.setChainType(7);
                    break;
                case 7:
                    addressEntity.setChainType(8);
                    break;
                case 8:
                    addressEntity.setChainType(9);
                    break;
                case 9:
                    addressEntity.setChainType(10);
                    break;

                default:
                    break;
            }
            addressEntityList.add(addressEntity);
        }

        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(SelectAddressBookActivity.this).getAllObWalletList();
        // Observer wallets come in groups. Each group's WalletInfo entries become separate rows
        // that share the group's owner type.
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            AllObWalletEntity allObWalletEntity = allObWalletEntityList.get(i);
            List<WalletInfo> allObWalletInfoList = allObWalletEntity.getWalletInfoList();
            for (int y = 0; y < allObWalletInfoList.size(); y++) {
                AddressEntity addressEntity = new AddressEntity();
                addressEntity.setAddressTips(getResources().getString(R.string.tips_hardwareWalletAddress));
                addressEntity.setAddressName(allObWalletInfoList.get(y).getWalletName());
                addressEntity.setAddress(allObWalletInfoList.get(y).getAddress());
                addressEntity.setHardwareWallet(true);
                // The company flag follows the group's owner type, not the individual wallet.
                if (allObWalletEntity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                    addressEntity.setCompany(true);
                } else {
                    addressEntity.setCompany(false);
                }
                ChainType chainType = allObWalletInfoList.get(y).getChain();
                // Entries with no chain, or on ACL, MATIC, ETHW or DOGE, are skipped entirely and
                // never added to the list.
                if (chainType != null && !(chainType == ChainType.ACL || chainType == ChainType.MATIC
                        || chainType == ChainType.ETHW || chainType == ChainType.DOGE)) {
                    // Same ordinal mapping as the software-wallet loop; the two must be kept in
                    // step.
                    switch (allObWalletInfoList.get(y).getChain().ordinal()) {
                        case 1:
                            addressEntity.setChainType(1);
                            break;
                        case 2:
                            addressEntity.setChainType(2);
                            break;
                        case 4:
                            addressEntity.setChainType(4);
                            break;
                        case 5:
                            addressEntity.setChainType(5);
                            break;
                        case 6:
                            addressEntity.setChainType(7);
                            break;
                        case 7:
                            addressEntity.setChainType(8);
                            break;
                        case 8:
                            addressEntity.setChainType(9);
                            break;
                        case 9:
                            addressEntity.setChainType(10);
                            break;

                        default:
                            break;
                    }
                    addressEntityList.add(addressEntity);
                }
            }
        }

        // Formats the connectTipsText resource with a value StringHelper.appendListSize derives
        // from the collected wallet entries, so it must run after both loops.
        String connectTipsText = String.format(getResources().getString(R.string.connectTipsText), StringHelper.appendListSize(addressEntityList, new StringBuilder(), ""));
        addressRecentText.setText(connectTipsText);
        // Brings the header arrow and label into line with the flag set above.
        if (isShowPopularlyAddress) {
            addressCommonImage.setImageResource(R.drawable.common_up);
            addressCommonText.setText(getResources().getString(R.string.common_closed));
        } else {
            addressCommonImage.setImageResource(R.drawable.common_down);
            addressCommonText.setText(getResources().getString(R.string.common_recent));
        }

        // Shows the address book when it has entries, otherwise the create-address placeholder.
        // The adapter is created once, and later resumes pass it the refilled list.
        if (addressAddressList.size() > 0) {
            createAddressLayout.setVisibility(View.GONE);
            addressBookRV.setVisibility(View.VISIBLE);
            if (localAddressListAdapter == null) {
                localAddressListAdapter = new AddressListAdapter(this, addressAddressList, true);
                localAddressListAdapter.childClickListener = (view, position, object) -> {
                    AddressEntity addressEntity = (AddressEntity) object;
                    Intent addressIntent = new Intent();
                    Bundle bundle = new Bundle();
                    // Address-book entries are returned exactly as saved, without the "0x"
                    // handling applied to wallet entries.
                    bundle.putString("addressResult", addressEntity.getAddress());
                    addressIntent.putExtras(bundle);
                    this.setResult(0x20, addressIntent);
                    finish();
                };
                addressBookRV.setLayoutManager(new LinearLayoutManager(this));
                addressBookRV.setAdapter(localAddressListAdapter);
            } else {
                localAddressListAdapter.setItems(addressAddressList);
            }
        } else {
            createAddressLayout.setVisibility(View.VISIBLE);
            addressBookRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // onResume and onClick dereference these fields, so they must be set before either runs.
        RelativeLayout addressCommonLayout = findViewById(R.id.addressCommonLayout);
        addressCommonText = findViewById(R.id.addressCommonText);
        addressCommonImage = findViewById(R.id.addressCommonImage);
        addressRecentText = findViewById(R.id.addressRecentText);
        softwareAddressRV = findViewById(R.id.softwareAddressRV);

        addressBookRV = findViewById(R.id.addressBookRV);

        createAddressLayout = findViewById(R.id.createAddressLayout);

        ViewCommonUtils.recyclerViewNoSliding(this,softwareAddressRV);
        ViewCommonUtils.recyclerViewNoSliding(this,addressBookRV);

        // The header is the only view wired to this activity's onClick.
        addressCommonLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Shows the action bar with the select-payee title and a back button.
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.selectPayee));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        TextView rightText = new TextView(this);
        rightText.setTextColor(getResources().getColor(R.color.colorPrimary));
        rightText.setText(getResources().getString(R.string.addressManager));
        // Opens address management. When the user comes back, onResume reloads the address book so
        // that new entries appear here.
        rightText.setOnClickListener(view -> startActivity(new Intent(SelectAddressBookActivity.this, AddressBookActivity.class)));
        actionBarView.addEndView(rightText);
    }
}
