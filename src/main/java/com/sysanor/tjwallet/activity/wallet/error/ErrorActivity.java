/*
 * Shows an error message that the launching screen passes in: initData reads the "_errContent"
 * string extra into a field, and initViews puts that field into the error text view.
 */
package com.sysanor.tjwallet.activity.wallet.error;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;

public class ErrorActivity extends BasicConnectShowActivity {

    public String _errContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra leaves _errContent null, and initViews passes it to the text view as it
        // is.
        _errContent = intent.getStringExtra("_errContent");
    }

    @Override
    public void initViews() {
        TextView textView = findViewById(R.id.errorContentText);
        textView.setText(_errContent);
    }
}
