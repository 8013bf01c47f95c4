/*
 * Reacts to a numeric disconnect code. A disconnect caused by backgrounding the app on the live or
 * playback screen reopens that screen, and a logout ends silently. Any other code, whether the
 * enum knows it or not, is reported in a dialog with an OK button.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.ui.base.NoOpDialogListener;

import com.costar.android.starnetmobileplus.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.idis.android.rasmobile.live.LiveActivity;
import com.idis.android.rasmobile.play.PlayActivity;
import com.idis.android.redx.rp.RpType.RDisconnectReason;

public final class DisconnectHelper {
    public static final void handleDisconnect(final Activity activity, final Context context, int disconnectReason) {
        // forNumber returns null for a code the enum does not define, and that null falls through
        // every check below to the dialog.
        RDisconnectReason reason = RDisconnectReason.forNumber(disconnectReason);

        if ((reason == RDisconnectReason.RDISCONNECT_REASON_APP_BACKGROUNDED_ON_LIVE)
                || (reason == RDisconnectReason.RDISCONNECT_REASON_APP_BACKGROUNDED_ON_PLAY)) {
            if (reason == RDisconnectReason.RDISCONNECT_REASON_APP_BACKGROUNDED_ON_LIVE) {
                Intent intent = new Intent(context, LiveActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing instance of the screen to the
                // front, finishing activities above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The result returns to activity under request code 100 for live and 110 for
                // playback.
                activity.startActivityForResult(intent, 100);

            }

            if (reason == RDisconnectReason.RDISCONNECT_REASON_APP_BACKGROUNDED_ON_PLAY) {
                Intent intent = new Intent(context, PlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(intent, 110);
            }

            return;
        }

        // A logout ends here with no dialog.
        if (reason == RDisconnectReason.RDISCONNECT_REASON_LOGOUT) {
            return;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // The title is the reason text followed by its numeric code in parentheses, for example
        // "text (7)". A code this enum does not know gets the generic text.
        String title = String.format("%s (%d)", reason == null ? context.getString(R.string.RS_DISCONNECTED) : DateTimeUtils.disconnectReasonText(context, reason), disconnectReason);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.RS_OK, NoOpDialogListener.INSTANCE);
        builder.show();
    }
}
