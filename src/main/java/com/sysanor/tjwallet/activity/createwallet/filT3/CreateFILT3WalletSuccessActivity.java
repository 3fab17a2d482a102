/*
 * Shows the screen that follows creating a FIL wallet whose private key still has to be backed up,
 * and lets the user go on to the backup step or skip it. initView reads the wallet, the source
 * value and the key from the launching intent. The next button forwards all three, plus a page
 * type of 1, to Filt3BackUpPrivateKeyActivity and closes this screen. The action bar back arrow,
 * the skip button and the system back key all open backDialog, whose listener calls onClickBack to
 * return to MainActivity with the new wallet made current.
 */
package com.sysanor.tjwallet.activity.createwallet.filT3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * @describe:创建要备份私钥的的钱包   备份页面
 */
public class CreateFILT3WalletSuccessActivity extends BasicConnectShowActivity implements View.OnClickListener{

    //弹窗
    private TipsDialog backDialog;

    //创建钱包的来源
    private int source;
    //钱包信息
    private WalletInfo walletInfo;

    //跳过按钮
    private TextView tv_jump;
    //下一步按钮
    private TextView tv_next;

    //t3私钥
    private String t3PrivateKey;

    //防止按钮连续点击
    private boolean createLock=true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_filt3_wallet_success);
        // Clears any click handler the base class set on connectImageView, so tapping it does
        // nothing on this screen.
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        super.initView();
        // Requires the _walletInfo extra, because walletInfo is dereferenced a few lines below. A
        // missing _source falls back to -1, which onClickBack treats as neither 0 nor 1.
        walletInfo= (WalletInfo) getIntent().getSerializableExtra("_walletInfo");//钱包信息
        source=getIntent().getIntExtra("_source",-1);//创建钱包的来源
        t3PrivateKey=getIntent().getStringExtra("_t3_privatekey");

        // Logging only: the transfer type is read here for the log and is not otherwise used on
        // this screen.
        if (walletInfo.getTransferType()==null){
            LogUtils.log(className + " -- walletInfo.getTransferType() == null");
        }else {
            LogUtils.log(className + " -- walletInfo.getTransferType() == " + walletInfo.getTransferType());
        }


        mActionBar.setVisibility(View.VISIBLE);
        //设置标题
        mActionBar.setActionTitle(getResources().getString(R.string.fil_t3_wallet_create_success_title));

        //返回按钮
        ViewCommonUtils.buildBackImageView(CreateFILT3WalletSuccessActivity.this, mActionBar, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The toolbar arrow does not close the screen directly. It goes through the same
                // confirmation dialog as the skip button and the system back key.
                backDialog.show();
            }
        });


        tv_jump= (TextView) findViewById(R.id.tv_jump);
        tv_next= (TextView) findViewById(R.id.tv_next);
        tv_jump.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        //弹窗
        DialogEntity entity=new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.jump_backup_fil_f3),
                getResources().getString(R.string.backup_goon),
                getResources().getString(R.string.jump), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.log(className + " -- 来源是mian 点击返回按钮");

                onClickBack();
            }
        });
        // Built last in initView. The back arrow, the skip button and onBackPressed all call
        // backDialog.show(), so none of them may fire before this assignment.
        backDialog=new TipsDialog(CreateFILT3WalletSuccessActivity.this,entity);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Re-arms the next button whenever the screen becomes visible, clearing the lock set by an
        // earlier tap.
        createLock=true;//按钮防重复点击
    }

    @Override
    public void onBackPressed() {
        backDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_jump://跳过
                backDialog.show();
                break;
            case R.id.tv_next://下一步
                // The first tap clears createLock, so a second quick tap before the activity
                // finishes starts no second backup screen.
                if (createLock) {//防止按钮连续点击
                    createLock=false;

                    //下一步
                    Intent intent=new Intent(CreateFILT3WalletSuccessActivity.this,Filt3BackUpPrivateKeyActivity.class);
                    intent.putExtra("_t3_privatekey",t3PrivateKey);
                    // Page type 1 tells the backup screen it was reached from this page; that
                    // screen then answers back presses with its own skip dialog.
                    intent.putExtra("_pageType",1);//1是从上一步生成成功页面过来的
                    intent.putExtra("_walletInfo",walletInfo);
                    intent.putExtra("_source",source);
                    startActivity(intent);
                    // Finished so that backing out of the backup screen does not return to this
                    // page.
                    finish();
                }
                break;

        }
    }

    /**
     * 点击返回按钮
     */
    private void onClickBack() {
        // Only sources 0 and 1 lead anywhere. For any other value, including the -1 default, this
        // method does nothing.
        if (source == 0 || source == 1) {
            //来源是main
            Intent intent = new Intent(CreateFILT3WalletSuccessActivity.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so MainActivity becomes
            // its root and none of the creation screens stay behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_pageType", 1);
            startActivity(intent);
            //通知当前钱包改变了
            WalletApplication.setCurrentWallet(walletInfo);
            // The new wallet is made current both in memory, through WalletApplication, and
            // through CurrentWalletSharedPreferences.
            CurrentWalletSharedPreferences.getInstance(CreateFILT3WalletSuccessActivity.this).changeCurrentWallet(walletInfo);
        }
    }

    /**
     * 网络变化，无网络时显示弹窗
     */
    @Override
    public void onNetChange(NetUtils.NetworkStatus netMobile) {
        //网络监听
        if (!WalletApplication.getApp().isNetWorkFirstShowed() && netMobile==NetUtils.NetworkStatus.NETWORK_NONE){
            //无网络的时候   弹窗只显示一次
            tipsDialog.show();
            // The flag lives on the application object, so the base class's no-network tipsDialog
            // is shown at most once per app process across screens, not once per screen.
            WalletApplication.getApp().setNetWorkFirstShowed(true);
        }
    }
}
