/*
 * Shows the new FIL wallet's private key so the user can copy it, then sends them to
 * Filt3PrivateKeyVerificationActivity to prove the backup. initView reads the wallet, source, key
 * and pageType from the intent, shows the key and builds backDialog. The next button forwards all
 * four values unchanged without finishing, so returning from verification lands here again. Source
 * 2 finishes on back. Otherwise pageType 2 finishes and pageType 1 asks through backDialog, whose
 * listener runs onClickBack to restart MainActivity for source 0 or 1.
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
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * @describe:备份t3私钥
 */
public class Filt3BackUpPrivateKeyActivity extends BasicConnectShowActivity implements View.OnClickListener{

    //返回弹窗
    private TipsDialog backDialog;

    //钱包信息
    private WalletInfo walletInfo;
    /**
     * Displays the key as plain text; it is set once in initView.
     */
    private TextView tv_private_key;
    private TextView tv_copy;
    private TextView tv_next;

    //t3私钥
    private String t3PrivateKey;

    //创建钱包的来源
    private int source;

    //跳转来源   1 是从创建成功页面进来
    private int pageType;


    private boolean createLock=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filt3_backup);
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        super.initView();

        walletInfo= (WalletInfo) getIntent().getSerializableExtra("_walletInfo");//钱包信息
        source=getIntent().getIntExtra("_source",-1);//创建钱包的来源
        t3PrivateKey=getIntent().getStringExtra("_t3_privatekey");
        // Besides 1 from CreateFILT3WalletSuccessActivity, the back handlers also treat 2 as a
        // plain finish. The value is -1 when the extra is missing.
        pageType=getIntent().getIntExtra("_pageType",-1);//1是从上一步生成成功页面过来的

        mActionBar.setVisibility(View.VISIBLE);
        //设置标题
        mActionBar.setActionTitle(getResources().getString(R.string.fil_t3_wallet_back_up_title));

        //返回按钮
        ViewCommonUtils.buildBackImageView(Filt3BackUpPrivateKeyActivity.this, mActionBar, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Source 2 closes the screen with no dialog, whatever the page type.
                if (source==2){
                    mThis.finish();
                }else {
                    // Unlike onBackPressed, the arrow does nothing for a pageType other than 1 or
                    // 2, such as the -1 default.
                    if (pageType==1){
                        //pageType=1 是从创建成功页面过来的
                        backDialog.show();
                    }else if (pageType==2){
                        mThis.finish();
                    }
                }
            }
        });

        //弹窗
        DialogEntity entity=new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.jump_backup_fil_f3),
                getResources().getString(R.string.backup_goon),
                getResources().getString(R.string.jump), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack();
            }
        });
        // Must exist before any back action, since both back paths may call backDialog.show().
        backDialog=new TipsDialog(Filt3BackUpPrivateKeyActivity.this,entity);


        tv_private_key= (TextView) findViewById(R.id.tv_private_key);
        tv_copy= (TextView) findViewById(R.id.tv_copy);
        tv_next= (TextView) findViewById(R.id.tv_next);

        //设置私钥
        tv_private_key.setText(t3PrivateKey);


        tv_copy.setOnClickListener(this);
        tv_next.setOnClickListener(this);

    }


    @Override
    public void onBackPressed() {
        // System back: source 2 finishes. For other sources, pageType 2 finishes, while pageType 1
        // and every other value, including -1, ask first through backDialog.
        if (source==2){
            mThis.finish();
        }else {
            if (pageType==1){
                //pageType=1 是从创建成功页面过来的
                backDialog.show();
            }else if (pageType==2){
                mThis.finish();
            }else {
                backDialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_copy://复制私钥
                //复制私钥到剪切板
                CommonUtils.copyContent(Filt3BackUpPrivateKeyActivity.this,t3PrivateKey);
                break;
            case R.id.tv_next://备份完成了

                //跳转到验证页面
                Intent intent=new Intent(Filt3BackUpPrivateKeyActivity.this,Filt3PrivateKeyVerificationActivity.class);
                intent.putExtra("_walletInfo",walletInfo);
                intent.putExtra("_source",source);
                intent.putExtra("_pageType",pageType);
                intent.putExtra("_t3_privatekey",t3PrivateKey);
                // Not finished, so the user can come back here from verification and read or copy
                // the key again.
                startActivity(intent);

                break;

        }
    }


    /**
     * 点击返回按钮
     */
    private void onClickBack() {
        // Same return path as in CreateFILT3WalletSuccessActivity: only sources 0 and 1 act, and
        // any other value leaves this method without effect.
        if (source == 0 || source == 1) {
            //来源是main
            Intent intent = new Intent(Filt3BackUpPrivateKeyActivity.this, MainActivity.class);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_pageType", 1);
            // Clears the task, so the backup and creation screens are dropped and MainActivity,
            // given the wallet and _pageType 1, becomes the root.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            //通知当前钱包改变了
            WalletApplication.setCurrentWallet(walletInfo);
            CurrentWalletSharedPreferences.getInstance(Filt3BackUpPrivateKeyActivity.this).changeCurrentWallet(walletInfo);

        }
    }

}
