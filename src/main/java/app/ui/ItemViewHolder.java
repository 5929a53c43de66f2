/*
 * Holds references to a list row's icon, title and summary views.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView icon;
    public TextView summary;
    public TextView title;
}
