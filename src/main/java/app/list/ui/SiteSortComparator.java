/*
 * Compares sites by name with Kotlin's compareValues, which puts a null name before any non-null
 * name.
 */
package app.list.ui;

import app.data.site.DeviceTarget;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Uses the same name ordering as SiteNameComparator.
 */
public final class SiteSortComparator implements Comparator<DeviceTarget> {
    @Override
    public final int compare(DeviceTarget first, DeviceTarget second) {
        return ComparisonsKt.compareValues(first.name, second.name);
    }
}
