/*
 * Sorts resolved launcher activities alphabetically by their visible label, ignoring case. Labels
 * are loaded through the package manager of the owning AppListTask's activity.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

class AppLabelComparator implements Comparator {
    final AppListTask task;

    AppLabelComparator(AppListTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareLabels((ResolveInfo) object1, (ResolveInfo) object2);
    }

    public int compareLabels(ResolveInfo object1, ResolveInfo object2) {
        // Both labels are loaded again on every comparison, so sorting n entries loads labels
        // about n log n times.
        return object1.loadLabel(task.activity.getApplicationContext().getPackageManager())
                .toString()
                .compareToIgnoreCase(object2.loadLabel(task.activity.getApplicationContext().getPackageManager())
                        .toString());

    }

}
