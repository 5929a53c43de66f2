/*
 * One comparator serving several lists, where sortKind fixes the type both arguments are cast to;
 * mixing types throws ClassCastException. Kinds 1, 3, 4 and the default each order by a single
 * name, value, label or title, ignoring case.
 */
package app.ui;

import app.feature.Feature;
import app.ptt.ListEntry;
import app.ptt.PttRule;
import app.ptt.StringPair;

import java.util.Comparator;

public final class MultiComparator implements Comparator<Object> {
    public final int sortKind;

    public MultiComparator(int sortKind) {
        this.sortKind = sortKind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (sortKind) {
            case 0:
                ActionInfo a1 = (ActionInfo)o1;
                ActionInfo a2 = (ActionInfo)o2;

                // Groups actions by type, then orders by action within a type; both comparisons
                // are case-sensitive, so uppercase sorts before lowercase.
                int tc = a1.type.compareTo(a2.type);
                if (tc != 0) return tc;
                return a1.action.compareTo(a2.action);

            case 1:
                AppInfo r1 = (AppInfo)o1;
                AppInfo r2 = (AppInfo)o2;

                return r1.appName.compareToIgnoreCase(r2.appName);

            case 2:
                // Each element is an Object array with a Feature at index 0 and an Integer weight
                // at index 3. Lower weights come first and equal weights fall back to bitIndex, so
                // weights 2 and 5 give -3 and the first sorts ahead.
                Object[] p1 = (Object[])o1;
                Object[] p2 = (Object[])o2;

                int wt1 = ((Integer)p1[3]).intValue();
                int wt2 = ((Integer)p2[3]).intValue();
                if (wt1 != wt2) return wt1 - wt2;
                return ((Feature)p1[0]).bitIndex - ((Feature)p2[0]).bitIndex;

            case 3:
                StringPair sp1 = (StringPair)o1;
                StringPair sp2 = (StringPair)o2;

                return sp1.value.compareToIgnoreCase(sp2.value);

            case 4:
                ListEntry le1 = (ListEntry)o1;
                ListEntry le2 = (ListEntry)o2;

                return le1.label.compareToIgnoreCase(le2.label);

            default:
                PttRule r1_ptt = (PttRule)o1;
                PttRule r2_ptt = (PttRule)o2;

                return r1_ptt.title.compareToIgnoreCase(r2_ptt.title);
        }
    }
}
