/*
 * Loads an order page in a WebView, with the Umeng general device ID appended as identityID. The
 * status listener ignores every event, so this screen never reacts to the order result itself. The
 * only way out is the close button, which calls finish(), or the system back action.
 */
package com.dravotor.fire.activitys;

import ak.fire.pp.stickman.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dravotor.fire.utils.WebViewController;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

public class WebViewActivity extends Activity {
    public WebViewController mWebViewController;

    public final String mOrderUrl = "http://203.0.113.1:9093/WoShieldServer/h5/new/order1.html?spid=YOUR_SP_ID&appid=YOUR_APP_ID&productid=YOUR_PRODUCT_ID&singleTemplateId=YOUR_TEMPLATE_ID&identityID=";

    /**
     * Both callbacks are empty, so page statuses and progress have no effect here.
     */
    public WebViewController.IWebViewStatusListener mListener = new WebViewController.IWebViewStatusListener() {
        @Override
        public void OnStatusChanged(String status) {

        }

        @Override
        public void OnProgress(int progress) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        WebView webview = findViewById(R.id.xw_wv);
        mWebViewController = new WebViewController(this, webview, mListener);

        // The device ID is concatenated unencoded onto the identityID parameter at the end of
        // mOrderUrl.
        String url = mOrderUrl+ DeviceConfig.getDeviceIdForGeneral(this);
        mWebViewController.LoadUrl(url, false);

        ImageView btn_close = findViewById(R.id.xw_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
