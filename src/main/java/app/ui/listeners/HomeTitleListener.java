package app.ui.listeners;

import app.ui.j_2;

import com.tordevik.neonphotoeditor.activity.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HomeTitleListener implements j_2.a.a_2 {

    public final HomeActivity homeActivity;

    public HomeTitleListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onFeedback(float v, String message) {
        HomeActivity activity = homeActivity;
        // A null message never reaches sendFeedbackEmail; this path ends by throwing.
        if (message == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        HomeActivity.sendFeedbackMail(activity, message);
    }
}
