/*
 * Forwards bottom navigation selections to MainActivity.applyNavSelection.
 */
package app.ui.listeners;

import android.view.MenuItem;

import com.tordevik.neonphotoeditor.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.jvm.internal.Intrinsics;

public final class MainNavItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final MainActivity mainActivity;

    public MainNavItemListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        MainActivity activity = mainActivity;
        if (menuItem != null) {
            activity.applyNavSelection(menuItem);
            // Returning true tells BottomNavigationView to show the tapped item as selected. A
            // null item instead ends in Intrinsics.throwNpe.
            return true;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
