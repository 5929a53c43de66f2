/*
 * Records which row of an online action library list is selected by writing the position into one
 * of two library activities' selectedIndex field. The index given at construction picks the
 * activity type: 0 for the standard one, anything else for the Hyt one. The stored activity is
 * cast to that type on every selection, so the two must match.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALSATIA.ptt.ActionOnlineLibraryActivity;
import com.TALSATIA.ptt.hyt.HytActionOnlineLibraryActivity;

public final class ActionLibrarySelectionListener implements AdapterView.OnItemSelectedListener {
    public final int index;
    public final AppCompatActivity activity;

    public ActionLibrarySelectionListener(AppCompatActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int index = this.index;
        AppCompatActivity activity = this.activity;
        switch (index) {
            case 0: {
                ((ActionOnlineLibraryActivity) activity).selectedIndex = position;
                // Focus moves to the selected row's view only when one is supplied; a null view is
                // skipped.
                if (view != null) view.requestFocus();
                break;
            }

            default: {
                ((HytActionOnlineLibraryActivity) activity).selectedIndex = position;
                if (view != null) view.requestFocus();
                break;
            }
        }
    }

    /**
     * Nothing is done here, so selectedIndex keeps its last value when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
