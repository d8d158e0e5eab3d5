/*
 * Handles the form's submit button. It trims the typed text and passes it, with the current
 * rating, to the builder's listener, then closes the dialog only when text remains.
 */
package app.ui;

import android.view.View;

/**
 * Submit click callback that holds its {@link FeedbackPrompt}: hands the trimmed feedback to the
 * listener, and closes the dialog once there is text (empty text stays for the user to fill).
 */
public class FeedbackPromptSubmitListener implements View.OnClickListener {

    /**
     * Set once at construction and never reassigned; the callback reaches its host through it.
     */
    public final FeedbackPrompt owner;

    public FeedbackPromptSubmitListener(FeedbackPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String feedback = owner.feedbackText.getText().toString().trim();
        // The listener is called on every click, even with empty text, so it must cope with an
        // empty string.
        owner.builder.feedbackListener.onFeedback(owner.ratingBar.getRating(), feedback);
        if (feedback.length() > 0) {
            owner.dismiss();
        }
    }
}
