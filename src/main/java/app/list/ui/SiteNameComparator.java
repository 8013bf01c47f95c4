package app.list.ui;

import app.data.site.DeviceTarget;

import j.a.a.b.g.i_2;

import java.util.Comparator;

/**
 * Orders sites by name, and is used to sort search results. Any element that is not a DeviceTarget
 * throws ClassCastException.
 */
public final class SiteNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return i_2.a(
                (Comparable) ((DeviceTarget) first).name,
                (Comparable) ((DeviceTarget) second).name);
    }
}
