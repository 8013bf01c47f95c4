/*
 * Shows the stored sites in a list, lets the user filter them by typed text, and opens the add
 * screen, a site's detail screen, or one of three connection screens for a chosen row. The sites
 * list is refilled in place by refreshSiteList, which runs on every resume and after a favorite
 * change, and the adapter reads that same list. Before a connection screen starts, openSite writes
 * the chosen site into the shared session state and gives the screen a request code; those three
 * codes are the ones onActivityResult passes on. A self-guard observer is registered on create and
 * removed on destroy.
 */
package com.idis.android.rasmobile.main.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DateTimeUtils;
import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;
import app.list.ui.SelfGuardStatusListener;
import app.list.ui.SiteListAdapter;
import app.list.ui.SiteSortComparator;
import app.main.shared.core.data.state.AppState;
import app.selfguard.SelfGuardHelper;
import app.selfguard.SelfGuardManager;
import app.siteadd.SiteAddActivity;
import app.ui.base.BaseActivity;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.live.LiveActivity;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;
import com.idis.android.rasmobile.main.inex.INEXServiceActivity;
import com.idis.android.rasmobile.play.PlayActivity;
import com.idis.android.redx.rp.RpType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The start screen: the stored sites, a search field and the add button.
 */
public final class MainActivity extends BaseActivity implements SiteListAdapter.SiteActionListener {
    /**
     * Handed to the adapter at creation and then refilled in place, never replaced, so the adapter
     * always sees the current rows.
     */
    public final ArrayList<DeviceTarget> sites = new ArrayList<>();
    public SiteListAdapter adapter;
    /**
     * Kept so that the same object can be removed from the manager in onDestroy.
     */
    private SelfGuardStatusListener selfGuardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemedContentView(R.layout.activity_main, true);

        adapter = new SiteListAdapter(this, this, sites);
        RecyclerView list = findViewById(R.id.mainSiteList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        EditText search = findViewById(R.id.mainSearchEditText);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including one that empties the field, which calls filter
                // with an empty query.
                adapter.filter(s.toString());
            }
        });
        findViewById(R.id.mainAddButton).setOnClickListener(
                view -> startActivity(new Intent(this, SiteAddActivity.class)));

        selfGuardListener = new SelfGuardStatusListener(this);
        SelfGuardManager.instance.addObserver(selfGuardListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the rows at start, and again after a site was added or renamed on another screen.
        refreshSiteList(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with the addObserver call in onCreate, so the singleton manager stops holding
        // this screen once it is destroyed.
        SelfGuardManager.instance.removeObserver(selfGuardListener);
        super.onDestroy();
    }

    /**
     * Reloads the rows from the stored sites, in name order, keeping a search that is on.
     */
    public static void refreshSiteList(MainActivity activity) {
        // The list is cleared, refilled and sorted before the adapter is told. With a search on,
        // filtering again with the stored query rebuilds the shown rows from the new data instead
        // of keeping old matches.
        activity.sites.clear();
        activity.sites.addAll(DeviceRepository.instance.getSites());
        Collections.sort(activity.sites, new SiteSortComparator());
        if (activity.adapter.searchActive) {
            activity.adapter.filter(activity.adapter.query);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request codes used by openSite (60 connect, 100 live, 110 play) are routed; any
        // other code is left to the base class.
        if (requestCode == 60 || requestCode == 100 || requestCode == 110) {
            routeResult(requestCode, resultCode);
        }
    }

    @Override
    public void onFavoriteClicked(int index, boolean favorite) {
        DeviceTarget site = sites.get(index);
        site.favorite = favorite;
        // The change is written and flushed first, because refreshSiteList rebuilds the rows from
        // what the repository returns.
        DeviceRepository.instance.update(site);
        DeviceRepository.instance.flush();
        refreshSiteList(this);
    }

    @Override
    public void onConnectClicked(int index) {
        openSite(index, INEXServiceActivity.class, 60);
    }

    @Override
    public void onLiveToggled(int index, boolean toggled) {
        openSite(index, LiveActivity.class, 100);
    }

    @Override
    public void onPlayToggled(int index, boolean toggled) {
        openSite(index, PlayActivity.class, 110);
    }

    private void openSite(int index, Class<?> screen, int requestCode) {
        // The session is set before the screen starts, so the started screen can read which saved
        // site it is for. The site is passed by its id, not by its row.
        AppState.session.mode = AppState.Mode.MODE_SAVED_SITE;
        AppState.session.deviceKey = sites.get(index).id;
        startActivityForResult(new Intent(this, screen), requestCode);
    }

    @Override
    public void onSelfGuardClicked(int index) {
        int siteId = sites.get(index).id;
        // Toggles the state: a site whose status is ON gets STOP, and any other status gets START.
        RpType.SelfGuardCommand command =
                SelfGuardHelper.toStatus(siteId) == RpType.SelfGuardStatus.SELF_GUARD_STATUS_ON ?
                        RpType.SelfGuardCommand.SELF_GUARD_COMMAND_STOP :
                        RpType.SelfGuardCommand.SELF_GUARD_COMMAND_START;
        RpType.SelfGuardResult result = SelfGuardManager.instance.sendCommand(siteId, command);
        String description = DateTimeUtils.selfGuardDescription(command, result);
        // Some command and result pairs give an empty description (DateTimeUtilsTest expects three
        // of them), and for those no toast is shown.
        if (!description.isEmpty()) {
            Toast.makeText(this, description, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetailClicked(int index) {
        Intent intent = new Intent(this, SiteDetailActivity.class);
        // Passes the stored id, so the detail screen does not depend on the list's row order.
        intent.putExtra(SiteDetailActivity.EXTRA_SITE_ID, sites.get(index).id);
        startActivity(intent);
    }

    @Override
    public void onBackNavigation() {
        // With a search on, back only clears the search; a second back then finishes the screen.
        if (adapter.searchActive) {
            adapter.clearFilter();
        } else {
            finish();
        }
    }

    @Override
    public void onCancelLoading() {
        // nothing loads on this screen
    }
}
