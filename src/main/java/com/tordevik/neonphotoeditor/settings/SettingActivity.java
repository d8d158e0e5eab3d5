/*
 * Shows the settings list in a RecyclerView and turns each tapped entry into an action. The
 * actions open the feedback screen or an in-app web page, share the store link, open external
 * social or store pages, or show a rating prompt whose written feedback is mailed through
 * sendFeedbackEmail. onCreate passes this activity to the adapter as its SettingSelectListener, so
 * taps come back through onSettingSelected. Views are looked up through findViewCached, which
 * keeps each found view in viewCache by id.
 */
package com.tordevik.neonphotoeditor.settings;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevik.neonphotoeditor.R;

import app.ui.binding.ViewIds;
import app.click.SettingsAdapter;
import app.ui.FeedbackPrompt;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class SettingActivity extends AppCompatActivity implements SettingsAdapter.SettingSelectListener {


    /**
     * Maps a view id (boxed Integer) to its View. It is created lazily and filled only by
     * findViewCached.
     */
    public HashMap viewCache;
    /**
     * Loaded in onCreate and handed to the rating prompt; it is null until onCreate has run.
     */
    public Typeface font;


    @Override
    public boolean onSupportNavigateUp() {
        // Finishing before the super call makes the toolbar's up arrow close this screen rather
        // than navigate to a declared parent.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onSettingSelected(SettingsAdapter.SettingType settingType) {
        Intent intent;
        // A null setting type is ignored, and no activity is started.
        if (settingType != null) {
            // each case is the ordinal of the selected setting
            switch (settingType.ordinal()) {
                case 7:
                    try {
                        // The builder picks an app deep link or a web page. If starting it throws,
                        // for example because no activity handles the scheme, the web page is
                        // tried directly.
                        startActivity(facebookIntent());
                    } catch (Exception e) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/sample_page")));
                        } catch (Exception problem) {
                            // a failing fallback is ignored; the first error is printed below
                        }
                        e.printStackTrace();
                    }
                    // Returning here skips the shared startActivity at the end. Only the cases
                    // that break (3, 8 and 9) reach it.
                    return;
                case 3:
                    intent = new Intent(this, FeedbackActivity.class);
                    break;
                case 4:
                    // Skips the dialog while the activity is finishing, because a window cannot be
                    // shown on an activity being torn down.
                    if (!isFinishing()) {
                        FeedbackPrompt.Builder builder = new FeedbackPrompt.Builder(this);
                        builder.icon = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher_round);
                        builder.launchesToShow = 1;
                        builder.ratingThreshold = 4.0F;
                        builder.title = getString(R.string.rta_dialog_message);
                        // The colour fields receive resource ids, not resolved colour values.
                        builder.titleColor = R.color.black;
                        builder.laterText = getString(R.string.rta_dialog_cancel);
                        builder.laterColor = R.color.secondary;
                        builder.neverColor = R.color.grey_500;
                        builder.formTitle = getString(R.string.rating_dialog_feedback_title);
                        builder.formHint = getString(R.string.rating_dialog_suggestions);
                        builder.submitText = getString(R.string.rating_dialog_submit);
                        builder.neverText = getString(R.string.rta_dialog_no);
                        builder.starColor = R.color.yellow;
                        // The store link is built from this app's own package name, so it follows
                        // the installed application id.
                        builder.storeLink = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()).toString();
                        builder.typeface = font;
                        // Only the feedback text is used; the rating value is dropped and the text
                        // is forwarded to sendFeedbackEmail with this activity.
                        builder.feedbackListener = new FeedbackPrompt.Builder.FeedbackListener() {
                            @Override
                            public final void onFeedback(float rating, String feedback) {
                                if (feedback == null) {
                                    Intrinsics.checkNotNullParameter(feedback, "feedback");
                                    throw null;
                                }
                                SettingActivity.sendFeedbackEmail(SettingActivity.this, feedback);
                            }
                        };
                        new FeedbackPrompt(builder.context, builder).show();
                    }
                    return;
                case 5:
                    // Shares a plain-text recommendation through a system chooser. Any failure to
                    // launch it is printed and otherwise ignored.
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("text/plain");
                        intent2.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                        StringBuilder sb = new StringBuilder();
                        sb.append("Let me recommend you ");
                        sb.append(getString(R.string.app_name));
                        sb.append(" application https://play.google.com/store/apps/details?id=");
                        sb.append(getPackageName());
                        intent2.putExtra("android.intent.extra.TEXT", sb.toString());
                        startActivity(Intent.createChooser(intent2, "Recommend via..."));
                        return;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                case 9:
                    // WebViewActivity reads "original_url" as the page to load and "bundle_value"
                    // as the toolbar title, so these keys must match on both sides.
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("original_url", getString(R.string.url_privacy));
                    intent.putExtra("bundle_value", getString(R.string.title_privacy));
                    break;
                case 8:
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("original_url", getString(R.string.url_terms));
                    intent.putExtra("bundle_value", getString(R.string.title_terms));
                    break;
                case 6:
                    try {
                        // Same pattern as case 7: a failed start of the built intent falls back to
                        // opening the web profile.
                        startActivity(instagramIntent());
                        return;
                    } catch (Exception e) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/sample_account")));
                        } catch (Exception ignored) {
                            // a failing fallback is ignored; the first error is printed below
                        }
                        e.printStackTrace();
                        return;
                    }
                case 10:
                    try {
                        // The market scheme needs an installed store app. If no handler exists,
                        // the web developer page is started instead, and a failure there is not
                        // caught.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Publisher")));
                        return;
                    } catch (Exception e4) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example Publisher")));
                        return;
                    }
                // Any ordinal without a case does nothing.
                default:
                    return;
            }
            // The intent here is always non-null, because each path that reaches this line assigns
            // it before its break.
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly without calling the superclass handler.
        this.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the layout is inflated with it.
        setTheme(R.style.DarkThemeApp_Base);
        setContentView(R.layout.activity_setting);
        this.font = ResourcesCompat.getFont(getApplicationContext(), R.font.proxima_soft_semi_bold_1);
        RecyclerView wrecycler_view = (RecyclerView) findViewCached(ViewIds.recycler_view);
        Intrinsics.checkNotNullExpressionValue(wrecycler_view, "recycler_view");
        wrecycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Passing this activity as the listener routes every row tap into onSettingSelected.
        SettingsAdapter settingsAdapter = new SettingsAdapter(applicationContext, this);
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recycler_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
        recyclerView.setAdapter(settingsAdapter);
        // The toolbar becomes the action bar, and enabling the home-as-up button makes taps on it
        // arrive in onSupportNavigateUp.
        setSupportActionBar((Toolbar) findViewCached(ViewIds.toolbar));
        if (getSupportActionBar() != null) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
                if (actionBar2 != null) {
                    actionBar2.setDisplayShowHomeEnabled(true);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Returns the cached view for an id, calling findViewById only on a miss and storing the
     * result. For example, the first lookup of the toolbar id searches the layout, and later
     * lookups come from the map. A null result is stored as null, so it reads back as a miss and
     * is searched again on the next call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Returns an intent for the page: an app deep link when the app's package is installed,
     * otherwise the web URL. The getPackageInfo call throws if the package disappears between the
     * two checks, and the catch then falls back to the web URL, so the method always returns an
     * intent.
     */
    public final Intent facebookIntent() {
        Intent intent;
        try {
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            if (AppUtils.isPackageInstalled(applicationContext, "com.facebook.katana")) {
                Context applicationContext2 = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
                applicationContext2.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/100000000000000"));
            } else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/sample_page"));
            }
        } catch (Exception e) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/sample_page"));
        }
        return intent;
    }

    /**
     * Works like the previous builder for a second package: an installed app gets its deep link,
     * and a missing app or any exception gets the web profile URL.
     */
    public final Intent instagramIntent() {
        Intent intent;
        try {
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            if (AppUtils.isPackageInstalled(applicationContext, "com.instagram.android")) {
                Context applicationContext2 = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
                applicationContext2.getPackageManager().getPackageInfo("com.instagram.android", 0);
                intent = new Intent("android.intent.action.VIEW", Uri.parse("instagram://user?username=sample_account"));
            } else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/sample_account"));
            }
        } catch (Exception e) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/sample_account"));
        }
        return intent;
    }

    /**
     * Static, so the anonymous rating listener can pass its enclosing activity explicitly.
     * Non-empty text is sent as an email with a fixed recipient and a subject built from the app
     * name, and empty text shows a toast instead. A null string fails at the length call.
     */
    public static final void sendFeedbackEmail(final SettingActivity appRatingActivity, final String str) {
        if (appRatingActivity == null) {
            throw null;
        }
        if (str.length() > 0) {
            final String sb = appRatingActivity.getString(R.string.app_name) +
                    " - " +
                    "Rating Feedback";

            // Any exception while building or starting the mail intent is swallowed, so the user
            // sees no error.
            try {
                Context applicationContext = appRatingActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                // When the mail package checked here is installed, the code looks for one of its
                // SEND handlers and targets it directly instead of showing a chooser.
                if (AppUtils.isPackageInstalled(applicationContext, "com.google.android.gm")) {
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("text/plain");
                    PackageManager packageManager = appRatingActivity.getPackageManager();
                    List queryIntentActivities = packageManager.queryIntentActivities(intent2, 0);
                    Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "pm.queryIntentActivities(intent, 0)");
                    Iterator it = queryIntentActivities.iterator();
                    ResolveInfo resolveInfo2 = null;
                    // Keeps the last handler whose package ends in ".gm" (case-sensitive) or whose
                    // lower-cased activity name contains "gmail". Other handlers hit continue. For
                    // example, with handlers in packages x.notes and y.gm, the second one is
                    // chosen.
                    while (it.hasNext()) {
                        ResolveInfo resolveInfo3 = (ResolveInfo) it.next();
                        String str2 = resolveInfo3.activityInfo.packageName;
                        Intrinsics.checkNotNullExpressionValue(str2, "info.activityInfo.packageName");
                        if (!StringsKt.endsWith(str2, ".gm", false)) {
                            String str3 = resolveInfo3.activityInfo.name;
                            Intrinsics.checkNotNullExpressionValue(str3, "info.activityInfo.name");
                            String lowerCase = str3.toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
                            if (!StringsKt.contains(lowerCase, "gmail", false)) {
                                continue;
                            }
                        }
                        resolveInfo2 = resolveInfo3;
                    }
                    // If nothing matched, the intent stays implicit and the system resolves it
                    // without a chooser.
                    if (resolveInfo2 != null) {
                        intent2.setClassName(resolveInfo2.activityInfo.packageName, resolveInfo2.activityInfo.name);
                    }
                    intent2.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
                    intent2.putExtra("android.intent.extra.SUBJECT", sb);
                    intent2.putExtra("android.intent.extra.TEXT", str);
                    appRatingActivity.startActivityForResult(intent2, 4);
                } else {
                    // Without that package, any app that accepts text/plain SEND is offered
                    // through a chooser titled "Send mail".
                    Intent intent3 = new Intent("android.intent.action.SEND");
                    intent3.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
                    intent3.putExtra("android.intent.extra.SUBJECT", sb);
                    intent3.putExtra("android.intent.extra.TEXT", str);
                    intent3.setType("text/plain");
                    appRatingActivity.startActivityForResult(Intent.createChooser(intent3, "Send mail"), 4);
                }
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(appRatingActivity.getApplicationContext(), "Please enter valid message", Toast.LENGTH_SHORT).show();
        }
    }

}
