/*
 * Rating dialog driven entirely by a Builder of plain public fields. The constructor keeps the
 * builder and a private preferences file. onCreate copies the texts, colour resources, typeface
 * and icon into the layout and wires the two button listener classes. show counts qualifying
 * launches in the preferences before letting the dialog appear. A star rating then either opens
 * the store link and closes, or swaps the main panel for the feedback form.
 * FeedbackPromptCloseListener and FeedbackPromptSubmitListener reach back into this dialog's
 * fields, so those fields must stay public.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.tordevik.neonphotoeditor.R;

/**
 * Rating dialog. It shows on the builder's launchesToShow-th launch that asks for it (at once when
 * that is 1), unless "never" was chosen. A rating at or above the threshold opens the store link; a
 * lower one turns the dialog into the feedback form, whose submitted text goes to the builder's
 * listener.
 */
public class FeedbackPrompt extends AppCompatDialog implements RatingBar.OnRatingBarChangeListener {

    public final Builder builder;
    public final SharedPreferences prefs;
    public RatingBar ratingBar;
    public EditText feedbackText;

    /**
     * A light dialog, as the callers' colours (black title) are chosen for one.
     */
    public FeedbackPrompt(Context context, Builder builder) {
        super(context, R.style.Theme_MaterialComponents_Light_Dialog_MinWidth);
        this.builder = builder;
        // The "rating_dialog" file holds the launch counter and the "never" flag, and
        // FeedbackPromptCloseListener writes that flag through this same object.
        this.prefs = context.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppCompat accepts a window feature only before content is set, so this call must stay
        // ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        Context context = getContext();
        ((ImageView) findViewById(R.id.dialog_rating_icon)).setImageDrawable(builder.icon);
        TextView title = findViewById(R.id.dialog_rating_title);
        title.setText(builder.title);
        // The builder's colour fields are resource ids, resolved here to colour ints; a raw colour
        // int would fail the lookup.
        title.setTextColor(ContextCompat.getColor(context, builder.titleColor));
        Button later = findViewById(R.id.dialog_rating_later);
        later.setText(builder.laterText);
        later.setTextColor(ContextCompat.getColor(context, builder.laterColor));
        // "Later" and "never" share one listener class, which tells them apart by view id.
        later.setOnClickListener(new FeedbackPromptCloseListener(this));
        Button never = findViewById(R.id.dialog_rating_never);
        never.setText(builder.neverText);
        never.setTextColor(ContextCompat.getColor(context, builder.neverColor));
        never.setOnClickListener(new FeedbackPromptCloseListener(this));
        ratingBar = findViewById(R.id.dialog_rating_rating_bar);
        // Only the progress tint is set, so just the filled stars take the builder's colour.
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.starColor)));
        ratingBar.setOnRatingBarChangeListener(this);
        TextView formTitle = findViewById(R.id.dialog_rating_form_title);
        formTitle.setText(builder.formTitle);
        feedbackText = findViewById(R.id.dialog_rating_feedback);
        feedbackText.setHint(builder.formHint);
        Button submit = findViewById(R.id.dialog_rating_submit);
        submit.setText(builder.submitText);
        submit.setOnClickListener(new FeedbackPromptSubmitListener(this));
        // One builder typeface is applied to every text in the dialog.
        for (TextView view : new TextView[]{title, later, never, formTitle, feedbackText, submit}) {
            view.setTypeface(builder.typeface);
        }
    }

    /**
     * Counts the launches that ask for the dialog and shows it on the launchesToShow-th one.
     */
    @Override
    public void show() {
        // Launches are counted only when launchesToShow is above 1; otherwise the dialog shows on
        // every call.
        if (builder.launchesToShow > 1) {
            if (prefs.getBoolean("never", false)) {
                return;
            }
            int launches = prefs.getInt("launches", 0) + 1;
            // Take launchesToShow = 3: the first two calls store 1 and 2 and return, and the third
            // stores 0 and shows. After that the cycle starts again, so the dialog appears on
            // every third call.
            prefs.edit().putInt("launches", launches < builder.launchesToShow ? launches : 0).apply();
            if (launches < builder.launchesToShow) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // With the default threshold of 1.0, any rating of at least one star goes to the store.
        // With a threshold of 4, a rating of 3.5 opens the form instead.
        if (rating >= builder.ratingThreshold) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.storeLink)));
            // The dialog closes once the store intent is started, so the form is never reached on
            // this path.
            dismiss();
        } else {
            // The form replaces the main panel inside the same dialog, which stays open for the
            // text.
            findViewById(R.id.dialog_rating_main).setVisibility(View.GONE);
            findViewById(R.id.dialog_rating_form).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog's settings, filled by the caller: the texts, the colour resources, the store
     * link, the typeface and icon, the launches before it shows, the rating threshold and the
     * feedback listener.
     */
    public static class Builder {

        public final Context context;
        public String title;
        public String laterText;
        public String storeLink;
        public String formTitle;
        public String submitText;
        public String neverText;
        public String formHint;
        public int laterColor;
        public int neverColor;
        public int titleColor;
        public int starColor;
        public FeedbackListener feedbackListener;
        public Typeface typeface;
        public Drawable icon;
        /**
         * A default of 1 shows the dialog on the first call to show.
         */
        public int launchesToShow = 1;
        /**
         * The default threshold sends any positive rating to the store link.
         */
        public float ratingThreshold = 1.0F;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Receives the rating and the submitted feedback text.
         */
        public interface FeedbackListener {
            void onFeedback(float rating, String feedback);
        }
    }
}
