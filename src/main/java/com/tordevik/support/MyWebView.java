/*
 * Adds nothing to WebView; its single constructor takes the attributes that inflation from XML
 * passes.
 */
package com.tordevik.support;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the web page screen's layout.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
