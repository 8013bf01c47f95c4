package app.list.ui;

import app.data.site.DeviceTarget;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Uses the same name ordering as SiteNameComparator. Any element that is not a DeviceTarget throws
 * ClassCastException.
 */
public final class SiteSortComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(
                (Comparable) ((DeviceTarget) first).name,
                (Comparable) ((DeviceTarget) second).name);
    }
}
