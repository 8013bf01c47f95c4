package com.idis.android.rasmobile.main.inex;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.costar.android.starnetmobileplus.R;

/**
 * Stand-in for the service connection screen (its video view is not rebuilt here): it shows its
 * title and closes on back.
 */
public final class INEXServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemedContentView(R.layout.activity_inex, true);
    }

    @Override
    public void onBackNavigation() {
        finish();
    }

    @Override
    public void onCancelLoading() {
        // nothing loads on this screen
    }
}
