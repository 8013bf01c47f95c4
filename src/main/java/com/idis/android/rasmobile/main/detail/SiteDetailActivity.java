/*
 * Shows one stored site, chosen by the EXTRA_SITE_ID extra, and turns its push on or off. A tap on
 * the switch starts a request instead of changing the stored state. togglePush turns the progress
 * overlay on and chooses the route: service sites (type 900) go through PushRegistrar on the
 * device, and the others go through the push server's add or delete call. Whether to register or
 * unregister follows target.pushEnabled. The activity passes itself to the push callbacks and the
 * rename listener, and reloadSite, setProgress and updatePushUi are public.
 */
package com.idis.android.rasmobile.main.detail;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.api.PushApi;
import app.api.PushCallback;
import app.data.remote.RemoteConfig;
import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;
import app.detail.push.PushOffCallback;
import app.detail.push.PushOffResponseListener;
import app.detail.push.PushOnCallback;
import app.detail.push.PushOnResponseListener;
import app.detail.push.PushRegistrar;
import app.detail.push.SiteNameConfirmListener;
import app.main.shared.core.data.settings.DeviceFeatures;
import app.ui.base.BaseActivity;
import app.ui.base.NoOpDialogListener;

import com.costar.android.starnetmobileplus.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.idis.android.rasmobile.data.push.PushRequestData;

import kotlin.jvm.internal.Ref;

/**
 * One site: its name, which the title's dialog renames, and its push switch.
 */
public final class SiteDetailActivity extends BaseActivity {
    public static final String EXTRA_SITE_ID = "siteId";

    /**
     * reloadSite replaces this with the object currently in the stored list.
     */
    public DeviceTarget target;
    private SwitchMaterial pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemedContentView(R.layout.activity_site_detail, true);
        target = storedSite();

        AppCompatTextView title = findView(R.id.detailTitleText);
        title.setText(target.name);
        title.setOnClickListener(view -> showRenameDialog());
        ((AppCompatTextView) findView(R.id.detailAddressText)).setText(target.address);

        // Service sites register push on the device, the others on the push server when the
        // build has push.
        pushSwitch = findView(R.id.detailPushSwitch);
        pushSwitch.setVisibility(target.type == 900 || DeviceFeatures.isPush() ? View.VISIBLE : View.GONE);
        // The switch starts at the stored state.
        updatePushUi(target.pushEnabled);
        pushSwitch.setOnClickListener(view -> togglePush());
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    private DeviceTarget storedSite() {
        // The site is looked up in the repository by id on every call, so it reflects the latest
        // update there.
        return DeviceRepository.instance.find(getIntent().getIntExtra(EXTRA_SITE_ID, -1));
    }

    /**
     * Reads the site again from the stored list before its change goes to the push server, with
     * the progress overlay on until the server answers.
     */
    public void reloadSite() {
        target = storedSite();
        setProgress(true);
    }

    public void setProgress(boolean show) {
        if (show) {
            showBlankLoading();
        } else {
            hideLoading(false);
        }
    }

    public void updatePushUi(boolean enabled) {
        pushSwitch.setChecked(enabled);
    }

    private void showRenameDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_site_name, null);
        ((TextInputEditText) view.findViewById(R.id.dialogInputText)).setText(target.name);
        // The holder lets the OK listener, which is built before the dialog exists, reach the
        // dialog once create has returned.
        Ref.ObjectRef<AlertDialog> dialogHolder = new Ref.ObjectRef<>();
        dialogHolder.element = new MaterialAlertDialogBuilder(this)
                .setView(view)
                .setPositiveButton(R.string.RS_OK, new SiteNameConfirmListener(this, view, dialogHolder))
                .setNegativeButton(R.string.RS_CANCEL, NoOpDialogListener.INSTANCE)
                .create();
        dialogHolder.element.show();
    }

    /**
     * The switch shows the stored state until the reply, which flips it.
     */
    private void togglePush() {
        // A tap toggles the switch before this listener runs, so setting it back to the stored
        // state undoes that flip.
        updatePushUi(target.pushEnabled);
        setProgress(true);
        // Service sites return here, so no request is also sent to the push server.
        if (target.type == 900) {
            if (target.pushEnabled) {
                PushRegistrar.unregister(target, new PushOffCallback(this));
            } else {
                PushRegistrar.register(target, new PushOnCallback(this));
            }
            return;
        }
        // Add and delete send the same body: phone id, platform, push token, site id as text and
        // site name. For example, site id 7 gives siteId "7".
        PushRequestData.EditPushDevice request = new PushRequestData.EditPushDevice(DeviceFeatures.getId(),
                "ANDROID", RemoteConfig.pushKey.getToken(), String.valueOf(target.id), target.name);
        // pushEnabled true means a registration exists, so the tap removes it.
        if (target.pushEnabled) {
            PushApi.service.deletePushDevice(request).enqueue(new PushCallback(new PushOffResponseListener(this)));
        } else {
            PushApi.service.addPushDevice(request).enqueue(new PushCallback(new PushOnResponseListener(this)));
        }
    }

    @Override
    public void onBackNavigation() {
        finish();
    }

    @Override
    public void onCancelLoading() {
        // the overlay has no cancel button here: a push request runs until its reply
    }
}
