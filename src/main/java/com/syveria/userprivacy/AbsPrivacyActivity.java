/*
 * A base privacy page: subclasses supply only the address to load. onCreate sets up the layout,
 * then the title bar margin, the back button and the web view, in that order.
 */
package com.syveria.userprivacy;

import android.os.Bundle;
import android.webkit.WebView;

import com.syveria.base.BaseActivity;

/**
 * The privacy page: shows getPrivacyUrl() in a WebView; the back button closes the page.
 */
public abstract class AbsPrivacyActivity extends BaseActivity {

    /**
     * Called once from onCreate, and the result goes straight to WebView.loadUrl.
     */
    protected abstract String getPrivacyUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentView(R2.layout.activity_privacy);
        // The title bar is moved below the translucent status bar.
        applyTopMargin(R2.id.ll_privacy_title);
        findViewById(R2.id.btn_back).setOnClickListener(v -> finish());
        ((WebView) findViewById(R2.id.wv_privacy)).loadUrl(getPrivacyUrl());
    }
}
