/*
 * One BaseAdapter serves three lists, each read live from a public list field on the host
 * activity. Mode 0 shows ActionItem rows. Mode 1 shows PttRule cards as app icons with a status
 * line. Any other mode shows LabelSet rows laid out like mode 0. Count and items are fetched on
 * every call rather than copied, so the host must call notifyDataSetChanged after changing its
 * list.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ptt.PttRule;
import app.rule.LabelSet;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;
import com.TALSATIA.ptt.R;
import com.TALSATIA.ptt.dream.HytMainActivity;
import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;

/**
 * 三种列表共用的适配器，按 mode 区分宿主 Activity 及其数据来源。
 */
public final class ModeListAdapter extends BaseAdapter {

    public final AppCompatActivity activity;
    /**
     * This is not final but is read on every call. The constructors set 0, 1 or 2, and the casts
     * in each method assume the host type matches the mode.
     */
    public int mode;

    /**
     * Accepts any mode value; anything other than 0 or 1 is handled as the mode-2 host.
     */
    public ModeListAdapter(AppCompatActivity activity, int mode) {
        this.activity = activity; this.mode = mode;
    }


    /* ============================================================
     * 模式0：ActionOnlineLibraryActivity 的动作列表
     * ============================================================ */
    public ModeListAdapter(ActionOnlineLibraryActivity activity) {
        this(activity, 0);
    }

    /* ============================================================
     * 模式1：HytMainActivity 的 POC 应用网格
     * ============================================================ */
    public ModeListAdapter(HytMainActivity activity) {
        this(activity, 1);
    }

    /* ============================================================
     * 模式2：HytActionOnlineLibraryActivity 的动作列表
     * ============================================================ */
    public ModeListAdapter(HytActionOnlineLibraryActivity activity) {
        this(activity, 2);
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0: return ((ActionOnlineLibraryActivity)activity).actions.size();
            case 1: return ((HytMainActivity)activity).cards.size();
            default: return ((HytActionOnlineLibraryActivity)activity).actions.size();
        }
    }

    @Override
    public final Object getItem(int pos) {
        switch (mode) {
            case 0: return ((ActionOnlineLibraryActivity)activity).actions.get(pos);
            case 1: return ((HytMainActivity)activity).cards.get(pos);
            default: return ((HytActionOnlineLibraryActivity)activity).actions.get(pos);
        }
    }

    @Override public final long getItemId(int pos) {
        switch (mode) {
            // Row ids equal positions in every mode, so an id does not stay with an item when the
            // list changes.
            case 0: return pos;
            case 1: return pos;
            default: return pos;
        }
    }

    @Override
    public final View getView(int pos, View v, ViewGroup p) {

        switch (mode){
            case 0: {
                // A recycled view is reused without re-inflating. Every text, and the visibility
                // of tv_extra, is set again below so no data from a previous row remains.
                if (v == null) {
                    v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_action_scan, p, false);
                }
                ActionOnlineLibraryActivity activity = (ActionOnlineLibraryActivity) this.activity;
                ActionItem item = activity.actions.get(pos);
                TextView tAction = v.findViewById(R.id.tv_action);
                TextView tComponent = v.findViewById(R.id.tv_component);
                TextView tType = v.findViewById(R.id.tv_type);
                TextView tExtra = v.findViewById(R.id.tv_extra);

                tAction.setText(item.actionName);
                tComponent.setText("按下: " + item.downCommand);
                tType.setText("抬起: " + item.upCommand);
                // A null or empty recommended model hides the line with GONE, so the row takes no
                // space for it. A non-empty value is shown with its prefix and made visible again.
                if (item.recommendedModel != null && !item.recommendedModel.isEmpty()) {
                    tExtra.setText("推荐机型: " + item.recommendedModel);
                    tExtra.setVisibility(View.VISIBLE);
                } else {
                    tExtra.setVisibility(View.GONE);
                }

                // Selection is recomputed on each bind, so the highlight only moves after the list
                // is refreshed following a selectedIndex change.
                boolean isSelected = (pos == activity.selectedIndex);
                v.setSelected(isSelected);
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                // Each bind creates a new listener that carries this row's position. The last
                // argument is 0 here and 1 for the LabelSet list.
                v.setOnClickListener(new LibraryRowClickListener(this, pos, 0));
                return v;
            }
            case 1: {
                if (v == null) {
                    v = LayoutInflater.from((HytMainActivity)activity).inflate(R.layout.item_poc_grid, p, false);
                }
                HytMainActivity activity = (HytMainActivity) this.activity;
                PttRule card = activity.cards.get(pos);

                ImageView icon = v.findViewById(R.id.iv_poc_icon);
                TextView name = v.findViewById(R.id.tv_poc_name);
                TextView status = v.findViewById(R.id.tv_poc_status);

                // getApplicationIcon throws when the package is not installed. The icon is then
                // set to null, which also clears any image left on a recycled view.
                Drawable appIcon = null;
                try {
                    appIcon = activity.getPackageManager().getApplicationIcon(card.targetPackage);
                } catch (Exception e) {
                    // 应用可能已被卸载
                }
                icon.setImageDrawable(appIcon);

                name.setText(card.title);

                // A card counts as running when the current global rule targets the same package.
                // The running rule's targetPackage must be non-null for this check.
                PttRule running = Bounds.currentRule;
                boolean isActive = running != null
                        && running.targetPackage.equals(card.targetPackage);

                if (isActive) {
                    status.setText("● 运行中");
                    status.setTextColor(activity.getResources().getColor(R.color.hyt_rx));
                } else {
                    // A card that is not running shows empty status when Bounds.hasRule finds a
                    // rule. Otherwise it shows the accent-colored "无规则" warning.
                    if (Bounds.hasRule(activity, card)) {
                        status.setText("");
                    } else {
                        status.setText("无规则");
                        status.setTextColor(activity.getResources().getColor(R.color.hyt_accent));
                    }
                }
                return v;
            }
            default : {
                if (v == null) {
                    v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_action_scan, p, false);
                }
                HytActionOnlineLibraryActivity activity = (HytActionOnlineLibraryActivity) this.activity;
                // LabelSet fields map as follows: first is the name, second the press command,
                // third the release command and fourth the recommended model.
                LabelSet item = activity.actions.get(pos);
                TextView tAction = v.findViewById(R.id.tv_action);
                TextView tComponent = v.findViewById(R.id.tv_component);
                TextView tType = v.findViewById(R.id.tv_type);
                TextView tExtra = v.findViewById(R.id.tv_extra);

                tAction.setText(item.first);
                tComponent.setText("按下: " + item.second);
                tType.setText("抬起: " + item.third);
                if (item.fourth != null && !item.fourth.isEmpty()) {
                    tExtra.setText("推荐机型: " + item.fourth);
                    tExtra.setVisibility(View.VISIBLE);
                } else {
                    tExtra.setVisibility(View.GONE);
                }

                boolean isSelected = (pos == activity.selectedIndex);
                v.setSelected(isSelected);
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                v.setOnClickListener(new LibraryRowClickListener(this, pos, 1));
                return v;
            }
        }
    }
    }
