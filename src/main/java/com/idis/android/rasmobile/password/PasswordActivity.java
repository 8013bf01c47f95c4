/*
 * Blocks use of the app until the stored lock password is typed, and works with App's
 * lockSuspended flag.
 */
package com.idis.android.rasmobile.password;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import app.main.shared.core.data.lock.LockConfig;
import app.ui.base.BaseActivity;

import com.costar.android.starnetmobileplus.R;
import com.google.android.material.textfield.TextInputEditText;
import com.idis.android.rasmobile.util.App;

/**
 * Asks for the app's lock password. Only the right one closes it, with RESULT_OK; back leaves the
 * app instead.
 */
public final class PasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at once, so no other screen opens a second password screen while this one shows. It
        // is cleared only after a correct entry.
        App.lockSuspended = true;
        setThemedContentView(R.layout.activity_password, true);
        final TextInputEditText input = findViewById(R.id.passwordEditText);
        findViewById(R.id.passwordOkButton).setOnClickListener(view -> {
            String password = String.valueOf(input.getText());
            // An empty entry is always rejected, even when the stored password is empty. A wrong
            // entry clears the field and shows a toast.
            if (password.isEmpty() || !password.equals(LockConfig.current.password)) {
                input.setText("");
                Toast.makeText(this, R.string.RS_WRONG_PASSWORD, Toast.LENGTH_SHORT).show();
                return;
            }
            App.lockSuspended = false;
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onBackNavigation() {
        // Sends the whole task to the background instead of finishing, so the lock screen is not
        // dismissed.
        moveTaskToBack(true);
    }

    @Override
    public void onCancelLoading() {
        // nothing loads on this screen
    }
}
