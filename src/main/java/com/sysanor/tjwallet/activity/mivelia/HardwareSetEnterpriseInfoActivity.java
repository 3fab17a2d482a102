/*
 * Collects the settings for an enterprise wallet: a name, how many pieces to split into (3 or 5),
 * and how many pieces are needed to restore. These are kept in an EnterpriseInfoEntity. The split
 * toggle calls setSelected, which flips the count and swaps combinationsList for the matching
 * resource array. The select dialog shows that array, and the chosen entry is parsed into the
 * restore count. tv_next checks the name and sends the entity to HardwareEnterpriseInitActivity
 * under "_enterpriseInfoEntity". The defaults are a 3-piece split with 2 pieces needed.
 */
package com.sysanor.tjwallet.activity.mivelia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.adapter.basic.OnItemClickListener;
import com.sysanor.tjwallet.dialog.SelectDialog;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * @desc   : 设置企业钱包的组合清单
 */
public class HardwareSetEnterpriseInfoActivity extends BasicConnectShowActivity implements View.OnClickListener {

    private TextView tv_combinations_3, tv_combinations_5, tv_next, tv_authorization;
    private LinearLayout ll_authorization;
    private EditText edt_wallet_name;
    /**
     * Holds the choices shown in the select dialog; each entry must parse as an int, because the
     * item listener calls Integer.parseInt on it.
     */
    private String[] combinationsList;
    // dialog
    private SelectDialog selectDialog;
    private EnterpriseInfoEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_enterprise_info);

        // Removes any click handler from the inherited connect icon, so tapping it does nothing on
        // this screen.
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        super.initView();
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.set_enterprise_wallet_info));
        ViewCommonUtils.buildBackImageView(HardwareSetEnterpriseInfoActivity.this, mActionBar);

        tv_combinations_3 = (TextView) findViewById(R.id.tv_combinations_3);
        tv_combinations_5 = (TextView) findViewById(R.id.tv_combinations_5);
        ll_authorization = (LinearLayout) findViewById(R.id.ll_authorization);
        tv_next = (TextView) findViewById(R.id.tv_next);
        edt_wallet_name = (EditText) findViewById(R.id.edt_wallet_name);
        tv_authorization = (TextView) findViewById(R.id.tv_authorization);

        tv_combinations_3.setOnClickListener(this);
        tv_combinations_5.setOnClickListener(this);
        ll_authorization.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // The entity starts at a 3-piece split and 2 needed, matching the 3-piece array loaded
        // next.
        entity = new EnterpriseInfoEntity();
        combinationsList = getResources().getStringArray(R.array.array_combinations_3);
        entity.setSplitPiecesCount(3);
        entity.setRestorePiecesNeed(2);


        edt_wallet_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button background changes; tv_next stays clickable, and the empty-name
                // check at click time is what stops progress.
                if (!s.toString().equals(""))
                    tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                else
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private OnItemClickListener selectItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object entity) {
            // position indexes the current combinationsList, which is the same array the dialog
            // was built from. For example, an entry "3" sets the restore count to 3.
            tv_authorization.setText(combinationsList[position]);
            HardwareSetEnterpriseInfoActivity.this.entity.setRestorePiecesNeed(Integer.parseInt(combinationsList[position]));
            selectDialog.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons go to setSelected, which flips between 3 and 5 based on the current
            // count, not on which button was tapped.
            case R.id.tv_combinations_3:
            case R.id.tv_combinations_5:
                setSelected();
                break;
            case R.id.ll_authorization:
                //展示弹出框
                selectDialog = new SelectDialog(this, R.style.Wallet_Manager_Dialog, combinationsList, getResources().getString(R.string.enterprise_wallet_info_select_amount), selectItemListener);
                selectDialog.show();
                break;
            case R.id.tv_next:
                //获取输入的名字
                String walletName = ViewCommonUtils.getEdtString(edt_wallet_name);
                // The empty check runs on the text after replaceEnterAndSpace, not on the raw
                // input.
                walletName = CommonUtils.replaceEnterAndSpace(walletName);
                if (walletName.equals("")) {
                    showToast(R.string.wallet_name_isempty);
                    return;
                }
                entity.setEnterpriseName(walletName);
                Intent intent = new Intent(HardwareSetEnterpriseInfoActivity.this, HardwareEnterpriseInitActivity.class);
                intent.putExtra("_enterpriseInfoEntity", entity);
                startActivity(intent);
                break;
        }
    }

    /**
     * 重置状态
     */
    private void setSelected() {
        // Any count other than 3 or 5 matches no case and changes nothing.
        switch (entity.getSplitPiecesCount()) {
            case 3:
                tv_combinations_3.setTextColor(getResources().getColor(R.color.textMajor));
                tv_combinations_3.setBackgroundResource(R.drawable.combinations_left_normal);
                tv_combinations_5.setTextColor(0xFFFFFFFF);
                tv_combinations_5.setBackgroundResource(R.drawable.combinations_right_selected);
                // The restore count is not reset when moving to 5, so the earlier choice (2 or 3)
                // carries over, and tv_authorization keeps showing it.
                combinationsList = getResources().getStringArray(R.array.array_combinations_5);
                entity.setSplitPiecesCount(5);
                break;
            case 5:
                tv_combinations_3.setTextColor(0xFFFFFFFF);
                tv_combinations_3.setBackgroundResource(R.drawable.combinations_left_selected);
                tv_combinations_5.setTextColor(getResources().getColor(R.color.textMajor));
                tv_combinations_5.setBackgroundResource(R.drawable.combinations_right_normal);
                combinationsList = getResources().getStringArray(R.array.array_combinations_3);
                entity.setSplitPiecesCount(3);
                // Go back to the default required count so it never exceeds the 3-piece split.
                entity.setRestorePiecesNeed(2);
                tv_authorization.setText(String.valueOf(2));
                break;
        }
    }
}
