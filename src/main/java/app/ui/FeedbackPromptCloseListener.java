/*
 * Handles both the "later" and "never" buttons, and the clicked view's id picks the action. Only
 * "never" writes the preference that show reads before counting launches; both buttons then close
 * the dialog.
 */
package app.ui;

import android.view.View;

import com.tordevik.neonphotoeditor.R;

/**
 * Click callback that holds its {@link FeedbackPrompt}: "later" closes it, "never" also stops it
 * coming back.
 */
public class FeedbackPromptCloseListener implements View.OnClickListener {

    /**
     * Set once at construction and never reassigned; the callback reaches its host through it.
     */
    public final FeedbackPrompt owner;

    public FeedbackPromptCloseListener(FeedbackPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_rating_never) {
            // apply writes the flag in the background, so the dialog closes without waiting on
            // disk.
            owner.prefs.edit().putBoolean("never", true).apply();
        }
        owner.dismiss();
    }
}
