/*
 * Shows an error message passed in: getDataFromIntent copies the "_errContent" string extra into
 * errContent, and initView writes that field into the tv_content view of the activity_error
 * layout.
 */
package com.sysanor.tjwallet.activity.error;

import android.os.Bundle;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;

public class ErrorActivity extends BasicConnectShowActivity {

    private TextView tv_content;
    private String errContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_content = findViewById(R.id.tv_content);
        // Shows whatever errContent holds at this moment, so the text appears only if
        // getDataFromIntent ran before initView.
        tv_content.setText(errContent);
    }


    @Override
    protected void getDataFromIntent() {
        super.getDataFromIntent();
        errContent = getIntent().getStringExtra("_errContent");
    }

}
