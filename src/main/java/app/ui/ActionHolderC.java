package app.ui;

import android.view.View;

import com.tordevik.neonphotoeditor.R;

/**
 * Click callback that holds its {@link j_2}: "later" closes it, "never" also stops it coming back.
 */
public class ActionHolderC implements View.OnClickListener {

    /**
     * Set once at construction and never reassigned; the callback reaches its host through it.
     */
    public final j_2 owner;

    public ActionHolderC(j_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_rating_never) {
            owner.prefs.edit().putBoolean("never", true).apply();
        }
        owner.dismiss();
    }
}
