package au.com.garvilor.android.weatherzonefreeapp.model;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders conditions by observation time, oldest first. Entries without a time sort last.
 */
public class ConditionsTimeComparator implements Comparator<Conditions> {
    @Override
    public int compare(Conditions lhs, Conditions rhs) {
        Calendar lhsTime = lhs.getObsTime();
        Calendar rhsTime = rhs.getObsTime();
        if (lhsTime == null) {
            return (rhsTime == null) ? 0 : 1;
        }
        if (rhsTime == null) {
            return -1;
        }
        return lhsTime.compareTo(rhsTime);
    }
}
