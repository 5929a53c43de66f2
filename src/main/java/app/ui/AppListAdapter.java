package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TALSATIA.ptt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list passed in is held directly and must contain AppInfo, because getItem and getView cast
 * every element. Changes to that list appear after notifyDataSetChanged.
 */
public final class AppListAdapter extends BaseAdapter {
    public final List items;
    public final LayoutInflater inflater;

    public AppListAdapter(Context context, ArrayList appList) {
        this.items = appList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (AppInfo) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the row position, so ids are not stable when the list changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        
        // Inflation and view lookups happen only for new rows. Recycled rows reuse the holder
        // stored in the tag, so every field must be reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app, parent, false);
            holder = new ItemViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_app_icon);
            holder.title = convertView.findViewById(R.id.tv_app_name);
            holder.summary = convertView.findViewById(R.id.tv_package_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }
        
        AppInfo appInfo = (AppInfo) this.items.get(position);
        holder.icon.setImageDrawable(appInfo.icon);
        holder.title.setText(appInfo.appName);
        holder.summary.setText(appInfo.packageName);
        
        return convertView;
    }
}
