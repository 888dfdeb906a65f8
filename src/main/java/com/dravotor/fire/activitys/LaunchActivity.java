/*
 * Launch screen that gates entry to MainActivity behind five runtime permissions. onCreate drops
 * duplicate launcher instances, initialises AdManager, shows the logo, reads the version name,
 * registers for network events, clears the downloads directory and then starts the permission
 * flow. initPermissions either requests the missing permissions or goes straight to initMain.
 * initMain records first-launch info and hands off to MainActivity. onRequestPermissionsResult
 * decides whether to proceed, re-ask or open the app settings page. While mInited is false, each
 * Wi-Fi or mobile connect event re-runs initPermissions.
 */
package com.dravotor.fire.activitys;

import ak.fire.pp.stickman.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.fire.unitybridge.MainActivity;
import com.dravotor.fire.LActivity;
import com.dravotor.fire.Network.NetType;
import com.dravotor.fire.Network.Network;
import com.dravotor.fire.Network.NetworkMonitor;
import com.dravotor.fire.ad.AdManager;
import com.dravotor.fire.utils.HttpUtil;
import com.dravotor.fire.utils.IHttpCallBack;
import com.dravotor.fire.utils.SPUtil;
import com.dravotor.fire.utils.StoreInfo;
import com.dravotor.fire.utils.Utils;
import com.dravotor.fire.views.PermissionsDialog;
import com.dravotor.lib_ads.AdsManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class LaunchActivity extends Activity implements IHttpCallBack {

    /**
     * Gates the network callbacks. While it is false, a Wi-Fi or mobile connect event restarts the
     * permission flow.
     */
    public boolean mInited = false;
    public String mVersion = "1.0.0";
    public static int ncount = 0;

    /**
     * Shared by the full permission request and the single READ_PHONE_STATE request in getIMEI.
     * onRequestPermissionsResult handles both under this code.
     */
    public static final int OPEN_SET_REQUEST_CODE = 100;
    /**
     * The order matters: mPermissions stores one result per entry at the same index.
     */
    public static final String[] permissionsStr = {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public boolean mIsCheckPermissions;
    /**
     * Set once initMain runs. After that, onRequestPermissionsResult ignores further results, such
     * as the one from getIMEI's extra request.
     */
    public boolean mIsInitMain;
    /**
     * Holds one result per permission, indexed like permissionsStr. 0 means granted, -1 means
     * denied, and -2 marks a denial for which the system will not show a rationale. Slots never
     * reported keep the default 0 and so count as granted.
     */
    public int[] mPermissions;
    /**
     * Counts result callbacks handled before main init. Once it is above zero, a later result
     * proceeds to initMain even with denials.
     */
    public int mPermissionsCount;

    @SuppressLint("HandlerLeak")
    public Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return skips every later step of onCreate, so a duplicate launcher instance does no
        // ad, network or permission setup.
        if (!isTaskRoot()) {
            //如果不是首个Activity 且 是通过 Launcher 进入的，则直接finish
            if (getIntent() != null) {
                String action = getIntent().getAction();
                if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();

                    return;
                }
            }
        }

        Intent intent = new Intent(this, LActivity.class);
        Log.i("LActivity", "intent:"+intent.toUri(0));

        setContentView(R.layout.activity_launch);

        AdManager.Init(this);

        mIsInitMain = false;
        // Sized from permissionsStr so the indices line up. The count is reset so the first result
        // callback after this creation gets the dialog path.
        mPermissions = new int[permissionsStr.length];
        mPermissionsCount = 0;

        ImageView imageView = findViewById(R.id.launchimageView);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.app_logo);
        } else {
            Utils.i("imageView==null");
        }

        // If the package lookup fails, mVersion keeps its default of "1.0.0".
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            mVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mInited = false;
        mIsCheckPermissions = false;
        // Registers this activity as the subscriber whose @Network-annotated methods receive
        // connectivity changes. onDestroy balances it with unregister.
        NetworkMonitor.register(this, this);
        //先清除目录
        File file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if(file != null && file.exists()) {
            file.delete();
        }

        // Runs last, so every field the permission flow reads is already initialised.
        initPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkMonitor.unregister(this, this);
    }

    /**
     * finish() removes the launch screen, so Back from MainActivity does not return here.
     */
    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only on the first launch, getIMEI runs. If READ_PHONE_STATE is still missing, it issues one
     * more request for it. SetLauchInfo then records the launch, so later launches skip this
     * block.
     */
    private void initMain() {
        if (StoreInfo.GetIsFirstLaunch(this)) {
            if (Utils.CheckSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mIMEI = getIMEI(this, false);
            } else {
                mIMEI = getIMEI(this, true);
            }

            StoreInfo.SetLauchInfo(this);
        }

        // Set before gotoMain, so a late result from the extra request in getIMEI hits the
        // mIsInitMain guard instead of calling initMain a second time.
        mIsInitMain = true;
        gotoMain();
    }

    private void initPermissions() {
        // Any single missing permission triggers a request for all five. The system shows prompts
        // only for those not yet granted.
        if (lacksPermission()) {
            Utils.i("获取权限");
            ActivityCompat.requestPermissions(this, permissionsStr, OPEN_SET_REQUEST_CODE);
        } else {
            Utils.i("已经拥有权限");
            initMain();
        }
    }

    public String mIMEI;
    /**
     * The only effect is the optional READ_PHONE_STATE request. Every path returns an empty
     * string, so mIMEI ends up empty.
     */
    public String getIMEI(Context context, boolean bAddPermissions) {
        try {
            if (Utils.CheckSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && bAddPermissions) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, OPEN_SET_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Logs the connection type and changes no state.
     */
    @Network(netType = NetType.AUTO)
    public void onNetChanged(NetType netType) {
        switch (netType) {
            case WIFI:
                Utils.i("AUTO监控：WIFI CONNECT");
                break;
            case MOBILE:
                Utils.i("AUTO监控：MOBILE CONNECT");
                break;
            case AUTO:
                Utils.i("AUTO监控：AUTO CONNECT");
                break;
            case NONE:
                Utils.i("AUTO监控：NONE CONNECT");
                break;
            default:
                break;
        }
    }
    /**
     * A mobile connection restarts the permission flow while mInited is false. Losing the network
     * shows a long toast.
     */
    @Network(netType = NetType.MOBILE)
    public void onMobileChanged(NetType netType) {
        switch (netType) {
            case MOBILE:
                if (!mInited) {
                    initPermissions();
                }
                Utils.i("Mobile监控：MOBILE CONNECT");
                break;
            case NONE:
                Toast.makeText(getApplicationContext(), "网络异常，请检查网络", Toast.LENGTH_LONG).show();
                Utils.i("Mobile监控：NONE CONNECT");
                break;
            default:
                break;
        }
    }
    /**
     * Same handling as onMobileChanged, except the no-network toast is centred on screen.
     */
    @Network(netType = NetType.WIFI)
    public void onWifiChanged(NetType netType) {
        switch (netType) {
            case WIFI:
                if (!mInited) {
                    initPermissions();
                }
                Utils.i("wifi监控：WIFI CONNECT");
                break;
            case NONE:
                Toast toast= Toast.makeText(getApplicationContext(), "网络异常，请检查网络", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Utils.i("wifi监控：NONE CONNECT");
                break;
            default:
                break;
        }
    }

    @Override
    public void OnHttpRespose(String s, int i, String s1) {

    }

    private void get_ad_config() {

    }

    /**
     * Stores the response body under "video_conf" through SPUtil, but only when it is non-empty.
     * Exceptions from the call setup are logged and swallowed.
     */
    private void get_video_conf() {
        try {
            String url="";
            HttpUtil.Get(url, new IHttpCallBack() {
                @Override
                public void OnHttpRespose(String s, int i, String data) {
                    Utils.i("data="+data);
                    if(data.length() > 0) {
                        SPUtil.put(LaunchActivity.this, "video_conf", data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSplash() {
    	Utils.i("showSplash LaunchActivity.this");

		AdsManager.GetInstance().showSplash("splash", this, "",R.drawable.kaipinglogo, null);
    }

    /**
     * Both permission requests share one request code, so both are handled here. For the single
     * READ_PHONE_STATE request from getIMEI, index 0 also matches READ_PHONE_STATE in
     * permissionsStr.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == OPEN_SET_REQUEST_CODE) {
            boolean hasAllGranted = true;
            if (grantResults.length > 0) {
                // Maps each reported permission name back to its slot by name, since the system
                // may report a subset or a different order.
                for (int i=0; i<permissions.length; i++) {
                    for (int m=0; m<permissionsStr.length; m++) {
                        if (TextUtils.equals(permissions[i], permissionsStr[m])) {
                            mPermissions[m] = grantResults[i];
                        }
                    }
                }
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //判断是否拒绝  拒绝后要怎么处理 以及取消再次提示的处理
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsStr[i])) {
                            mPermissions[i] = -2;
                        }
                        hasAllGranted = false;
                    }
                }
            } else {
                // An empty result array, such as from an interrupted request, counts as not all
                // granted.
                hasAllGranted = false;
            }

            if (!mIsInitMain) {
                if (hasAllGranted) {
                    initMain();
                } else {
                    // On the second and later callbacks, the flow proceeds to MainActivity despite
                    // denials. For example, if the user denies location twice, the second callback
                    // sees a count of 1 and calls initMain.
                    if (mPermissionsCount > 0) {
                        initMain();
                    } else {
                        boolean isShould = false;
                        // Any slot still at -1 means the system can ask again, so the dialog
                        // re-requests. For example, {0,0,0,-2,-2} has no -1, so the dialog opens
                        // the app settings instead.
                        for (int i = 0; i < mPermissions.length; i++) {
                            if (mPermissions[i] == PackageManager.PERMISSION_DENIED) {
                                isShould = true;
                                break;
                            }
                        }

                        if (isShould) {
                            PermissionsDialog dialog = new PermissionsDialog(this);
                            dialog.setMessage("需要您提供以下权限：设备信息、存储信息、位置信息。")
                                    .setImageResId(R.drawable.img_shouquanshezhi)
                                    .setTitle("授权设置")
                                    .setSingle(true)
                                    .setOnClickBottomListener(new PermissionsDialog.OnClickBottomListener() {
                                        @Override
                                        public void onNegtiveClick() {
                                            // Dismissing leaves the user on the launch screen.
                                            // Only a later connect event, or a permission result,
                                            // moves the flow on.
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            initPermissions();
                                        }
                                    }).show();
                        } else {
                            PermissionsDialog dialog = new PermissionsDialog(this);
                            dialog.setMessage("需要您提供以下权限：设备信息、存储信息、位置信息。")
                                    .setImageResId(R.drawable.img_shouquanshezhi)
                                    .setTitle("授权设置")
                                    .setSingle(true)
                                    .setOnClickBottomListener(new PermissionsDialog.OnClickBottomListener() {
                                        @Override
                                        public void onNegtiveClick() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            startInstallPermissionSettingActivity();
                                        }
                                    }).show();
                        }
                    }
                }
                // Counts only callbacks that arrive before main init. This includes the ones that
                // showed a dialog, so the next result proceeds.
                mPermissionsCount++;
            }
        }
    }


    /**
     * Opens this package's app details page in system settings, where the user can grant the
     * permissions by hand.
     */
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
        mIsCheckPermissions = true;
    }

    /**
     * Returns true as soon as one permission in permissionsStr is not granted.
     */
    public boolean lacksPermission() {
        for (String permission : permissionsStr) {
            if (Utils.CheckSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        return false;
    }
}
