/*
 * Lets the user pick a blockchain and hands it to SelectAddWalletTypeActivity, which shows the
 * create and import options for that chain. The _source code read at start is forwarded with each
 * pick. When it is 4, this picker finishes after any tap so it does not stay behind the next
 * screen.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.wallet.model.coin.ChainType;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class SelectWalletTypeActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public int source;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chain_types_layout);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        // A missing _source becomes -1, which is forwarded as it is.
        source=getIntent().getIntExtra("_source",-1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.select_chain_type));
        ViewCommonUtils.buildBackImageView(SelectWalletTypeActivity.this, actionBarView);
        RelativeLayout ethLayout =findViewById(R.id.wallet_eth);
        RelativeLayout filLayout =findViewById(R.id.wallet_fil);
        RelativeLayout btcLayout =findViewById(R.id.wallet_btc);
        RelativeLayout tronLayout =findViewById(R.id.wallet_tron);
        RelativeLayout maticLayout=findViewById(R.id.wallet_matic);
        RelativeLayout dogeLayout=findViewById(R.id.wallet_doge);
        RelativeLayout ethwLayout=findViewById(R.id.wallet_ethw);
        RelativeLayout bnbLayout=findViewById(R.id.wallet_bnb);
        // The MATIC, ETHW and DOGE rows are hidden, but their click listeners are still attached
        // below, so making a row visible again is enough for it to work.
        maticLayout.setVisibility(View.GONE);
        ethwLayout.setVisibility(View.GONE);
        dogeLayout.setVisibility(View.GONE);
        ethLayout.setOnClickListener(this);
        filLayout.setOnClickListener(this);
        btcLayout.setOnClickListener(this);
        maticLayout.setOnClickListener(this);
        tronLayout.setOnClickListener(this);
        dogeLayout.setOnClickListener(this);//doge
        ethwLayout.setOnClickListener(this);//ethw
        bnbLayout.setOnClickListener(this);//bnb
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The intent and its _source are built before the switch; each matched row only adds its
        // ChainType under _chainType and starts the activity.
        Intent intent=new Intent(SelectWalletTypeActivity.this,SelectAddWalletTypeActivity.class);
        intent.putExtra("_source",source);
        switch (view.getId()) {
            case R.id.wallet_eth:
                intent.putExtra("_chainType", ChainType.ETH);
                startActivity(intent);
                break;
            case R.id.wallet_fil:
                intent.putExtra("_chainType", ChainType.FIL);
                startActivity(intent);
                break;
            case R.id.wallet_btc:
                intent.putExtra("_chainType", ChainType.BTC);
                startActivity(intent);
                break;
            case R.id.wallet_tron:
                intent.putExtra("_chainType", ChainType.TRX);
                startActivity(intent);
                break;
            case R.id.wallet_matic:
                intent.putExtra("_chainType", ChainType.MATIC);
                startActivity(intent);
                break;
            case R.id.wallet_ethw:
                intent.putExtra("_chainType", ChainType.ETHW);
                startActivity(intent);
                break;
            case R.id.wallet_bnb:
                intent.putExtra("_chainType", ChainType.BNB);
                startActivity(intent);
                break;
            case R.id.wallet_doge:
                intent.putExtra("_chainType", ChainType.DOGE);
                startActivity(intent);
                break;
        }
        // Runs after the switch for every click, including an id that no case matches, so with
        // source 4 this activity closes even if nothing was started.
        if(source==4) {
            finish();
        }
    }
}
