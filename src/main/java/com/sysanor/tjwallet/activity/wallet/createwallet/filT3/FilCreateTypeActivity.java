/*
 * Lets the user pick one of two FIL options for a wallet operation chosen earlier, then opens the
 * matching create or import screen. The createType extra picks the target: 3 opens wallet
 * creation, 2 opens private key import and 4 opens mnemonic import. For creation and private key
 * import, the tapped row is passed on as "_fil_create_type", 0 for the first row and 1 for the
 * second. Mnemonic import works only from the first row; the second row shows a toast. When source
 * is 4, this screen finishes after navigating.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet.filT3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.wallet.model.coin.ChainType;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByMnemonicActivity;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByPrivateKeyActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * FIL 选择类型
 *
 */
public class FilCreateTypeActivity extends BasicConnectShowActivity implements View.OnClickListener {
	/**
	 * 第一选项
	 */
	public RelativeLayout firstOption;

	/**
	 * 第二选项
	 */
	public RelativeLayout secondOption;

	/**
	 * 链类型
	 */
	public ChainType chainType;

	/**
	 * 来源
	 */
	public int source;

	/**
	 * 2 导入私钥  3 创建  4 导入助记词
	 */
	public int createType;

	@Override
	public void initViews() {

		// 获取参数
		chainType = (ChainType) getIntent().getSerializableExtra("_chainType");
		source = getIntent().getIntExtra("_source", -1);
		// Missing extras give -1; a createType of -1 matches no branch, so tapping either row
		// opens nothing.
		createType = getIntent().getIntExtra("_createType", -1);

		// ActionBar
		actionBarView.setVisibility(View.VISIBLE);
		actionBarView.setActionTitle(getResources().getString(R.string.choose_fil_tips_text));
		// Uses the default back arrow, so leaving this screen needs no confirmation.
		ViewCommonUtils.buildBackImageView(FilCreateTypeActivity.this, actionBarView);

		// findViewById
		firstOption = findViewById(R.id.rl_header_1);
		secondOption = findViewById(R.id.rl_header_2);

		// setOnClickListener
		firstOption.setOnClickListener(this);
		secondOption.setOnClickListener(this);

	}

	/**
	 * Resource ids used as switch case labels trigger a lint warning, which is suppressed here.
	 */
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View view) {
		Intent intent;
		int resId = view.getId();
		switch (resId) {
			case R.id.rl_header_1:
				if (createType == 3) {
					// 创建钱包
					intent = new Intent(FilCreateTypeActivity.this, CreateWalletStepOneActivity.class);
					intent.putExtra("_chainType", chainType);
					intent.putExtra("_source", source);
					// For creation and private key import, this value is the only difference
					// between the two rows: 0 here, 1 under the second row.
					intent.putExtra("_fil_create_type", 0);
					intent.putExtra("_addSource", 0);
					startActivity(intent);
				} else if (createType == 2) {
					// 导入私钥
					intent = new Intent(FilCreateTypeActivity.this, ImportWalletByPrivateKeyActivity.class);
					intent.putExtra("_chainType", chainType);
					intent.putExtra("_source", source);
					intent.putExtra("_fil_create_type", 0);
					startActivity(intent);
				} else if (createType == 4) {
					// 导入助记词
					intent = new Intent(FilCreateTypeActivity.this, ImportWalletByMnemonicActivity.class);
					intent.putExtra("_chainType", chainType);
					intent.putExtra("_source", source);
					// Mnemonic import is sent no "_fil_create_type".
					startActivity(intent);
				}
				// This check runs after every createType branch, even one that started nothing, so
				// with source 4 and createType -1 the first row simply closes this screen.
				if (source == 4) {
					finish();
				}
				break;
			case R.id.rl_header_2:
				if (createType == 3) {
					// 创建钱包
					intent = new Intent(FilCreateTypeActivity.this, CreateWalletStepOneActivity.class);
					intent.putExtra("_chainType", chainType);
					intent.putExtra("_source", source);
					intent.putExtra("_fil_create_type", 1);
					intent.putExtra("_addSource", 0);
					startActivity(intent);
					// Under the second row, finishing happens only where a screen was started, so
					// the mnemonic case with source 4 stays open after its toast.
					if (source == 4) {
						finish();
					}
				} else if (createType == 2) {
					// 导入私钥
					intent = new Intent(FilCreateTypeActivity.this, ImportWalletByPrivateKeyActivity.class);
					intent.putExtra("_chainType", chainType);
					intent.putExtra("_source", source);
					intent.putExtra("_fil_create_type", 1);
					startActivity(intent);
					if (source == 4) {
						finish();
					}
				} else if (createType == 4) {
					// Mnemonic import offers only the first row; this row shows a toast and opens
					// nothing.
					showResToast(R.string.unsupport_bls_text);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fil_create_type);

		// 禁用ActionBar图标按钮点击
		actionIcon.setOnClickListener(null);
	}
}
