package com.idis.android.rasmobile.play;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.redx.rp.RpType.RDisconnectReason;

/**
 * Stand-in for the playback screen (the video renderer is not rebuilt here). Closing it returns
 * LOGOUT; going to the background closes it with APP_BACKGROUNDED_ON_PLAY, so the list screen
 * opens it again.
 */
public final class PlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemedContentView(R.layout.activity_play, true);
        setResult(RDisconnectReason.RDISCONNECT_REASON_LOGOUT.getNumber());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing() && !isChangingConfigurations()) {
            setResult(RDisconnectReason.RDISCONNECT_REASON_APP_BACKGROUNDED_ON_PLAY.getNumber());
            finish();
        }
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
