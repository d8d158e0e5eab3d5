/*
 * Forwards the text from the rating dialog's feedback form to HomeActivity.sendFeedbackMail. The
 * rating itself isn't passed on, so only the text reaches the mail.
 */
package app.ui.listeners;

import app.ui.FeedbackPrompt;

import com.tordevik.neonphotoeditor.activity.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HomeFeedbackListener implements FeedbackPrompt.Builder.FeedbackListener {

    public final HomeActivity homeActivity;

    public HomeFeedbackListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onFeedback(float v, String message) {
        HomeActivity activity = homeActivity;
        // A null message never reaches sendFeedbackMail; this path ends by throwing.
        if (message == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // The static helper takes the activity as its first argument, so the activity is held here
        // and not looked up.
        HomeActivity.sendFeedbackMail(activity, message);
    }
}
