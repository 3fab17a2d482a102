/*
 * Concrete base over BasicAppActivity that adds nothing but an empty initViews.
 */
package com.sysanor.tjwallet.activity.basic;

import android.os.Bundle;

public class BasicNftActivity extends BasicAppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {

    }
}
