package com.idis.android.rasmobile.live;

import android.os.Bundle;
import android.widget.ListView;

import app.alarmout.AlarmOutAdapter;
import app.ui.base.BaseActivity;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.redx.control.RjControlWatch;
import com.idis.android.redx.rp.RpStruct;
import com.idis.android.redx.rp.RpType.RDisconnectReason;

import java.util.ArrayList;

/**
 * Stand-in for the live video screen (the video renderer is not rebuilt here): its title and the
 * device's alarm outputs. Closing it returns LOGOUT; going to the background closes it with
 * APP_BACKGROUNDED_ON_LIVE, so the list screen opens it again.
 */
public final class LiveActivity extends BaseActivity {
    private static final int CONTROLLER_INDEX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemedContentView(R.layout.activity_live, true);
        setResult(RDisconnectReason.RDISCONNECT_REASON_LOGOUT.getNumber());

        // The beep is the first row, alarmId -1.
        ArrayList<RpStruct.AlarmDevice> outputs = new ArrayList<>();
        outputs.add(new RpStruct.AlarmDevice(getString(R.string.RS_BEEP), -1, ""));
        outputs.addAll(RjControlWatch.getInstance().getAlarmDevices(CONTROLLER_INDEX));
        ListView list = findViewById(R.id.liveAlarmOutList);
        list.setAdapter(new AlarmOutAdapter(this, CONTROLLER_INDEX, "", outputs));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing() && !isChangingConfigurations()) {
            setResult(RDisconnectReason.RDISCONNECT_REASON_APP_BACKGROUNDED_ON_LIVE.getNumber());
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
