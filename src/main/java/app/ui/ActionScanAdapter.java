/*
 * Adapts the scanner activity's actions list to a list view and reads that list on every call, so
 * calling notifyDataSetChanged after changing it refreshes the rows. Each row shows the action,
 * component and type, and taps go back to the same activity through a kind-0 ActionClickListener.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TALSATIA.ptt.ActionScannerActivity;
import com.TALSATIA.ptt.R;

public final class ActionScanAdapter extends BaseAdapter {

    public final ActionScannerActivity activity;

    public ActionScanAdapter(ActionScannerActivity a) {
        this.activity = a;
    }

    @Override
    public int getCount() {
        return activity.actions.size();
    }

    @Override
    public Object getItem(int pos) {
        return activity.actions.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Row ids are just positions, so an id changes when the list is reordered.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; all three texts and the click listener are set again
        // below, so nothing from the previous row carries over.
        View view = convertView;
        if (view == null) {
            view = android.view.LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_action_scan, parent, false);
        }
        ActionInfo info = (ActionInfo) activity.actions.get(pos);

        TextView actionText = view.findViewById(R.id.tv_action);
        TextView componentText = view.findViewById(R.id.tv_component);
        TextView typeText = view.findViewById(R.id.tv_type);

        actionText.setText(info.action);
        componentText.setText(info.component);
        typeText.setText(info.type);

        view.setOnClickListener(new ActionClickListener(0, this, info));

        return view;
    }
}
