/*
 * Handles the confirm button of the site rename dialog. It reads the typed name and does nothing
 * when it equals the current name. If another stored site already uses the name, it shows a toast
 * and reopens the dialog kept in dialogHolder. Otherwise it saves the name and updates the screen
 * title. When push is supported, push is on and the site type is not 900, it also sends the new
 * name to the push server. That reply only clears the busy indicator.
 */
package app.detail.push;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.costar.android.starnetmobileplus.R;
import com.google.android.material.textfield.TextInputEditText;
import com.idis.android.rasmobile.data.push.PushRequestData;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;

import app.api.PushApi;
import app.api.PushCallback;
import app.api.PushService;
import app.main.shared.core.data.settings.DeviceFeatures;
import app.data.remote.RemoteConfig;
import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SiteNameConfirmListener implements DialogInterface.OnClickListener {
    public final SiteDetailActivity activity;
    public final View view;
    public final Ref.ObjectRef<AlertDialog> dialogHolder;

    public SiteNameConfirmListener(SiteDetailActivity activity, View view, Ref.ObjectRef<AlertDialog> dialogHolder) {
        this.activity = activity;
        this.view = view;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // String.valueOf turns a null editor text into the four-letter string "null" rather than
        // throwing.
        String name = String.valueOf(view.<TextInputEditText>findViewById(R.id.dialogInputText).getText());
        DeviceTarget deviceTarget = activity.target;
        // Name unchanged: nothing to save
        if (Intrinsics.areEqual(name, deviceTarget.name)) {
            return;
        }
        // Because the equality test above returns first, the site's own current name never reaches
        // this check and cannot count as a duplicate of itself.
        if (DeviceRepository.instance.containsName(name)) {
            Toast.makeText(activity, R.string.RS_SAVE_ERROR_DUPLICATESITENAME, Toast.LENGTH_SHORT).show();
            // Show the dialog again shortly after the error toast
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // An AlertDialog button click dismisses the dialog, so show brings it back for
                    // another try. The holder is read when the runnable fires, 100 ms later, so it
                    // must hold the dialog by then.
                    dialogHolder.element.show();
                }
            }, 100);
        } else {
            deviceTarget = activity.target;
            deviceTarget.name = name;
            DeviceRepository.instance.update(deviceTarget);
            DeviceRepository.instance.flush();
            AppCompatTextView detailTitleText = activity.findView(R.id.detailTitleText);
            detailTitleText.setText(activity.target.name);
            if (DeviceFeatures.isPush()) {
                DeviceTarget target = activity.target;
                if (target.pushEnabled && target.type != 900) {
                    // activity.target is read again after reloadSite, so the request takes its id
                    // from the object reloadSite leaves in place.
                    activity.reloadSite();
                    deviceTarget = activity.target;
                    // The reply is not inspected. Success and failure alike only hide the progress
                    // indicator.
                    PushApi.PushResponseListener pushListener = new PushApi.PushResponseListener() {
                        @Override
                        public void onPushResponse(boolean success, int resultCode, String detail, String notiId) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    activity.setProgress(false);
                                }
                            });
                        }
                    };
                    // Carries the device id, the fixed platform label "ANDROID", the current token
                    // from RemoteConfig, the site id as text and the new name.
                    PushRequestData.EditPushDevice requestData = new PushRequestData.EditPushDevice(
                            DeviceFeatures.getId(), "ANDROID", RemoteConfig.pushKey.getToken(),
                            String.valueOf(deviceTarget.id), name);
                    PushService service = PushApi.service;
                    // With no service the edit request is skipped, while the name is still saved
                    // locally.
                    if (service != null) {
                        service.editPushDevice(requestData).enqueue(new PushCallback(pushListener));
                    }
                }
            }
        }
    }
}
