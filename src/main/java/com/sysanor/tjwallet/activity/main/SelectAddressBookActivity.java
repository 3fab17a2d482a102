/*
 * Shows a picker for a recipient address, with two lists: saved address book entries, and the
 * user's own wallet addresses built from software wallets and observed hardware wallets. Both
 * lists are rebuilt from storage in onResume, so they also pick up changes made in the management
 * screen. The own-address list stays collapsed until its header is tapped, and onClick then fills
 * it on demand. Tapping an entry in either list returns its address to the caller and closes the
 * screen.
 */
package com.sysanor.tjwallet.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wallet.model.AccountOwnerType;
import app.wallet.model.coin.ChainType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.adapter.basic.OnItemClickListener;
import com.sysanor.tjwallet.adapter.recyclerView.RVAdapterAddressBooks;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressBookActivity extends BasicConnectShowActivity implements View.OnClickListener {

    private TextView tvManagement,tv_open,tv_my_wallet_address_title;
    private RelativeLayout rl_my_wallet_address,rl_no_assets;
    private RecyclerView recyclerView_my_address_book,recyclerView_address_book;
    private RVAdapterAddressBooks myAddressAdapter,addressAdapter;
    /**
     * True only while the own-address list is expanded; onResume sets it back to false and onClick
     * flips it on each header tap.
     */
    private boolean isOpen;
    private ImageView img_arrow_down;
    //我的地址
    private List<AddressEntity> myAddressEntityList = new ArrayList<>();
    //地址簿
    private List<AddressEntity> addressEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are already in place while the base class sets itself
        // up.
        setRightImgPosition(2);
        setRightImgType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
    }

    @Override
    protected void initView() {
        super.initView();

        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.address_book));
        ViewCommonUtils.buildBackImageView(this, mActionBar);

        // A plain white text button on the right of the action bar opens AddressBookActivity;
        // onResume rebuilds the lists on return, so entries edited there show up here.
        tvManagement = new TextView(this);
        tvManagement.setTextColor(0xFFFFFFFF);
        tvManagement.setText(getResources().getString(R.string.management));
        tvManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAddressBookActivity.this,AddressBookActivity.class);
                startActivity(intent);
            }
        });
        mActionBar.addTextViewToRight(tvManagement);

        rl_my_wallet_address = (RelativeLayout) findViewById(R.id.rl_my_wallet_address);
        tv_open = (TextView)findViewById(R.id.tv_open);
        img_arrow_down = (ImageView)findViewById(R.id.img_arrow_down);
        tv_my_wallet_address_title = (TextView)findViewById(R.id.tv_my_wallet_address_title);
        recyclerView_my_address_book = (RecyclerView)findViewById(R.id.recyclerView_my_address_book);
        recyclerView_address_book = (RecyclerView) findViewById(R.id.recyclerView_address_book);
        rl_no_assets = (RelativeLayout) findViewById(R.id.rl_no_assets);

        ViewCommonUtils.recyclerViewNoSliding(this,recyclerView_my_address_book);
        ViewCommonUtils.recyclerViewNoSliding(this,recyclerView_address_book);

        // Only the own-address header gets this activity as its click listener, and onClick acts
        // only on that id.
        rl_my_wallet_address.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts collapsed and refills both lists. Clearing them first keeps entries
        // from being added again on each return to this screen.
        isOpen = false;
        recyclerView_my_address_book.setVisibility(View.GONE);
        myAddressEntityList.clear();
        addressEntityList.clear();
        LogUtils.logError("加工数据 getAddressList()");
        // Saved address book entries feed the lower list and decide whether the empty placeholder
        // is shown.
        addressEntityList.addAll(AddressSharedPreferences.getInstance(SelectAddressBookActivity.this).getAddressList());

        //软件钱包
        List<WalletInfo> walletInfoList  = WalletListHelper.getInstance(SelectAddressBookActivity.this).getSoftwareWalletInfoListAll();

        // Each software wallet becomes one own-address entry labelled as a software wallet; the
        // hardware flag is not set on these entries.
        for(int i = 0 ; i < walletInfoList.size() ; i++){
            AddressEntity item = new AddressEntity();
            item.setAddressTips(this.getResources().getString(R.string.software_wallet));
            item.setAddressName(walletInfoList.get(i).getWalletName());
            item.setAddress(walletInfoList.get(i).getAddress());

            // ChainType codes are ETH 1, BTC 2, FIL 4, TRX 5 and NFC 6. Any other chain leaves the
            // chain type unset here. The hardware loop below repeats this mapping, so change both
            // together.
            switch (walletInfoList.get(i).getChain()){
                case BTC:
                    item.setChainType(2);
                    break;
                case ETH:
                    item.setChainType(1);
                    break;
                case FIL:
                    item.setChainType(4);
                    break;
                case TRX:
                    item.setChainType(5);
                    break;
                case NFC:
                    item.setChainType(6);
                    break;
            }

            myAddressEntityList.add(item);
        }

        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(SelectAddressBookActivity.this).getAllObWalletList();

        // Each observed wallet group can hold several WalletInfo entries, and each becomes its own
        // entry. It is flagged as hardware and marked as company only when the group's USB wallet
        // type is COMPANY.
        for (int j = 0; j < allObWalletEntityList.size(); j++) {
            AllObWalletEntity allObWalletEntity = allObWalletEntityList.get(j);
            List<WalletInfo> walletInfos = allObWalletEntity.getWalletInfoList();
            for (int k = 0; k < walletInfos.size(); k++) {
                AddressEntity addressEntity = new AddressEntity();
                addressEntity.setAddressTips(this.getResources().getString(R.string.hardware_wallet));
                addressEntity.setAddressName(walletInfos.get(k).getWalletName());
                addressEntity.setAddress(walletInfos.get(k).getAddress());
                addressEntity.setHardwareWallet(true);
                if (allObWalletEntity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                    addressEntity.setCompany(true);
                } else {
                    addressEntity.setCompany(false);
                }
                // Entries with no chain or with the ACL chain are dropped after being filled in,
                // so they are neither listed nor counted in the title.
                if (walletInfos.get(k).getChain() == null || walletInfos.get(k).getChain() == ChainType.ACL) {
                    continue;
                }
                switch (walletInfos.get(k).getChain()) {
                    case BTC:
                        addressEntity.setChainType(2);
                        break;
                    case ETH:
                        addressEntity.setChainType(1);
                        break;
                    case FIL:
                        addressEntity.setChainType(4);
                        break;
                    case TRX:
                        addressEntity.setChainType(5);
                        break;
                    case NFC:
                        addressEntity.setChainType(6);
                        break;
                }
                myAddressEntityList.add(addressEntity);
            }
        }

        // The count is passed to the format as text. For example, two software wallets plus three
        // hardware entries, one of them on ACL, give a count of four.
        String showStr = String.format(getResources().getString(R.string.my_wallet_address),""+myAddressEntityList.size());
        tv_my_wallet_address_title.setText(showStr);

        // Keeps the arrow icon and the label in line with the current expanded state.
        if(isOpen){
            img_arrow_down.setImageResource(R.drawable.arrow_up_dark);
            tv_open.setText(R.string.close_my_wallet_address);
        }else{
            img_arrow_down.setImageResource(R.drawable.arrow_down_dark);
            tv_open.setText(R.string.open_my_wallet_address);
        }

        // When there are no saved addresses, the placeholder replaces the lower list.
        if(addressEntityList.size() > 0){
            rl_no_assets.setVisibility(View.GONE);
            recyclerView_address_book.setVisibility(View.VISIBLE);
            // The adapter is built once, on the first resume that has entries. Later resumes pass
            // the refilled list to updateData.
            if(addressAdapter == null){
                addressAdapter = new RVAdapterAddressBooks(SelectAddressBookActivity.this,addressEntityList,true);
                addressAdapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Object o) {
                        // The chosen address goes back in the extra "addressResult" with result
                        // code 32, and then the screen closes. The caller matches on both.
                        AddressEntity addressEntity = (AddressEntity) o;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("addressResult",addressEntity.getAddress());
                        intent.putExtras(bundle);
                        setResult(32,intent);
                        finish();
                    }
                });
                recyclerView_address_book.setLayoutManager(new LinearLayoutManager(this));
                recyclerView_address_book.setAdapter(addressAdapter);
            }else{
                addressAdapter.updateData(addressEntityList);
            }
        }else{
            rl_no_assets.setVisibility(View.VISIBLE);
            recyclerView_address_book.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The header toggles the own-address list. Expanding it sets the up arrow and the close
        // label, and collapsing it restores the down arrow and the open label.
        if (v.getId() == R.id.rl_my_wallet_address) {
            if(!isOpen){
                img_arrow_down.setImageResource(R.drawable.arrow_up_dark);
                tv_open.setText(R.string.close_my_wallet_address);
                recyclerView_my_address_book.setVisibility(View.VISIBLE);
                // The adapter is made on the first expand, because the list is hidden until then.
                // Later expands give it the list that onResume refilled.
                if(myAddressAdapter == null){
                    myAddressAdapter = new RVAdapterAddressBooks(SelectAddressBookActivity.this,myAddressEntityList,true);
                    myAddressAdapter.setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, Object o) {
                            // The same result contract as the address book list applies:
                            // "addressResult" with code 32, then finish.
                            AddressEntity addressEntity = (AddressEntity) o;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("addressResult",addressEntity.getAddress());
                            intent.putExtras(bundle);
                            setResult(32,intent);
                            finish();
                        }
                    });
                    recyclerView_my_address_book.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView_my_address_book.setAdapter(myAddressAdapter);
                }else{
                    myAddressAdapter.updateData(myAddressEntityList);
                }

                isOpen = true;
            }else{
                img_arrow_down.setImageResource(R.drawable.arrow_down_dark);
                tv_open.setText(R.string.open_my_wallet_address);
                recyclerView_my_address_book.setVisibility(View.GONE);
                isOpen = false;
            }
        }
    }
}
