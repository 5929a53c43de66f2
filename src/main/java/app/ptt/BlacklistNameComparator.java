/*
 * Orders blacklist package names by their display labels, ignoring case, looking up each label
 * through AppUtils.getAppLabel with the activity.
 */
package app.ptt;

import com.TALSATIA.ptt.dream.HytBlacklistActivity;

import java.util.Comparator;

/**
 * 黑名单名字排序比较器。 按 AppUtils.getAppLabel(activity, name) 转换后不区分大小写
 * 升序。
 */
public final class BlacklistNameComparator implements Comparator {
    public final HytBlacklistActivity activity;

    public BlacklistNameComparator(HytBlacklistActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        String s1 = (String) o1;
        String s2 = (String) o2;
        return android.support.v4.app.AppUtils.getAppLabel(activity, s1)
                .compareToIgnoreCase(android.support.v4.app.AppUtils.getAppLabel(activity, s2));
    }
}
