/*
 * Shows the screen after a FIL T3 wallet is created and lets the user either back up its private
 * key or skip. initViews reads the wallet, source and key from the intent extras. It builds one
 * exit confirmation dialog, which the back arrow, the system back key and the skip button all
 * open. Confirming exit with source 0 or 1 restarts MainActivity in a cleared task and makes the
 * new wallet current; source 4 only closes this screen. The backup button forwards the same extras
 * to Filt3BackUpPrivateKeyActivity, guarded by canClick, which onStart resets.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet.filT3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import wallet.dialog.ConfirmDialog;

public class CreateFILT3WalletSuccessActivity extends BasicConnectShowActivity implements View.OnClickListener {

	/**
	 * 备份私钥
	 */
	public TextView backUpButton;

	/**
	 * 跳过
	 */
	public TextView skipButton;

	/**
	 * 来源
	 */
	public int source;

	/**
	 * T3私钥
	 */
	public String privateKey;

	/**
	 * 钱包信息
	 */
	public WalletInfo walletInfo;

	/**
	 * 确认退出对话框
	 */
	public ConfirmDialog exitDialog;

	/**
	 * 是否可以点击
	 */
	public boolean canClick = true;

	/**
	 * Shows the network error dialog once per application, on the first NETWORK_NONE status, using
	 * the shared netErrorShown flag; other statuses are ignored.
	 */
	@Override
	public void onNetworkStatusChanged(NetUtils.NetworkStatus networkStatus) {
		if (!WalletApplication.instance.netErrorShown) {
			switch (networkStatus) {
				case NETWORK_NONE:
					netErrorDialog.show();
					WalletApplication.instance.netErrorShown = true;
					break;
			}
		}
	}

	@Override
	public void initViews() {

		// 获取传过来的参数
		walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
		// A missing "_source" gives -1, which reaches the default branch of the exit dialog's
		// confirm action, so confirming does nothing.
		source = getIntent().getIntExtra("_source", -1);
		privateKey = getIntent().getStringExtra("_t3_privatekey");

		// Requires the "_walletInfo" extra, since getTransferType is called on it directly; the
		// transfer type is only logged and does not change behaviour.
		if (null == walletInfo.getTransferType()) {
			LogUtils.log(activityName + " -- " + "walletInfo.getTransferType() == null");
		} else {
			LogUtils.log(activityName + " -- " + "walletInfo.getTransferType() == " + walletInfo.getTransferType());
		}

		// ActionBar
		actionBarView.setVisibility(View.VISIBLE);
		actionBarView.setActionTitle(getResources().getString(R.string.create_fil_wallet_success_text));
		ViewCommonUtils.buildBackImageView(CreateFILT3WalletSuccessActivity.this, actionBarView, new View.OnClickListener() {

			@Override
			public void onClick(View istView) {
				// The back arrow asks for confirmation instead of closing, the same as
				// onBackPressed.
				exitDialog.show();
			}

		});

		// findViewById
		skipButton = findViewById(R.id.tv_skip);
		backUpButton = findViewById(R.id.tv_next);

		// setOnClickListener
		skipButton.setOnClickListener(this);
		backUpButton.setOnClickListener(this);

		// 温馨提示对话框
		DialogEntity dialogEntity = new DialogEntity(
				getResources().getString(R.string.warm_tips_text),
				getResources().getString(R.string.is_exit_message_quick_text),
				getResources().getString(R.string.dialog_cancel_text),
				getResources().getString(R.string.dialog_exit_text),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						LogUtils.log(activityName + " -- " + "来源是mian 点击返回按钮");

						// Source decides where confirming exit leads: 0 and 1 go to the main
						// screen, 4 finishes this screen, and any other value leaves this screen
						// open.
						switch (source) {

							case 0:
							case 1:

								Intent intent = new Intent(CreateFILT3WalletSuccessActivity.this, MainActivity.class);
								// Clearing the task removes the whole creation flow from the back
								// stack, so back from MainActivity cannot return here.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("_walletInfo", walletInfo);
								intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
								intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
								intent.putExtra("_pageType", 1);
								startActivity(intent);

								// The new wallet becomes current both in WalletApplication and
								// through CurrentWalletSharedPreferences.
								WalletApplication.setCurrentWallet(walletInfo);

								CurrentWalletSharedPreferences.getInstance(CreateFILT3WalletSuccessActivity.this).changeCurrentWallet(walletInfo);

								break;
							case 4:
								finish();
								break;
							default:
								break;
						}

					}
				}
		);
		// 退出确认对话框
		exitDialog = new ConfirmDialog(CreateFILT3WalletSuccessActivity.this, dialogEntity);

	}

	@Override
	public void onBackPressed() {
		// System back also goes through the dialog, so one press never leaves the screen.
		exitDialog.show();
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();
		switch (resId) {
			case R.id.tv_skip:
				exitDialog.show();
				break;
			case R.id.tv_next:
				// 跳转到备份私钥页面
				if (canClick) {
					canClick = false;
					Intent intent = new Intent(CreateFILT3WalletSuccessActivity.this, Filt3BackUpPrivateKeyActivity.class);
					intent.putExtra("_t3_privatekey", privateKey);
					// Page type 1 makes the backup screen's back arrow and back key show its exit
					// dialog instead of just closing.
					intent.putExtra("_pageType", 1);
					intent.putExtra("_walletInfo", walletInfo);
					intent.putExtra("_source", source);
					startActivity(intent);
					// Finishing here means back from the backup screen does not return to this
					// success screen.
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filet3_wallet_success);

		// 禁用ActionBar图标按钮点击
		actionIcon.setOnClickListener(null);

	}

	@Override
	public void onStart() {
		super.onStart();
		canClick = true;
	}
}
