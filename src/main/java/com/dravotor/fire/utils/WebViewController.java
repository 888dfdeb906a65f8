/*
 * Turns on JavaScript and DOM storage for an order page's WebView and forwards the page's load
 * progress to one listener. Through JsBridge it also forwards the status names the page reports.
 * The phone number the page reports is only stored, and the owner reads it with getPhoneNum.
 */
package com.dravotor.fire.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// sets up the WebView of an order page; the page reports to it through the JavaScript object JS_NAME
public class WebViewController {
    public static final String JS_NAME = "WebViewController";

    public interface IWebViewStatusListener {
        void OnStatusChanged(String status);

        void OnProgress(int progress);
    }

    private final WebView mWebView;
    private final IWebViewStatusListener mListener;
    /**
     * volatile because JsBridge writes it from the WebView's JavaScript thread while the owner
     * reads it elsewhere; it starts empty and is never null.
     */
    private volatile String mPhoneNum = "";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewController(Activity activity, WebView webView, IWebViewStatusListener listener) {
        mWebView = webView;
        mListener = listener;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // with a client of its own the view opens links itself
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 and arrives on the main thread.
                mListener.OnProgress(newProgress);
            }
        });
        webView.addJavascriptInterface(new JsBridge(), JS_NAME);
    }

    public void LoadUrl(String url, boolean clearCache) {
        if (clearCache) {
            // true also drops the cached disk files, so a fresh copy of the page is fetched.
            mWebView.clearCache(true);
        }
        mWebView.loadUrl(url);
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    // what the page calls: its status ("beginOrder", "onPaySuccess", "onPaySuccessArleady") and the typed phone number
    public class JsBridge {
        @JavascriptInterface
        public void onStatusChanged(String status) {
            // JavaScript interface methods run on a background thread, not the main one, so the
            // listener must move any UI work to the main thread itself.
            mListener.OnStatusChanged(status);
        }

        @JavascriptInterface
        public void setPhoneNum(String phoneNum) {
            mPhoneNum = phoneNum == null ? "" : phoneNum;
        }
    }
}
