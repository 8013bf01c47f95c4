/*
 * Shared dialog click listener that does nothing, so a button given it only dismisses the dialog.
 */
package app.ui.base;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // no-op
    }
}
