/*
 * Hosts a web page in a WebView inside a plain Activity, loading the URL passed in the "url"
 * intent extra and, when "hide" is true (the default), shrinking the window to a single pixel. A
 * spinning overlay is shown when each page starts loading and hidden when it finishes. Navigation
 * to http, https or file URLs stays inside the WebView. Any other scheme is handed to an external
 * app as a browsable intent, except for pay-game.example links, which record out_trade_no in
 * GamePay first. SSL errors and client certificate requests are always cancelled.
 */
package ak.fire.pp.stickman.p;

import ak.fire.pp.stickman.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fields are assigned in onCreate; the anonymous WebView clients reach mLoadingView and mWebView
 * through the outer instance.
 */
public class H5PayActivity extends Activity {

    public WebView mWebView;
    public Button mBtnClose;
    public RelativeLayout mLoadingView;
    public ImageView mLoadingImg;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_h5_pay);
        this.mWebView = findViewById(R.id.payWebview);
        this.mBtnClose = findViewById(R.id.pay_close);
        this.mLoadingView = findViewById(R.id.payloadingView);
        this.mLoadingImg = findViewById(R.id.payloadingImg);
        // The spinner starts before the WebView null check, so it turns even when payWebview is
        // absent from the layout.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        this.mLoadingImg.startAnimation(animation);

        // Without a WebView, every later step is skipped, including the close-button listener and
        // the URL load.
        if (this.mWebView == null) {
            return;
        }
        this.mWebView.setClickable(true);
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBuiltInZoomControls(true);
        settings.setGeolocationEnabled(true);

        this.mWebView.setWebChromeClient(new WebChromeClient() {
            // Confirming at once and returning true means page alert() calls show no dialog and
            // never block the script.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            // Returning true marks every console message as handled, so page console output goes
            // no further.
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });

        this.mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Paired with onPageStarted, this toggles the overlay once per navigation, so a
                // redirect chain shows it again for each hop.
                H5PayActivity.this.mLoadingView.setVisibility(View.INVISIBLE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                H5PayActivity.this.mLoadingView.setVisibility(View.VISIBLE);
            }

            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                // Cancelling makes the request proceed without a client certificate.
                request.cancel();
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    H5PayActivity.this.mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                // Cancelling stops the load for any certificate error; the mixed-content change
                // only affects later loads on Lollipop and above.
                handler.cancel();
            }

            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                boolean isAppScheme = H5PayActivity.this.isAppScheme(url);
                if (isAppScheme) {
                    try {
                        Uri uri = Uri.parse(url);
                        if (url.contains("pay-game.example://alipay")) {
                            GamePay.setOut_trade_no(uri.getQueryParameter("out_trade_no"));
                        } else if (url.contains("pay-game.example://wechat")) {
                            GamePay.setOut_trade_no(uri.getQueryParameter("out_trade_no"));
                            H5PayActivity.this.finish();
                            return true;
                        }

                        // Hand non-web schemes over to the matching external app
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // BROWSABLE plus a cleared component and selector means the parsed intent
                        // can only reach activities that accept browsable links, not a component
                        // named inside the URL.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        H5PayActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        // Failures such as bad intent syntax or no app to handle the scheme fall
                        // back to the default WebViewClient decision.
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                    // Returning true stops the WebView from trying to load the app-scheme URL
                    // itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Load errors are ignored, so this class shows no error page or message.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });

        // The setting is applied by reflection; any lookup or invoke failure is only printed and
        // setup continues.
        try {
            Method method = this.mWebView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{Boolean.TYPE});
            if (method != null) {
                method.invoke(this.mWebView.getSettings(), new Object[]{false});
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                H5PayActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing "hide" extra counts as true, so the window shrinks unless the caller passes
        // false.
        boolean hide = intent.getBooleanExtra("hide", true);

        // With a null or empty url no navigation starts, so the overlay keeps the visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(url)) {
            this.mWebView.loadUrl(url);
        }

        if (hide) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // A 1x1 window with no dimming keeps the page loading and following links while
            // covering almost nothing on screen.
            layoutParams.height = 1;
            layoutParams.width = 1;
            layoutParams.dimAmount = 0.0f;
            getWindow().setAttributes(layoutParams);
        }
    }

    public boolean isAppScheme(String url) {
        if (url.startsWith("http://")) {
            return false;
        }
        if (url.startsWith("https://")) {
            return false;
        }
        if (url.startsWith("file://")) {
            return false;
        }
        return true;
    }
}
