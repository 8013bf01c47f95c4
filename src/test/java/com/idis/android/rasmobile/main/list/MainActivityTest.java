/*
 * Tests of the site list: order, row appearance, self-guard status, search, favourites and which
 * screen each button opens. storeSite adds a site to the shared DeviceRepository.instance and
 * flushes it. start() builds MainActivity, and v() idles the main looper before it looks up a row
 * view, so pending list updates are laid out first. opens() clears AppState.session.mode before
 * the click, so its checks show that the click itself set saved-site mode and the site's device
 * key.
 */
package com.idis.android.rasmobile.main.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import app.common.StorageHelper;
import app.data.site.*;
import app.main.shared.core.data.state.AppState;
import app.selfguard.SelfGuardManager;
import app.util.ThemeUtils;
import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.live.LiveActivity;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;
import com.idis.android.rasmobile.main.inex.INEXServiceActivity;
import com.idis.android.rasmobile.play.PlayActivity;
import com.idis.android.redx.rp.RpType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The stored object is returned so tests can change fields afterwards; a test that needs those
     * changes saved calls flush again.
     */
    static DeviceTarget storeSite(String name, String address) {
        DeviceTarget site = new DeviceTarget();
        site.name = name;
        site.address = address;
        DeviceRepository.instance.add(site);
        DeviceRepository.instance.flush();
        return site;
    }

    static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.siteTitle)).getText().toString();
    }

    MainActivity a;
    RecyclerView list;

    void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = a.findViewById(R.id.mainSiteList);
    }

    int rows() {
        // Posted adapter updates, for example after the search text changes, must be laid out
        // before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildCount();
    }

    View v(int row, int id) {
        rows();
        return list.getChildAt(row).findViewById(id);
    }

    void is(int vis, int row, int id) {
        assertEquals(vis, v(row, id).getVisibility());
    }

    void icon(int res, int row, int id) {
        // Compares the drawable resource the icon was created from, not the bitmap itself.
        assertEquals(res, shadowOf(((ImageView) v(row, id)).getDrawable()).getCreatedFromResId());
    }

    void status(String text, int attr, int res, int row) {
        TextView t = (TextView) v(row, R.id.siteSelfguardStatusTextView);
        assertEquals(text, t.getText().toString());
        assertEquals(ThemeUtils.INSTANCE.getAttrColor(a, attr), t.getCurrentTextColor());
        icon(res, row, R.id.siteSelfguardButton);
    }

    void textsBeside(int image, int row) {
        // Both text views must start at or right of the image's right edge.
        assertTrue(v(row, R.id.siteTitle).getLeft() >= v(row, image).getRight());
        assertTrue(v(row, R.id.siteAddress).getLeft() >= v(row, image).getRight());
    }

    int search(String text) {
        ((EditText) a.findViewById(R.id.mainSearchEditText)).setText(text);
        return rows();
    }

    void opens(View button, Class<?> screen, int code, DeviceTarget site) {
        AppState.session.mode = AppState.Mode.MODE_NONE;
        button.performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), r.intent.getComponent().getClassName());
        assertEquals(code, r.requestCode);
        assertEquals(AppState.Mode.MODE_SAVED_SITE, AppState.session.mode);
        assertEquals(site.id, AppState.session.deviceKey);
    }

    @Test
    public void startShowsStoredSitesInNameOrder() {
        storeSite("Warehouse", "wh.example");
        storeSite("Office", "office.example");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mainSiteList);

        assertEquals(2, list.getChildCount());
        assertEquals("Office", rowTitle(list, 0));
        assertEquals("Warehouse", rowTitle(list, 1));
    }

    @Test
    public void rowsShowImageFavouriteOrConnect() {
        // The type is changed after the first flush and saved by the flush below.
        storeSite("B", "b").type = 900;
        DeviceTarget s = storeSite("A", "a");
        s.favorite = true;
        DeviceRepository.instance.flush();
        // Only A gets an image, so B must show the placeholder.
        StorageHelper.saveSiteImage(s.id, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // A fresh repository makes the list read from storage, so the rows show persisted values.
        DeviceRepository.instance = new DeviceRepository();
        start();
        assertEquals("a", ((TextView) v(0, R.id.siteAddress)).getText().toString());
        is(View.VISIBLE, 0, R.id.siteImage);
        textsBeside(R.id.siteImage, 0);
        icon(R.drawable.ic_01_list_favorite_on, 0, R.id.siteFavoriteButton);
        is(View.INVISIBLE, 0, R.id.siteiNEXConnectButton);
        is(View.VISIBLE, 1, R.id.siteImagePlaceHolder);
        textsBeside(R.id.siteImagePlaceHolder, 1);
        icon(R.drawable.ic_01_list_favorite_off, 1, R.id.siteFavoriteButton);
        // The type 900 row hides the live and play buttons and shows the iNEX connect button
        // instead.
        is(View.INVISIBLE, 1, R.id.rasButtonLayout);
        is(View.VISIBLE, 1, R.id.siteiNEXConnectButton);
    }

    @Test
    public void iotSitesShowSelfGuardStatus() {
        storeSite("A", "a").iot = true;
        DeviceTarget b = storeSite("B", "b");
        b.iot = true;
        // B is sent a START command before the list opens; A gets none and so reads as unknown.
        SelfGuardManager.instance.sendCommand(b.id, RpType.SelfGuardCommand.SELF_GUARD_COMMAND_START);
        start();
        status("Unknown", R.attr.RC_label05, R.drawable.ic_01_selfsecu_unknown, 0);
        status("Guarding", R.attr.RC_dark, R.drawable.ic_01_selfsecu_on, 1);
    }

    @Test
    public void selfGuardButtonStartsThenStops() {
        storeSite("A", "a").iot = true;
        start();
        v(0, R.id.siteSelfguardButton).performClick();
        status("Guarding", R.attr.RC_dark, R.drawable.ic_01_selfsecu_on, 0);
        assertEquals("Self-guard started.", ShadowToast.getTextOfLatestToast());
        v(0, R.id.siteSelfguardButton).performClick();
        status("Not guarding", R.attr.RC_label05, R.drawable.ic_01_selfsecu_off, 0);
        assertEquals("Self-guard stopped.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersAndBackClearsThenLeaves() {
        storeSite("Cafe", "c");
        storeSite("Depot", "d");
        // Bar matches "CAFE" by its address and Cafe by its name, so the search ignores case and
        // looks at both fields; Bar comes first because rows are sorted by name.
        storeSite("Bar", "cafe");
        start();
        assertEquals(2, search("CAFE"));
        assertEquals("Bar", rowTitle(list, 0));
        assertEquals(3, search(""));
        assertEquals(0, search("zzz"));
        // The first back clears the filter and stays; only the second one finishes.
        a.onBackPressed();
        assertEquals(3, rows());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouriteTogglesAndSurvivesRestart() {
        storeSite("A", "a");
        start();
        v(0, R.id.siteFavoriteButton).performClick();
        // Read through a new repository, so the flag was persisted, not only changed in memory.
        assertTrue(new DeviceRepository().getSites().get(0).favorite);
        v(0, R.id.siteFavoriteButton).performClick();
        assertFalse(new DeviceRepository().getSites().get(0).favorite);
    }

    @Test
    public void buttonsOpenScreensForSite() {
        DeviceTarget s = storeSite("A", "a");
        DeviceTarget c = storeSite("B", "b");
        c.type = 900;
        start();
        v(0, R.id.siteDetailButton).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(s.id, detail.getIntExtra(SiteDetailActivity.EXTRA_SITE_ID, 0));
        // Live uses request code 100 and playback 110. Tapping the row opens live for an ordinary
        // site and the iNEX service, code 60, for the type 900 site.
        opens(v(0, R.id.siteLiveButton), LiveActivity.class, 100, s);
        opens(v(0, R.id.sitePlayButton), PlayActivity.class, 110, s);
        opens(list.getChildAt(0), LiveActivity.class, 100, s);
        opens(v(1, R.id.siteiNEXConnectButton), INEXServiceActivity.class, 60, c);
        opens(list.getChildAt(1), INEXServiceActivity.class, 60, c);
    }

    @Test
    public void indexesStayRightWhileFiltered() {
        storeSite("A", "a");
        DeviceTarget b = storeSite("B", "b");
        start();
        // After filtering, row 0 is B; the launch must carry B's id, not the id of the first site
        // in the unfiltered list.
        search("B");
        opens(v(0, R.id.siteLiveButton), LiveActivity.class, 100, b);
    }
}
