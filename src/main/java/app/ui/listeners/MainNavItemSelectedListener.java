/*
 * Forwards re-taps on the bottom navigation item that is already selected to
 * MainActivity.applyNavSelection, so a reselection runs the same handling as a first selection.
 */
package app.ui.listeners;

import android.view.MenuItem;

import com.tordevik.neonphotoeditor.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainNavItemSelectedListener implements BottomNavigationView.OnNavigationItemReselectedListener {

    public final MainActivity mainActivity;

    public MainNavItemSelectedListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onNavigationItemReselected(MenuItem menuItem) {
        // There is no null check here; the item goes straight to the activity.
        mainActivity.applyNavSelection(menuItem);
    }
}
