package app.list.ui;

import app.data.site.DeviceTarget;

import j.a.a.b.g.i_2;

import java.util.Comparator;

/**
 * Uses the same name ordering as SiteNameComparator. Any element that is not a DeviceTarget throws
 * ClassCastException.
 */
public final class SiteSortComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return i_2.a(
                (Comparable) ((DeviceTarget) first).name,
                (Comparable) ((DeviceTarget) second).name);
    }
}
