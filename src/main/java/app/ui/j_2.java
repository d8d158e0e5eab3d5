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
 * Rating dialog. It shows on the w-th launch that asks for it (at once when w is 1), unless
 * "never" was chosen. A rating at or above the threshold opens the store link; a lower one turns
 * the dialog into the feedback form, whose submitted text goes to the builder's listener.
 */
public class j_2 extends AppCompatDialog implements RatingBar.OnRatingBarChangeListener {

    public final a builder;
    public final SharedPreferences prefs;
    public RatingBar ratingBar;
    public EditText feedbackText;

    /**
     * A light dialog, as the callers' colours (black title) are chosen for one.
     */
    public j_2(Context context, a builder) {
        super(context, R.style.Theme_MaterialComponents_Light_Dialog_MinWidth);
        this.builder = builder;
        this.prefs = context.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        Context context = getContext();
        ((ImageView) findViewById(R.id.dialog_rating_icon)).setImageDrawable(builder.v);
        TextView title = findViewById(R.id.dialog_rating_title);
        title.setText(builder.b);
        title.setTextColor(ContextCompat.getColor(context, builder.k));
        Button later = findViewById(R.id.dialog_rating_later);
        later.setText(builder.c);
        later.setTextColor(ContextCompat.getColor(context, builder.i));
        later.setOnClickListener(new ActionHolderC(this));
        Button never = findViewById(R.id.dialog_rating_never);
        never.setText(builder.g);
        never.setTextColor(ContextCompat.getColor(context, builder.j));
        never.setOnClickListener(new ActionHolderC(this));
        ratingBar = findViewById(R.id.dialog_rating_rating_bar);
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.l)));
        ratingBar.setOnRatingBarChangeListener(this);
        TextView formTitle = findViewById(R.id.dialog_rating_form_title);
        formTitle.setText(builder.e_3);
        feedbackText = findViewById(R.id.dialog_rating_feedback);
        feedbackText.setHint(builder.h);
        Button submit = findViewById(R.id.dialog_rating_submit);
        submit.setText(builder.f_3);
        submit.setOnClickListener(new ActionHolderD(this));
        for (TextView view : new TextView[]{title, later, never, formTitle, feedbackText, submit}) {
            view.setTypeface(builder.u);
        }
    }

    /**
     * Counts the launches that ask for the dialog and shows it on the w-th one.
     */
    @Override
    public void show() {
        if (builder.w > 1) {
            if (prefs.getBoolean("never", false)) {
                return;
            }
            int launches = prefs.getInt("launches", 0) + 1;
            prefs.edit().putInt("launches", launches < builder.w ? launches : 0).apply();
            if (launches < builder.w) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        if (rating >= builder.x) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.d)));
            dismiss();
        } else {
            findViewById(R.id.dialog_rating_main).setVisibility(View.GONE);
            findViewById(R.id.dialog_rating_form).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog's settings, filled by the caller: texts b (title), c (later), g (never),
     * e_3 (form title), h (form hint), f_3 (submit); colour resources k (title), i (later),
     * j (never), l (stars); d the store link, u the typeface, v the icon, w the launches before it
     * shows, x the rating threshold, s the feedback listener.
     */
    public static class a {

        public final Context a_5;
        public String b;
        public String c;
        public String d;
        public String e_3;
        public String f_3;
        public String g;
        public String h;
        public int i;
        public int j;
        public int k;
        public int l;
        public a_2 s;
        public Typeface u;
        public Drawable v;
        public int w = 1;
        public float x = 1.0F;

        public a(Context context) {
            this.a_5 = context;
        }

        /**
         * Receives the rating and the submitted feedback text.
         */
        public interface a_2 {
            void onFeedback(float rating, String feedback);
        }
    }
}
