/*
 * Lets the user pick a normal or a miner FIL wallet before creating or importing one, then opens
 * the matching screen. initView reads the chain type, the source and a createType code from the
 * intent. onClick branches on the tapped row and on createType (3 create, 2 import by private key,
 * 4 import by mnemonic). It passes the chain type and source on, plus _fil_create_type 0 for
 * normal or 1 for miner where the next screen takes it. This screen is not finished, so backing
 * out of the next screen returns here.
 */
package com.sysanor.tjwallet.activity.createwallet.filT3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.wallet.model.coin.ChainType;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.createwallet.CreateWalletStepOneActivity;
import com.sysanor.tjwallet.activity.importwallet.ImportWalletByMnemonicActivity;
import com.sysanor.tjwallet.activity.importwallet.ImportWalletByPrivateKeyActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * @describe:fil创建钱包和导入钱包之前的界面    选择使用普通钱包还是挖矿钱包
 */
public class FilCreateTypeActivity extends BasicConnectShowActivity implements View.OnClickListener{

    //公链类型
    private ChainType chainType;
    //创建钱包的来源
    private int source;

    //创建类型  3创建钱包   2 导入钱包 4助记词导入
    private int createType;


    //普通钱包
    private RelativeLayout rl_wallet_normal;
    //矿工钱包
    private RelativeLayout rl_wallet_miner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fli_create_type);
        // Removes any click handler the base class put on connectImageView.
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        super.initView();
        chainType= (ChainType) getIntent().getSerializableExtra("_chainType");//公链类型
        source=getIntent().getIntExtra("_source",-1);
        // Defaults to -1 when the extra is absent. In that case onClick matches none of its
        // branches and taps on either row do nothing.
        createType=getIntent().getIntExtra("_createType",-1);//3创建钱包   2 导入钱包 4助记词导入

        mActionBar.setVisibility(View.VISIBLE);
        //设置标题
        mActionBar.setActionTitle(getResources().getString(R.string.fil_wallet_type_select));
        //返回按钮
        ViewCommonUtils.buildBackImageView(FilCreateTypeActivity.this,mActionBar);

        rl_wallet_normal= (RelativeLayout) findViewById(R.id.rl_wallet_normal);
        rl_wallet_miner= (RelativeLayout) findViewById(R.id.rl_wallet_miner);
        rl_wallet_normal.setOnClickListener(this);
        rl_wallet_miner.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_wallet_normal://普通钱包

                // Example: createType 3 with the normal row opens CreateWalletStepOneActivity with
                // _fil_create_type 0, while the miner row sends 1 to the same screen.
                if (createType==3){//3创建钱包  2 导入钱包 4助记词导入
                    //进行创建钱包操作
                    Intent intent=new Intent(FilCreateTypeActivity.this, CreateWalletStepOneActivity.class);
                    intent.putExtra("_chainType",chainType);//公链类型
                    intent.putExtra("_source",source);
                    intent.putExtra("_fil_create_type",0);//添加fil类型   0是普通钱包   1是矿工钱包
                    intent.putExtra("_addSource",0);
                    // Both create branches send _addSource 0, and neither import branch sets it.
                    startActivity(intent);
                } else if (createType==2){//2 导入钱包
                    //进行导入钱包操作
                    Intent intentWallet=new Intent(FilCreateTypeActivity.this, ImportWalletByPrivateKeyActivity.class);
                    intentWallet.putExtra("_chainType",chainType);//公链类型
                    intentWallet.putExtra("_source",source);
                    intentWallet.putExtra("_fil_create_type",0);//添加fil类型   0是普通钱包   1是矿工钱包
                    // The private-key import receives the same normal/miner flag as the create
                    // path.
                    startActivity(intentWallet);
                } else if (createType==4){//4助记词导入
                    //进行助记词导入操作
                    Intent mnemonicWallet=new Intent(FilCreateTypeActivity.this, ImportWalletByMnemonicActivity.class);
                    mnemonicWallet.putExtra("_chainType",chainType);//公链类型
                    mnemonicWallet.putExtra("_source",source);
                    // Mnemonic import gets no _fil_create_type and is reachable only from the
                    // normal row.
                    startActivity(mnemonicWallet);
                }
                break;
            case R.id.rl_wallet_miner://矿工钱包
                // Same routing as the normal row but with _fil_create_type 1. For createType 4,
                // mnemonic import is not offered for miner wallets; the open_wait toast is shown
                // instead.
                if (createType==3){//3创建钱包  2 导入钱包 4助记词导入
                    //进行创建钱包操作
                    Intent intent=new Intent(FilCreateTypeActivity.this, CreateWalletStepOneActivity.class);
                    intent.putExtra("_chainType",chainType);//公链类型
                    intent.putExtra("_source",source);
                    intent.putExtra("_fil_create_type",1);//添加fil类型   0是普通钱包   1是矿工钱包
                    intent.putExtra("_addSource",0);
                    startActivity(intent);
                } else if (createType==2){//2 导入钱包
                    //进行导入钱包操作
                    Intent intentWallet=new Intent(FilCreateTypeActivity.this, ImportWalletByPrivateKeyActivity.class);
                    intentWallet.putExtra("_chainType",chainType);//公链类型
                    intentWallet.putExtra("_source",source);
                    intentWallet.putExtra("_fil_create_type",1);//添加fil类型   0是普通钱包   1是矿工钱包
                    startActivity(intentWallet);
                }else if (createType==4){//4助记词导入
                    //矿工钱包暂不支持助记词导入
                    showToast(R.string.open_wait);
                }
                break;
        }
    }
}
