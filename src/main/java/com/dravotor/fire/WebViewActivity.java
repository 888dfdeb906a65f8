/*
 * Hosts an order page in a WebView and watches for its result. The page URL carries the ad SDK's
 * OAID as identityID, and WebViewController reports page status strings to mListener. A
 * "beginOrder" status starts polling: mHandler runs mRunnable, which calls getOrderResult.
 * getOrderResult queries the order service with the phone number the controller captured, then
 * either closes the screen on status "1" or reschedules itself. The success statuses show a dialog
 * whose button closes the screen through Finish.
 */
package com.dravotor.fire;

import ak.fire.pp.stickman.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravotor.fire.utils.StoreInfo;
import com.dravotor.fire.utils.WebViewController;
import com.dravotor.lib_ads.AdsManager;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewActivity extends Activity {
    public WebViewController mWebViewController;

    public final String mOrderUrl = "https://oms.flow.wostore.cn/web/qudao/new/wuji.html?identityID=";
    /**
     * The order.query.url system property can override this value. The phone number is appended
     * directly, so any replacement must end exactly where the user code value belongs.
     */
    public final String mOrderQueryUrl = System.getProperty("order.query.url", "https://oms.flow.wostore.cn/server/query/order/relation?pid=YOUR_PRODUCT_ID&userCode=");

    /**
     * WebViewController calls this with page status strings, matched case-insensitively.
     * Unrecognised statuses and progress updates are ignored.
     */
    public WebViewController.IWebViewStatusListener mListener = new WebViewController.IWebViewStatusListener() {
        @Override
        public void OnStatusChanged(String status) {
            if ("beginOrder".equalsIgnoreCase(status)) {
                // Polling starts 2 s after the order begins. mHandler is declared further down,
                // but it is only read when a status arrives, after field initialisation has
                // finished, so it is set by then.
                mHandler.postDelayed(mRunnable, 2000);
            } else if ("onPaySuccess".equalsIgnoreCase(status)) {
                //订购成功
                AlertDialog("订购成功！！");
            } else if ("onPaySuccessArleady".equalsIgnoreCase(status)) {
                //订购成功
                AlertDialog("已经订购成功过该产品！！");
            }
        }

        @Override
        public void OnProgress(int progress) {

        }
    };

    /**
     * Posts to the UI thread because the dialog must be built there, whichever thread reported the
     * status. The dialog's only button leaves through Finish, so both success messages end the
     * screen.
     */
    private void AlertDialog(final String content) {
        WebViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle("订购结果")
                    .setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Finish();
                        }
                    }).show();
            }
        });
    }

    /**
     * Exit for a confirmed order: SetAdEnable runs before finish(). The close button calls
     * finish() directly and skips this step.
     */
    private void Finish() {
        StoreInfo.SetAdEnable();
        finish();
    }

    /**
     * Counts queries. Each call increments the count before any check, so the retry test in
     * onResponse sees the updated value. Calls 1 to 5 reschedule and call 6 does not, giving at
     * most six queries per activity instance.
     */
    public int mCount = 0;
    private void getOrderResult() {
        mCount++;
        // Without a phone number there is nothing to query. Returning here also ends the polling
        // chain, since nothing reschedules.
        if (mWebViewController.getPhoneNum().isEmpty())
            return;

        String url = mOrderQueryUrl+ mWebViewController.getPhoneNum();

        // FORCE_NETWORK bypasses any HTTP cache, so each poll sees the current order state rather
        // than a stored reply.
        Request request = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .url(url)
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Call
        final Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request off the main thread. A transport failure, a non-2xx reply or a
        // parse exception only logs, which stops polling.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        return;
                    }

                    String data = response.body().string();
                    Log.i("WebViewActivity", "getOrderResult:"+data);
                    JSONObject object = JSON.parseObject(data);
                    if(object != null && object.containsKey("status")) {
                        // Status "1" means the order is confirmed and closes the screen. Any other
                        // status retries after 1 s while the count allows it. A reply with no
                        // status key stops polling.
                        if (object.getString("status").equalsIgnoreCase("1")) {
                            Finish();
                        } else if(mCount <=5) {
                            mHandler.postDelayed(mRunnable, 1000);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The activity is constructed on the main thread, so this handler is bound to the main looper.
     * mRunnable is therefore scheduled there, and it only enqueues the network call.
     */
    public Handler mHandler = new Handler();
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getOrderResult();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        WebView webview = findViewById(R.id.xw_wv);
        mWebViewController = new WebViewController(this, webview, mListener);

        // The OAID is concatenated unencoded as the identityID query value.
        String url = mOrderUrl+AdsManager.GetInstance().getOAID();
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
