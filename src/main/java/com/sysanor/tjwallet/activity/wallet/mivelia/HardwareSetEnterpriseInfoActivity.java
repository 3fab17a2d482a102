/*
 * Collects an enterprise name and a split-and-restore setting, stores them in an
 * EnterpriseInfoEntity, and passes that entity to HardwareEnterpriseInitActivity. The entity
 * starts at 3 pieces with 2 needed to restore, and options holds the restore choices for the
 * current piece count. The split views toggle the count between 3 and 5 and swap options. The
 * restore row opens a PopupDialog over options, and pickerListener writes the chosen value to both
 * the entity and restoreNeedView.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.ui.adapter.OnChildClickListener;
import wallet.dialog.PopupDialog;

public class HardwareSetEnterpriseInfoActivity extends BasicConnectShowActivity implements View.OnClickListener{
    public EnterpriseInfoEntity enterpriseInfo;

    public TextView splitThreeView;
    public TextView splitFiveView;
    public LinearLayout restoreSelectLayout;
    public TextView nextButton;
    public EditText enterpriseNameEdit;
    public TextView restoreNeedView;

    /**
     * Holds the restore-count choices for the current split count and is swapped in onClick.
     * pickerListener parses its entries with Integer.parseInt, so each entry must be a plain
     * number string.
     */
    public String[] options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_hardware_enterprise_one_wallet_activity);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.title_create_hardware_enterprise_info));
        ViewCommonUtils.buildBackImageView(this,actionBarView);

        splitThreeView = findViewById(R.id.enterprise_split_three);
        splitFiveView = findViewById(R.id.enterprise_split_five);
        restoreSelectLayout = findViewById(R.id.restore_select_layout);
        nextButton = findViewById(R.id.enterprise_info_next);
        enterpriseNameEdit = findViewById(R.id.enterprise_name_edit);
        restoreNeedView = findViewById(R.id.restore_need);

        splitThreeView.setOnClickListener(this);
        splitFiveView.setOnClickListener(this);
        restoreSelectLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        enterpriseInfo = new EnterpriseInfoEntity();
        // These defaults pair the first array with 3 pieces and 2 needed. The case 5 branch of the
        // toggle in onClick restores exactly these three values, so the two places must stay in
        // step.
        options = getResources().getStringArray(R.array.evidence_recovery_mode_one);
        enterpriseInfo.setSplitPiecesCount(3);
        enterpriseInfo.setRestorePiecesNeed(2);

        enterpriseNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button background follows the raw text here. The real empty check in
                // onClick runs after CommonUtils.replaceEnterAndSpace, so text that method reduces
                // to empty still lights the button but is refused on click.
                if (!s.toString().equals("")) {
                    nextButton.setBackgroundResource(R.drawable.commonbg20);
                } else {
                    nextButton.setBackgroundResource(R.drawable.uncommonbg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.enterprise_info_next:
                String enterpriseName = ViewCommonUtils.getEdtString(enterpriseNameEdit);
                enterpriseName = CommonUtils.replaceEnterAndSpace(enterpriseName);
                // An empty cleaned name gives a toast and no navigation; the entity gets the name
                // only once it passes.
                if(enterpriseName.equals("")){
                    showResToast(R.string.toast_enterprise_name_empty);
                    return;
                }
                enterpriseInfo.setEnterpriseName(enterpriseName);
                Intent intent = new Intent(this, HardwareEnterpriseInitActivity.class);
                intent.putExtra("_enterpriseInfoEntity",enterpriseInfo);
                startActivity(intent);
                break;
            case R.id.enterprise_split_three:
            case R.id.enterprise_split_five:
                // toggle between 3 and 5 split pieces
                int splitCount = enterpriseInfo.getSplitPiecesCount();
                // Both views run the same toggle, so tapping the one already highlighted also
                // switches, e.g. count 3 becomes 5 whichever view was tapped. Going from 3 to 5
                // keeps the current restore need, while going back to 3 resets it to 2 and updates
                // the label.
                switch (splitCount){
                    case 3:
                        splitThreeView.setTextColor(getResources().getColor(R.color.text_black));
                        splitThreeView.setBackgroundResource(R.drawable.white_left_circular_bf);
                        splitFiveView.setTextColor(Color.WHITE);
                        splitFiveView.setBackgroundResource(R.drawable.blue_right_circular_bf);
                        options = getResources().getStringArray(R.array.evidence_recovery_mode_two);
                        enterpriseInfo.setSplitPiecesCount(5);
                        break;
                    case 5:
                        splitThreeView.setTextColor(Color.WHITE);
                        splitThreeView.setBackgroundResource(R.drawable.blue_left_circular_bf);
                        splitFiveView.setTextColor(getResources().getColor(R.color.text_black));
                        splitFiveView.setBackgroundResource(R.drawable.white_right_circular_bf);
                        options = getResources().getStringArray(R.array.evidence_recovery_mode_one);
                        enterpriseInfo.setSplitPiecesCount(3);
                        enterpriseInfo.setRestorePiecesNeed(2);
                        restoreNeedView.setText(String.valueOf(2));
                        break;
                }
                break;
            case R.id.restore_select_layout:
                // A new dialog is built on each tap from whatever options holds now. It is stored
                // in pickerDialog so pickerListener can dismiss it.
                pickerDialog = new PopupDialog(this, options, getResources().getString(R.string.hardware_import_mode_choose_hint),pickerListener);
                pickerDialog.show();
                break;
            default:
                break;
        }
    }

    public PopupDialog pickerDialog;

    public OnChildClickListener pickerListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View view, int position, Object object) {
            restoreNeedView.setText(options[position]);
            // position indexes options in the order the dialog shows them; e.g. choosing an entry
            // "3" shows 3 and sets restore need to 3.
            enterpriseInfo.setRestorePiecesNeed(Integer.parseInt(options[position]));
            pickerDialog.dismiss();
        }
    };
}
