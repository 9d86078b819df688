/*
 * A WebView with scripts, DOM storage, file access, geolocation and mixed content enabled. Once
 * registered as a lifecycle observer, it pauses on stop, resumes on resume and tears itself down
 * on destroy.
 */
package com.mirizo.probemaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import android.webkit.WebView;

public final class ProbeWebView extends WebView implements LifecycleEventObserver {
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_DESTROY:
                // Loading is stopped and history and child views are cleared before destroy(),
                // because the WebView must not be used after it is destroyed.
                this.stopLoading();
                clearHistory();
                removeAllViews();
                destroy();
                break;
            case ON_STOP:
                onPause();
                break;
            case ON_RESUME:
                onResume();
                break;
            default:
                break;
        }
    }

    public ProbeWebView(Context context, AttributeSet attrs) {
        // Passing the platform webViewStyle attribute applies the default WebView style.
        super(context, attrs, android.R.attr.webViewStyle, 0);
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    public String getUrl() {
        // Prefers the URL first requested, which can differ from the current one after a redirect.
        // Falls back to the current URL when no original is recorded.
        String originUrl = getOriginalUrl();
        return originUrl == null ? super.getUrl() : originUrl;
    }

}
