/*
 * Routes the clicks of MainActivity's two switches and its share and save buttons. The index given
 * at construction picks the action, and the views are looked up through the activity on each
 * click. The switch cases pass the switch's checked state to MyView. Any other index hands the
 * clicked view to MainActivity.handleShareClick.
 */
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.tordevik.neonphotoeditor.R;
import com.tordevik.neonphotoeditor.activity.MainActivity;
import com.tordevik.neonphotoeditor.view.MyView;

/**
 * Clicks of MainActivity's switches and preview buttons: 0 switchCompat (colour adjustments on the
 * background only), 1 switchCompat1 (the subject's trail shown), any other index a share or save
 * button, handled by handleShareClick.
 */
public final class ClickListener implements View.OnClickListener {

    public final int index;
    public final MainActivity activity;

    public ClickListener(int index, MainActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The view is looked up on every click, so the listener keeps no view reference of its
        // own; this needs the activity's layout to contain R.id.myView.
        MyView myView = activity.findViewById(R.id.myView);
        switch (index) {
            case 0:
                // The clicked view is cast to SwitchCompat for indices 0 and 1, so those indices
                // must only be given to switches.
                myView.setBackground(((SwitchCompat) view).isChecked());
                return;
            case 1:
                // An unchecked switch leaves the trail without a bitmap, so it is not drawn.
                myView.setBitmapForegroundBlur(((SwitchCompat) view).isChecked() ? myView.getBitmapForeground() : null);
                return;
            default:
                // Every index other than 0 and 1 lands here, so the share and save buttons can use
                // any value from 2 up.
                activity.handleShareClick(view);
        }
    }
}
