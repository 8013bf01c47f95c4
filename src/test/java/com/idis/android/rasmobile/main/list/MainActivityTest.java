package com.idis.android.rasmobile.main.list;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;

import com.costar.android.starnetmobileplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
