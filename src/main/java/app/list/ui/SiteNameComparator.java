package app.list.ui;

import app.data.site.DeviceTarget;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders sites by name, and is used to sort search results. Any element that is not a DeviceTarget
 * throws ClassCastException.
 */
public final class SiteNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(
                (Comparable) ((DeviceTarget) first).name,
                (Comparable) ((DeviceTarget) second).name);
    }
}
