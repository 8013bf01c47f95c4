/*
 * Drives the two-page site add screen under Robolectric through typed text and clicks. It checks
 * what the screen stores, the shared device item it edits, and the Next button and field errors it
 * shows. The helpers act on the activity held in a, and target() reads the static DeviceItem the
 * screen edits.
 */
package app.siteadd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;
import app.main.shared.core.data.device.DeviceItem;

import com.costar.android.starnetmobileplus.R;
import com.google.android.material.textfield.TextInputLayout;
import com.idis.android.rasmobile.main.list.MainActivity;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SiteAddActivityTest {
    SiteAddActivity a;

    void type(int id, String text) {
        EditText e = a.findViewById(id);
        // Focuses the field first, as happens when a user types into it.
        e.requestFocus();
        e.setText(text);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Runs queued main-looper work, so anything the click posted is done before the asserts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int next() {
        return a.findViewById(R.id.siteAddViewNextButton).getVisibility();
    }

    String error(int id) {
        return String.valueOf(((TextInputLayout) a.findViewById(id)).getError());
    }

    DeviceItem target() {
        return app.main.shared.core.data.device.DeviceRepository.target;
    }

    @Test
    public void siteAddedThroughBothPagesAppearsInList() {
        // Left at 900 on purpose: the stored site is expected with type 3 and port 8016, which
        // shows the add screen resets this value.
        target().connectionType = 900;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.mainAddButton).performClick();
        // Starts the add screen from the intent that the main screen's add button actually fired.
        a = Robolectric.buildActivity(SiteAddActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        type(R.id.siteAddAddressEditText, "cam.example");
        click(R.id.siteAddViewNextButton);
        type(R.id.siteAddIdEditText, "admin");
        type(R.id.siteAddPasswordEditText, "pw");
        click(R.id.siteAddViewNextButton);

        assertTrue(a.isFinishing());
        // A new repository reads from storage, which shows the site was written out and not only
        // kept in memory.
        DeviceTarget s = new DeviceRepository().getSites().get(0);
        assertEquals("cam.example 8016 3 admin pw",
                s.address + " " + s.port + " " + s.type + " " + s.loginId + " " + s.password);
        // Pausing and resuming runs onResume, which reloads the list with the new site.
        main.pause().resume();
        idle();
        RecyclerView list = main.get().findViewById(R.id.mainSiteList);
        assertEquals("cam.example",
                ((TextView) list.getChildAt(0).findViewById(R.id.siteTitle)).getText().toString());
    }

    @Test
    public void inexBoxSetsPortAndTypeWithZoneLabel() {
        TimeZone zone = TimeZone.getDefault();
        // The Seoul zone at creation makes the service box appear with a Korean label. The old
        // zone is restored in finally so later tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            a = Robolectric.buildActivity(SiteAddActivity.class).setup().get();
        } finally {
            TimeZone.setDefault(zone);
        }
        CheckBox box = a.findViewById(R.id.siteAddiNEXCheckBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("서비스 연결", box.getText().toString());

        click(R.id.siteAddiNEXCheckBox);
        type(R.id.siteAddPortEditText, "9100");
        // While ticked, a typed port goes to both port and inexPort and the type becomes 900.
        // Unticking restores 8016, 8200 and 3 and puts 8016 back in the field.
        assertEquals("9100 9100 900", target().port + " " + target().inexPort + " " + target().connectionType);
        click(R.id.siteAddiNEXCheckBox);
        assertEquals("8016 8200 3", target().port + " " + target().inexPort + " " + target().connectionType);
        assertEquals("8016", ((EditText) a.findViewById(R.id.siteAddPortEditText)).getText().toString());
    }

    @Test
    public void emptyAddressPortOrIdHidesNextWithError() {
        a = Robolectric.buildActivity(SiteAddActivity.class).setup().get();
        type(R.id.siteAddAddressEditText, "x");
        // Next shows only while the current page's required field has text. Clearing the field
        // hides Next and sets that field's error text.
        assertEquals(View.VISIBLE, next());
        type(R.id.siteAddAddressEditText, "");
        assertEquals(View.INVISIBLE, next());
        assertEquals(a.getString(R.string.RS_NO_INPUT_SITE_ADDRESS), error(R.id.siteAddAddressInputLayout));
        type(R.id.siteAddPortEditText, "");
        // An empty port sets its own error.
        assertEquals(a.getString(R.string.RS_SCAN_ERROR_PORT_INPUT), error(R.id.siteAddPortInputLayout));

        // performClick fires even on an invisible button, so the screen moves to the second page
        // even though the address is empty.
        click(R.id.siteAddViewNextButton);
        type(R.id.siteAddIdEditText, "u");
        assertEquals(View.VISIBLE, next());
        type(R.id.siteAddIdEditText, "");
        assertEquals(View.INVISIBLE, next());
        assertEquals(a.getString(R.string.RS_AUTH_ERROR_ID_INPUT), error(R.id.siteAddIdInputLayout));
    }
}
