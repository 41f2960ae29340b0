package com.gardavex.whiteboardsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view under a board that shows dynamic PPT and H5 courseware. It loads the courseware
 * page bundled in the assets (gardavex_whiteboard/courseware.html), which defines the JsSocket
 * commands CallJSInterface sends and answers through the "JSWhitePadInterface" object. Plain
 * android.webkit.WebView in place of the Tencent X5 engine.
 */
public class X5WebView extends WebView {

    /** The bundled courseware page. */
    public static final String COURSEWARE_PAGE = "file:///android_asset/gardavex_whiteboard/courseware.html";

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Every constructor calls this, so each instance gets the same settings.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Media started by commands sent to the page can play without a touch on the view.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Where the page draws nothing, what lies under the web view shows through.
        setBackgroundColor(Color.TRANSPARENT);
        // Without a WebViewClient, links the page opens would be handed to another app rather than
        // loaded in this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * The courseware page is loaded once its bridge object is in place, because a page sees only
     * the objects added before it loads.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // Only this bridge name loads the page. Adding it again loads the page again, which resets
        // its state.
        if ("JSWhitePadInterface".equals(name)) {
            loadUrl(COURSEWARE_PAGE);
        }
    }
}
