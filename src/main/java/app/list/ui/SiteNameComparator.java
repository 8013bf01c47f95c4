package app.list.ui;

import app.data.site.DeviceTarget;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders sites by name, and is used to sort search results.
 */
public final class SiteNameComparator implements Comparator<DeviceTarget> {
    @Override
    public final int compare(DeviceTarget first, DeviceTarget second) {
        return ComparisonsKt.compareValues(first.name, second.name);
    }
}
