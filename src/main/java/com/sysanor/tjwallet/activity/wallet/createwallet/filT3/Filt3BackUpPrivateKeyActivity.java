/*
 * Shows the FIL T3 private key passed in the intent, lets the user copy it, and moves on to
 * Filt3PrivateKeyVerificationActivity with the same wallet, source, page type and key. Back
 * handling depends on two intent values. Source 2 or page type 2 closes the screen directly;
 * otherwise an exit confirmation dialog appears. The dialog's confirm action matches the success
 * screen's: source 0 or 1 goes to the main screen with the wallet made current, and source 4
 * finishes.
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
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import wallet.dialog.ConfirmDialog;

/**
 * 备份T3私钥页
 *
 */
public class Filt3BackUpPrivateKeyActivity extends BasicConnectShowActivity implements View.OnClickListener {

	/**
	 * 私钥
	 */
	public TextView privateKeyText;

	/**
	 * 复制按钮
	 */
	public TextView copyButton;

	/**
	 * 下一步按钮
	 */
	public TextView nextButton;

	/**
	 * 来源
	 */
	public int source;

	/**
	 * 私钥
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
	 * 页面类型
	 */
	public int pageType;

	@Override
	public void initViews() {

		walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
		source = getIntent().getIntExtra("_source", -1);
		privateKey = getIntent().getStringExtra("_t3_privatekey");
		// The creation success screen sends page type 1; a missing extra gives -1.
		pageType = getIntent().getIntExtra("_pageType", -1);

		// ActionBar
		actionBarView.setVisibility(View.VISIBLE);
		actionBarView.setActionTitle(getResources().getString(R.string.fil_backup_private_key));
		ViewCommonUtils.buildBackImageView(Filt3BackUpPrivateKeyActivity.this, actionBarView, new View.OnClickListener() {

			@Override
			public void onClick(View istView) {

				// Source 2 closes directly, before page type is considered.
				if (source == 2) {
					activity.finish();
				} else {
					// Only page types 1 and 2 are handled here. Any other value, including -1,
					// makes the back arrow do nothing, whereas onBackPressed shows the dialog for
					// those values.
					switch (pageType) {
						case 1:
							exitDialog.show();
							break;
						case 2:
							activity.finish();
							break;
					}
				}
			}

		});

		// 温馨提示对话框
		DialogEntity dialogEntity = new DialogEntity(
				getResources().getString(R.string.warm_tips_text),
				getResources().getString(R.string.is_exit_message_quick_text),
				getResources().getString(R.string.dialog_cancel_text),
				getResources().getString(R.string.dialog_exit_text),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						switch (source) {
							case 0:
							case 1:
								Intent intent = new Intent(Filt3BackUpPrivateKeyActivity.this, MainActivity.class);
								intent.putExtra("_walletInfo", walletInfo);
								intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
								intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
								intent.putExtra("_pageType", 1);
								// Clearing the task drops the creation and backup screens, so back
								// from MainActivity cannot return to them.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);

								// The wallet becomes current both in WalletApplication and through
								// CurrentWalletSharedPreferences.
								WalletApplication.setCurrentWallet(walletInfo);

								CurrentWalletSharedPreferences.getInstance(Filt3BackUpPrivateKeyActivity.this).changeCurrentWallet(walletInfo);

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
		exitDialog = new ConfirmDialog(Filt3BackUpPrivateKeyActivity.this, dialogEntity);

		// findViewById
		privateKeyText = findViewById(R.id.tv_t3_private_key);
		copyButton = findViewById(R.id.tv_copy);
		nextButton = findViewById(R.id.tv_next);

		// 设置私钥
		privateKeyText.setText(privateKey);

		// setOnClickListener
		copyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {

		if (source == 2) {
			activity.finish();
		} else {

			// For example, source 1 with page type 2 finishes at once, while source 1 with page
			// type 1 or -1 shows the exit dialog.
			if (pageType == 2) {
				activity.finish();
			} else {
				exitDialog.show();
			}
		}

	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();

		switch (resId) {
			case R.id.tv_copy:
				// Copies the same key string that is shown in privateKeyText.
				CommonUtils.copyContent(Filt3BackUpPrivateKeyActivity.this, privateKey);
				break;
			case R.id.tv_next:
				Intent intent = new Intent(Filt3BackUpPrivateKeyActivity.this, Filt3PrivateKeyVerificationActivity.class);
				intent.putExtra("_walletInfo", walletInfo);
				intent.putExtra("_source", source);
				intent.putExtra("_pageType", pageType);
				intent.putExtra("_t3_privatekey", privateKey);
				startActivity(intent);
				// Only source 4 finishes here; for other sources this screen stays under the
				// verification screen, so back returns to it.
				if (source == 4) {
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

		setContentView(R.layout.activity_back_up_t3_private_key);

		// 禁用ActionBar图标按钮点击
		actionIcon.setOnClickListener(null);


	}
}
