/*
 * Serves the buttons beside one entry of the big or small display field order: mode 0 moves the
 * entry up one place and mode 1 moves it down one place, both through activity.moveItem, and any
 * other mode deletes it from the rule and refreshes the field lists.
 */
package app.rule;

import android.view.View;

import com.TALSATIA.ptt.hyt.HytRuleEditActivity;

public final class FieldOrderClickListener implements View.OnClickListener {
    public final int mode;
    public final HytRuleEditActivity activity;
    public final boolean isBig;
    public final int position;

    public FieldOrderClickListener(HytRuleEditActivity activity, boolean isBig, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.isBig = isBig;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int mode = this.mode;
        int position = this.position;
        boolean isBig = this.isBig;
        HytRuleEditActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.moveItem(isBig, position, -1);
                return;
            case 1:
                activity.moveItem(isBig, position, 1);
                return;
            default:
                // Removal needs a loaded rule; without one the click does nothing.
                MappingProfile rule = activity.rule;
                if (rule != null) {
                    MappingProfile profile = rule;
                    String[] order = isBig ? profile.displayBigOrder : profile.displaySmallOrder;
                    // Works on a copy and then stores a new array, so the old array is never
                    // changed in place.
                    String[] copy = order.clone();
                    java.util.List<String> fields = new java.util.ArrayList<>(java.util.Arrays.asList(copy));
                    // An out-of-range position returns before anything is stored or refreshed.
                    if (position < 0 || position >= fields.size()) return;
                    // E.g. TITLE, BODY_SEG1, FLOAT_NAME with position 1 becomes TITLE, FLOAT_NAME.
                    fields.remove(position);
                    String[] result = fields.toArray(new String[0]);
                    MappingProfile profile2 = activity.rule;
                    if (isBig) {
                        if (result != null) {
                            profile2.displayBigOrder = result;
                        }
                    } else {
                        if (result != null) {
                            profile2.displaySmallOrder = result;
                        }
                    }
                    activity.refreshFieldLists();
                }
        }
    }
}
