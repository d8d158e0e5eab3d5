/*
 * Shows one web page in MyWebView under a toolbar title. Both the page and the title come from the
 * launching intent's "original_url" and "bundle_value" extras. A ProgressWebViewClient shows the
 * progress bar when it is attached, hides it when a page finishes, and keeps every followed link
 * inside the same view. A missing URL extra makes onCreate throw a NullPointerException.
 */
package com.tordevik.neonphotoeditor.settings;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.tordevik.neonphotoeditor.R;
import com.tordevik.support.MyWebView;

import app.ui.binding.ViewIds;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public final class WebViewActivity extends AppCompatActivity {


    /**
     * Lazily created map from view id to View, filled only by findViewCached, which works the same
     * way as in SettingActivity.
     */
    public HashMap viewCache;


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true after finish marks the up navigation as handled, so this page simply
        // closes.
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with this theme.
        setTheme(R.style.DarkThemeApp_Base);
        setContentView(R.layout.activity_web_view);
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
        String url = getIntent().getStringExtra("original_url");
        // Either extra may be absent. A missing title just leaves the toolbar title null.
        String title = getIntent().getStringExtra("bundle_value");
        if (getSupportActionBar() != null) {
            androidx.appcompat.app.ActionBar actionBar3 = getSupportActionBar();
            if (actionBar3 != null) {
                Intrinsics.checkNotNullExpressionValue(actionBar3, "supportActionBar!!");
                actionBar3.setTitle(title);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        MyWebView myWebView = (MyWebView) findViewCached(ViewIds.web_view);
        Intrinsics.checkNotNullExpressionValue(myWebView, "web_view");
        ProgressBar progressBar = (ProgressBar) findViewCached(ViewIds.progressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        // The client is attached before loadUrl so that the first page's completion hides the
        // progress bar.
        myWebView.setWebViewClient(new ProgressWebViewClient(progressBar));
        if (url != null) {
            myWebView.loadUrl(url);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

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
     * Tied to one progress bar. The bar is made visible when the client is constructed and hidden
     * on every finished page. Nothing here shows it again for later pages.
     */
    public final class ProgressWebViewClient extends WebViewClient {

        public final ProgressBar progressBar;

        @Override
        public void onPageFinished(WebView webView, String str) {
            // Both arguments must be non-null; a null view or url throws instead of reaching the
            // superclass.
            if (webView == null) {
                Intrinsics.checkNotNullParameter(webView, "view");
                throw null;
            } else if (str == null) {
                Intrinsics.checkNotNullParameter(str, "url");
                throw null;
            } else {
                super.onPageFinished(webView, str);
                this.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            if (webView == null) {
                Intrinsics.checkNotNullParameter(webView, "view");
                throw null;
            } else if (str != null) {
                webView.loadUrl(str);
                return true;
            } else {
                Intrinsics.checkNotNullParameter(str, "url");
                throw null;
            }
        }

        public ProgressWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            this.progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }
}
