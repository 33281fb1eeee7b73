/*
 * Hosts the forum web app in a full-screen WebView and bridges it to native features. The page
 * calls the methods marked @JavascriptInterface through the "android" object, and native code
 * answers by loading "javascript:" URLs back into the same WebView. onCreate sets up the window, a
 * login-result receiver, the WebView (initWebView also shows a splash dialog that may supply a
 * second URL), and the renewal, privacy and purchase hooks of the cloud-phone SDK. File uploads
 * take two steps: a WebView chooser callback is parked in mUM or mUMA, a picker or camera is
 * started with request code FCR, and onActivityResult returns the chosen or compressed file to
 * that callback. Page-load progress is kept in newProgress, which a background thread polls before
 * pushing a refreshed access token to the page.
 */
package com.daldara.bbsmain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.baidu.bcpoem.core.BcpOemSdk;
import com.daldara.appactivation.control.BBSappActivationController;
import com.daldara.apprenew.control.BBSappReNewController;
import com.daldara.apprenew.control.ReNewClickCallBack;
import com.daldara.callback.refreshTokenCallback;
import com.daldara.gamestarter.BBSGameStarterController;
import com.daldara.popBack.control.PopController;
import com.daldara.popBack.control.popBackClicked;
import com.daldara.privacymodel.control.BBSPrivacyController;
import com.daldara.privacymodel.control.PrivacyClickCallBack;
import com.daldara.teenagermodel.controller.BBSTeenagerController;
import com.daldara.teenagermodel.view.TeenagerModelActivity;
import com.daldara.teenagermodel.view.TeenagerModelCloseActivity;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.FileUtils;
import com.daldara.utils.ToastUtil;
import com.daldara.zhibomodel.control.BBSZhiBoController;
import com.daldara.zhigoumodel.view.BBSZhiGouWebPayActivity;
import com.yxhzaz.youx.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSMainActivity extends Activity {

    /**
     * Single-Uri upload callback stored by the openFileChooser overloads; it is answered and
     * cleared only in the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> mUM;
    /**
     * Multi-Uri upload callback from onShowFileChooser. At most one is held, because a new chooser
     * first answers the old one with null, and onActivityResult clears it after delivering.
     */
    private ValueCallback<Uri[]> mUMA;

    /**
     * Request code shared by every file chooser start, so onActivityResult can tell upload results
     * apart from teenager-mode and other results.
     */
    private final static int FCR = 1;
    /**
     * "file:" URI string of the camera output file from the latest onShowFileChooser;
     * onActivityResult parses it as the default result when a chooser returns RESULT_OK.
     */
    private String mCM = "";
    /**
     * Plain path of that same camera file, used as the source when the photo is compressed into
     * compressPath.
     */
    private String filePath = "";
    private ProgressBar myProgressBar;
    private ProgressBar myProgressBar1;

    /**
     * Last progress value (0 to 100) reported by the WebChromeClient; the worker thread in
     * requestAccessToken waits until it reads 100.
     */
    private int newProgress;

    /**
     * Reference to this activity, captured by the anonymous callbacks and bridge methods below.
     */
    private Activity activity;
    /**
     * Created lazily on the main looper in onActivityResult for the delayed overlay-permission
     * check.
     */
    Handler mHandler;
    private WebView mWebView;
    public BBSSplashDialog bbsSplashDialog;
    private boolean isInitSuccess;
    /**
     * Request code for the teenager-mode screens; when the result code equals it as well,
     * onActivityResult reloads the page.
     */
    public static final int REQUEST_PASSWORD = 4321;
    public static ProgressDialog mAutoLoginWaitingDlg;

    /**
     * On API 12 to 18 passes View.GONE as the system UI flags. From API 19 it sets immersive
     * full-screen flags that lay content under the status and navigation bars and hide them, and
     * makes the navigation bar translucent. API 11 and below are left unchanged.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void setListenerFotEditText(View decorView) {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(decorView);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    /**
     * Receives a URL from the splash dialog and shows it in the WebView at most once. The value is
     * stored in bbsUrl first and the load is posted to the UI thread, where WebView methods must
     * run. isAdUrlLoaded is shared with checkNeedTeenagerSwitch, so whichever runs first with a
     * non-null bbsUrl loads it and the other does nothing.
     */
    private BBSSplashDialog.BBSDialogInterface dialogInterface = new BBSSplashDialog.BBSDialogInterface() {
        @Override
        public void getAdURL(String url) {
            bbsUrl = url;
            Log.i("kxd","BBSMainActivity bbsUrl===="+bbsUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdUrlLoaded){
                        if (bbsUrl != null){
                            mWebView.loadUrl(bbsUrl);
                            isAdUrlLoaded = true;
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //        隐藏Activity顶部导航栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature and window flags are set before setContentView, because
        // requestWindowFeature throws once content has been added. The screen stays on while this
        // activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //这里解决键盘的遮挡问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Assigned before anything that captures it, since initWebView and the controller calls
        // below pass it on.
        activity = this;
        // The cloud-phone part reports a lost login with this broadcast (AppHelper.sendLogoutBroadcast).
        IntentFilter loginResultFilter = new IntentFilter("com.baidu.bcpoem.ACTION_LOGIN_RESULT");
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps broadcasts from other apps away from
        // this receiver; older versions use the plain overload. The receiver is unregistered in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loginResultReceiver, loginResultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginResultReceiver, loginResultFilter);
        }

//        初始化webview，并加载主页面
        setContentView(this.getResources().getIdentifier("main", "layout", getPackageName()));
        // The layout is looked up by name at runtime, and initWebView needs the views it contains,
        // so it must run after setContentView.
        initWebView();
        BBSTeenagerController.instance().startTeenagerController(activity);
        Log.i("kxd","现在是几点===="+BbsUtils.getInstance().getHour());
        //检测到期
        BBSappActivationController.getInstance().checkAppActivation(activity);
        //检测到期并自动续费
        BBSappReNewController.getInstance().checkReNew(activity, new ReNewClickCallBack() {
            @Override
            public void onSuccess(String str) {
                Log.i("kxd", str);
            }

            @Override
            public void onFail(String str) {
                Log.i("kxd", str);
                // The privacy dialog is reached only when the renewal check reports failure.
                // Accepting calls agreePrivacy(true) on the cloud-phone SDK; declining only logs.
                BBSPrivacyController.getInstance().checkPrivacy(activity, new PrivacyClickCallBack() {
                    @Override
                    public void onSuccess(String str) {
                        //同意隐私协议
                        Log.d("privacy", "隐私协议同意1111");
                        Log.d("privacy", "新版红手指version:" + BcpOemSdk.getInstance().getVersion());
                        BcpOemSdk.getInstance().agreePrivacy(true);
                    }

                    @Override
                    public void onFail(String str) {
                        //取消
                        Log.i("kxd", "用户拒绝隐私协议");
                    }
                });
            }
        });




        /**
         * 购买vip方法
         */
        BcpOemSdk.getInstance().setCustomPurchasePageCallback(new BcpOemSdk.OpenCustomPurchasePageCallback() {
            // Called by the SDK when it needs a purchase page. purchaseParams is Base64-encoded
            // and appended as the params query value, and the resulting address opens in
            // BBSZhiGouWebPayActivity under the "url" extra.
            @Override
            public void openCustomPurchasePage(String purchaseParams) {
                //这个参数需要进行base64编码
                byte[] data = purchaseParams.getBytes();
                // getBytes() uses the platform charset, UTF-8 on Android. Base64.DEFAULT keeps
                // padding and ends with a line feed, so for example "ab" becomes "YWI=" plus a
                // newline, and the whole string is appended to payUrl.
                String base64Str = Base64.encodeToString(data, Base64.DEFAULT);

                //跳转到购买vip的界面
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                //跳转的人口地址
                String bbsSDkBuy = "https://bbs.forum.example/sdkbuy?";

                //链接拼接
                String payUrl = bbsSDkBuy + "type=VIP&params=" + base64Str;

                bd.putString("url", payUrl);
                Log.d("kxd","云手机直购页面,url ====" + payUrl);
                intent.putExtras(bd);
                intent.setClass(activity, BBSZhiGouWebPayActivity.class);
                // NEW_TASK together with NEW_DOCUMENT and MULTIPLE_TASK starts each purchase page
                // as its own task and document, so repeated calls open new pages instead of
                // reusing one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Called by page script as android.BBSGoBackFloat(); it shows the floating back control, and a
     * click on it moves the WebView one history entry back. Bridge calls arrive on a WebView
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public void BBSGoBackFloat() {
        Log.d("kxd", "BBSFloat");
        PopController.instance().showPopView(activity, new popBackClicked() {
            @Override
            public void onBackclick() {
                if (mWebView != null){
                    //执行首页返回的逻辑
                    mWebView.goBack();
                }
            }
        });
    }

    //隐藏返回按钮
    @JavascriptInterface
    public void BBSHideGoBackFloat(){
        Log.d("kxd", "BBSFloat");
        // Hides the floating back control, passing the same goBack handler used by BBSGoBackFloat.
        PopController.instance().hidePopView(activity, new popBackClicked() {
            @Override
            public void onBackclick() {
                if (mWebView != null){
                    //执行首页返回的逻辑
                    mWebView.goBack();
                }
            }
        });
    }
    /**
     * Replaces the default back handling: super is never called and WebView history is not popped
     * here, so back always asks whether to quit.
     */
    @Override
    public void onBackPressed() { //物理返回键：弹出退出确认框
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setting the window content because an AlertDialog builds its own
        // content when first shown, which would replace a layout set earlier. setCancelable(false)
        // leaves only the two buttons to close it.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.bbs_alert_dialog);
        // Buttons are found by resource name; if the layout lacks "cancel" or "ok", findViewById
        // returns null and setting the listener throws.
        Button cancel = (Button) window.findViewById(this.getResources().getIdentifier("cancel", "id", getPackageName()));
        Button ok = (Button) window.findViewById(this.getResources().getIdentifier("ok", "id", getPackageName()));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is followed by killing this process, so the app exits fully. Lifecycle
                // callbacks that would normally follow finish(), such as onDestroy, may not run.
                // System.exit is reached only if killProcess returns.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Ensures the splash-supplied URL is loaded only once; read and written on the UI thread.
     */
    private boolean isAdUrlLoaded = false;
    /**
     * URL handed over by the splash dialog; null until getAdURL runs.
     */
    String bbsUrl;
    /**
     * Builds the main screen. It shows the splash dialog, finds the WebView and both progress bars
     * by resource name, installs the navigation and chrome clients, configures settings, registers
     * this activity as the "android" script object, and loads the forum home page.
     */
    private void initWebView() {
        bbsSplashDialog = new BBSSplashDialog(activity,dialogInterface);
        bbsSplashDialog.show();

        mWebView = (WebView) findViewById(this.getResources().getIdentifier("forum_context", "id", getPackageName()));
        myProgressBar = (ProgressBar) findViewById(this.getResources().getIdentifier("my_progress", "id", getPackageName()));
        myProgressBar1 = (ProgressBar) findViewById(this.getResources().getIdentifier("progressBar1", "id", getPackageName()));
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("bbs", "setWebViewClient shouldOverrideUrlLoading url = " + url);
                if (url.startsWith("alipay")) {
                    // The probe URI is fixed for each scheme rather than taken from the page URL,
                    // so the check only asks whether any handler exists for the scheme.
                    boolean alipayInstalled = checkAppInstalled(activity, "alipays://");
                    if (alipayInstalled) {
                        Log.d("bbs", "alipay installed");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } else {
                        Log.d("bbs", "alipay not installed");
                        new AlertDialog.Builder(activity).setMessage(activity.getResources().getString(activity.getResources().getIdentifier("bbs_install_alipay", "string", activity.getPackageName())))
                                .setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("bbs_install_now", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("https://d.alipay.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    }
                                })
                                .setNegativeButton(activity.getResources().getString(activity.getResources().getIdentifier("bbs_str_cancel", "string", activity.getPackageName())), null).show();
                    }
                }

                if (url.startsWith("weixin")) {
                    boolean weixinInstalled = checkAppInstalled(activity, "weixin://");
                    if (weixinInstalled) {
                        Log.d("bbs", "weixin installed");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } else {
                        Log.d("bbs", "weixin not installed");
                        new AlertDialog.Builder(activity).setMessage(activity.getResources().getString(activity.getResources().getIdentifier("bbs_install_weixin", "string", activity.getPackageName())))
                                .setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("bbs_install_now", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("https://weixin.qq.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    }
                                })
                                .setNegativeButton(activity.getResources().getString(activity.getResources().getIdentifier("bbs_str_cancel", "string", activity.getPackageName())), null).show();
                    }
                }
                // Reached for all other URLs and for payment URLs without an installed app. The
                // default WebViewClient returns false here, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished url = " + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("kxd", "setWebViewClient onReceivedSslError");
                // cancel() aborts the load on any certificate error, so a page with a rejected
                // certificate is not shown.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stored in the outer field, which requestAccessToken polls from another thread.
                BBSMainActivity.this.newProgress = newProgress;
                // Each of the three branches records the value and sets both bars to GONE, so the
                // bars stay hidden at any progress. The branches differ only in their log message.
                if(newProgress  == 100){
                    // Gone the progressbar
                    Log.d("bbs","网页加载完成"+ newProgress);
                    myProgressBar.setProgress(newProgress);
                    myProgressBar.setVisibility(View.GONE);
                    myProgressBar1.setVisibility(View.GONE);
                }else if ( newProgress == 0){
                    Log.d("bbs","开始加载"+ newProgress);
                    myProgressBar.setProgress(newProgress);
                    myProgressBar.setVisibility(View.GONE);
                    myProgressBar1.setVisibility(View.GONE);
                }else {
                    Log.d("bbs","加载中"+ newProgress);
                    // Set the newProgress for the progressbar in updating
                    myProgressBar.setProgress(newProgress);
                    // Gone the progressbar
                    myProgressBar.setVisibility(View.GONE);
                    myProgressBar1.setVisibility(View.GONE);
                }
            }

            // Not an override of public WebChromeClient API. These three overloads store the
            // single-Uri callback in mUM and open a content picker for any type with request code
            // FCR. Their result reaches mUM only in the pre-Lollipop branch of onActivityResult.
            public void openFileChooser( ValueCallback<Uri> uploadMsg) {
                Log.d("teenager back","openFileChooser1111");
                // selectImage runs first on every chooser path and resets the compression target
                // in compressPath.
                selectImage();
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult( Intent.createChooser( i, "File Chooser" ), BBSMainActivity.FCR );
            }

            // Raw ValueCallback, assigned to mUM through an unchecked conversion; acceptType is
            // ignored.
            public void openFileChooser( ValueCallback uploadMsg, String acceptType )
            {
                Log.d("teenager back","openFileChooser2222");
                selectImage();
                mUM = uploadMsg;
                Intent i = new Intent( Intent.ACTION_GET_CONTENT );
                i.addCategory( Intent.CATEGORY_OPENABLE );
                i.setType( "*/*" );
                startActivityForResult( Intent.createChooser( i, "File Browser" ), BBSMainActivity.FCR );
            }

            // acceptType and capture are ignored; the picker always accepts any type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d("teenager back","openFileChooser3333");
                selectImage();
                mUM = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FCR);
            }

            // Upload path for Lollipop and later. It stores the callback in mUMA, prepares an
            // optional camera capture into a new file, and shows a chooser that combines a content
            // picker with the camera option. Returning true means this code now owns the callback
            // and answers it in onActivityResult.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                Log.d("teenager back","onShowFileChooser 1111");
                selectImage();
                // A callback still waiting must be answered before it is replaced. Null tells the
                // WebView the earlier upload was cancelled; an unanswered callback would stop the
                // WebView from opening further choosers.
                if( mUMA != null) {
                    mUMA.onReceiveValue(null);
                }
                mUMA = filePathCallback;
                Log.d("teenager back","filePathCallback "+filePathCallback);
                Intent takePictureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera option is offered only when some app handles ACTION_IMAGE_CAPTURE and
                // the output file could be created. Otherwise takePictureIntent ends up null and
                // the chooser lists only the content picker.
                if( takePictureIntent.resolveActivity( getPackageManager() ) != null ) {
                    File photoFile = null;

                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCM);
                    } catch (IOException ex) {
                        Log.e("teenager", "Image file creation failed", ex);
                    }

                    if (photoFile != null) {
                        mCM = "file:" + photoFile.getAbsolutePath();
                        filePath = photoFile.getAbsolutePath();
                        // The camera writes through a FileProvider URI whose authority is the
                        // package name plus ".fileprovider". That authority must match a provider
                        // declared for this app, or getUriForFile throws.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BBSMainActivity.this, getPackageName() + ".fileprovider", photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent( Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                // EXTRA_INITIAL_INTENTS takes an array, so an empty one is passed when there is no
                // camera option.
                Intent[] intentArray;
                if(takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, FCR);

                return true;
            }
        });

        // Several settings below are set twice and the later call wins. The layout algorithm
        // therefore ends as SINGLE_COLUMN, while zoom, wide viewport and overview mode stay on.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String databasePath = "/data/data/" + this.getPackageName( ) + "/databases";
        webSettings.setDatabasePath(databasePath);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
        // this will make zoon out to screen size
        webSettings.setUseWideViewPort( true );
        webSettings.setLoadWithOverviewMode( true );
        // Remove zoom button for webview
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess( true );

// Enable pinch to zoom without the zoom buttons
        webSettings.setBuiltInZoomControls(true);

        webSettings.setSupportZoom(true);

        // 按屏幕密度设置默认缩放
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Maps screen density to a default zoom. High, extra-high and 213 dpi get FAR, medium gets
        // MEDIUM and low gets CLOSE. Any other density gets MEDIUM; a 480 dpi screen, for example,
        // matches no case and lands there.
        if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if(metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if(metrics.densityDpi == 213){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放装置
        webSettings.setUseWideViewPort(true);//自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        // Exposes this activity to page script as window.android. Only methods marked
        // @JavascriptInterface can be called, and they are available to every page this WebView
        // loads, including the splash-supplied URL.
        mWebView.addJavascriptInterface(this, "android");
        // 设置背景色
        mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWebView.setVisibility(View.VISIBLE);
        myProgressBar.setVisibility(View.GONE);
        myProgressBar1.setVisibility(View.GONE);

        // The home page loads first; getAdURL or checkNeedTeenagerSwitch may later replace it with
        // bbsUrl.
        String url = "https://bbs.forum.example";

          mWebView.loadUrl(url);
    }
    @JavascriptInterface
    public void requestDevicesInfo(){
        Log.d("kxd","requestDevicesInfo= " );
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = BbsUtils.getDeviceInfoJson(activity);

                Log.d("kxd","requestDevicesInfo onSuccess json = " + json);
                mWebView.loadUrl("javascript:uploadDeviceInfo(" + json.toString() + ")");
            }
        });
    }

    @JavascriptInterface
    public void uploadDeviceInfo(String str){
        Log.d("kxd","uploadDeviceInfo onSuccess str = " + str);
    }
//  js直播入口
    @JavascriptInterface
    public void liveLogin(String str){
        // Only logs. The page's own liveLogin function is called from onActivityResult.
        Log.d("kxd","liveLogin onSuccess str = " + str);
    }

    @JavascriptInterface
    public void sendAccessTokenToMobile(String str) {
        Log.d("kxd","sendAccessTokenToMobile, msg = " + str);
        try {
            JSONObject obj = new JSONObject(str);
            BBSUserInfoController.instance().saveUserInfo(
                    activity,
                    obj.optString("userId"),
                    obj.optString("accessToken"),
                    obj.optString("accessExpire"),
                    obj.optString("refreshToken"),
                    obj.optString("refreshExpire")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void requestAccessToken() {
        Log.d("kxd","requestAccessToken");
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (newProgress != 100) {
                    Log.d("kxd", "out while newProgress = " + newProgress);
                    try {
                        // sleep is static, so calling it through currentThread() pauses this
                        // worker thread.
                        Thread.currentThread().sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("kxd","out while");
                BBSUserInfoController.instance().refreshAccessToken(activity, new refreshTokenCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Log.d("kxd","refreshAccessToken onSuccess json = " + json);
                        mWebView.loadUrl("javascript:receiveAccessTokenFromMobile(" + json.toString() + ")");
                    }
                });
            }
        }).start();
    }

    @JavascriptInterface
    public void checkNeedTeenagerSwitch() {
        Log.d("kxd","checkNeedTeenagerSwitch");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:showTeenagerSwitch("+1+")");
                if (!isAdUrlLoaded){
                    if (bbsUrl != null){
                        mWebView.loadUrl(bbsUrl);
                        isAdUrlLoaded = true;
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void checkNeedYunMobile() {
        Log.d("kxd","checkNeedYunMobile");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mWebView.loadUrl("javascript:showYunMobile("+1+")");
            }
        });
    }
    @JavascriptInterface
    public void checkNeedBackBt() {
        Log.d("kxd","checkNeedBackBt");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:showBackBt("+1+")");
            }
        });
    }
    @JavascriptInterface
    public void openTeenagerMode(){
        //打开青少年模式
        Intent intent = new Intent(this,TeenagerModelActivity.class);
        activity.startActivityForResult(intent,REQUEST_PASSWORD);
        Log.d("Teenager","js调用oc：打开青少年模式");
    }

    @JavascriptInterface
    public void closeTeenagerMode(){
        //关闭青少年模式
        Intent intent = new Intent(this, TeenagerModelCloseActivity.class);
        activity.startActivityForResult(intent,REQUEST_PASSWORD);
        Log.d("Teenager","js调用oc：关闭青少年模式");
    }

    @JavascriptInterface
    public void launchGame(String str){
        Log.d("gamestarter","获取到的包名str==="+str);
        BBSGameStarterController.instance().startGame(activity,str);
    }

    /**
     * 用户登出通知接口
     */
    @JavascriptInterface
    public void userLogout(){
        Log.d("Teenager","清空本地用户信息");
        BBSUserInfoController.instance().clearToken(activity);
        BBSZhiBoController.getInstance().closeLive(activity);
    }

    /**
     * 启动广告
     */
    @JavascriptInterface
    public void launchAd(String json){
        try {
            JSONObject obj = new JSONObject(json);
            String url = obj.optString("url");
            Log.d("Teenager","url============"+url);
            //使用系统自带浏览器打开url
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showBbsLive(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String liveId = object.optString("liveId"); //直播id

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BBSZhiBoController.getInstance().startZhibo(activity, liveId);
                    Log.i("imsdk", "showBbsLive: result:" + liveId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //有弹窗的的toast
    @JavascriptInterface
    public void yunMobile(String json){
        Log.i("imsdk", "yunMobile: result:" + json);
        ToastUtil.showToastInThread(activity,"云手机启动中");

        // Declared without values and assigned exactly once inside the try block, these stay
        // effectively final, so the Runnable below can capture them.
        String code;
        String clientId;
        String merchantId;

        try {
            JSONObject obj = new JSONObject(json);
            code = obj.optString("code");
            clientId = obj.optString("clientId");
            merchantId = obj.optString("merchantId");
            Log.i("imsdk", "yunMobile: code:" + code);
            Log.i("imsdk", "yunMobile: clientId:" + clientId);
            Log.i("imsdk", "yunMobile: merchantId:" + merchantId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BcpOemSdk.getInstance().bcpOemStart(activity, clientId, merchantId, code,
                            BbsUtils.getDeviceName(),
                            BbsUtils.getImei(activity), new BcpOemSdk.BcpOemCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(activity, "启动成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                                    Log.i("imsdk", "yunMobile: 启动失败 errorMsg===" + errorMsg +"//////////errorCode==" + errorCode);
                                }
                            });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; final, so both calls use the same
     * instance.
     */
    private final LoginResultReceiver loginResultReceiver = new LoginResultReceiver();

    //    登录结果广播
    public class LoginResultReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a toast only when the login-result extra equals "LOGIN_OUT". TextUtils.equals
            // returns false for a missing extra instead of throwing.
            if (TextUtils.equals(intent.getStringExtra("com.baidu.bcpoem.DATA_LOGIN_RESULT"), "LOGIN_OUT")) {
                Toast.makeText(context, "登录失效", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Prepares the compression target. It creates the QWB/temp folder under external storage if
     * needed, sets compressPath to compress.png inside it, and deletes any earlier file there.
     * compressPath is rebuilt from the folder each time, so repeated calls give the same path.
     */
    private void selectImage() {

        Log.d("teenager back","selectImage 1111");
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        compressPath = compressPath + File.separator + "compress.png";
        File fileCarmar = new File(compressPath);
        if (fileCarmar.exists()) {
            fileCarmar.delete();
        }
    }

    /**
     * Target path for the compressed camera photo, set by selectImage and read by
     * onActivityResult.
     */
    String compressPath = "";
    /**
     * createTempFile adds random characters between "img_1000_" and ".jpg", so each call gives a
     * new file in the public Pictures folder. It throws IOException when the file cannot be
     * created.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "img_" + String.valueOf(1000) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        File imageFile = File.createTempFile( imageFileName, ".jpg", storageDir );
        return imageFile;
    }

    /**
     * Compresses the photo at imagePath into compressPath and returns a file URI for the output.
     * Any exception, or a null file, yields null, which onActivityResult passes on as an empty
     * result.
     */
    private Uri afterChosePic(String imagePath, String compressPath) {
        File file = null;
        try {
            file = FileUtils.compressFile(imagePath, compressPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file == null ? null : Uri.fromFile(file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("kxd","BBSMainActivity 1111  requestCode = " +requestCode + ", resultCode = " + resultCode);

        if (requestCode == 666 && resultCode == 888){
            // This already runs on the UI thread, so runOnUiThread executes the block at once. The
            // JSON is wrapped in single quotes, so the page's liveLogin receives it as a string.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle extras = intent.getExtras();
                    Log.d("imsdk", "liveLogin onSuccess json = " + extras);
                    JSONObject values=new JSONObject();

                    try {
                        values.put("liveId", extras.getString("liveId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String js = "javascript:liveLogin('"+values.toString()+"')";
                                Log.d("imsdk","js = "+js);
                    mWebView.loadUrl(js);
                }
            });
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            Log.d("teenager back","onActivityResult photo 1111");
            // Default answer for the new-style chooser: the camera path in mCM on RESULT_OK,
            // otherwise null, which the WebView treats as cancelled.
            Uri[] results = resultCode == Activity.RESULT_OK ? new Uri[]{ Uri.parse(mCM) } : null;
            if (resultCode == Activity.RESULT_OK) {
                if(requestCode == FCR) {
                    if( mUMA == null ) {
                        return;
                    }
                    // A null intent with RESULT_OK comes from the camera, which wrote to
                    // EXTRA_OUTPUT and returned no data; in that case the compressed copy is sent.
                    // A picked file arrives as a data string instead.
                    if( intent == null ) {
                        if( mCM != null ) {
                            Uri uri = afterChosePic(filePath, compressPath);
                            //获取图片 保存图片以及压缩图片到指定位置
                            results = uri == null ? null : new Uri[]{ uri };
                            Log.d("teenager back","onActivityResult photo results=="+results);
                        }
                    } else {

                        String dataString = intent.getDataString();
                        if( dataString != null ) {
                            results = new Uri[]{ Uri.parse( dataString ) };
                            Log.d("tag", intent.toString());
                            Log.d("teenager back","onActivityResult photo results=="+results);
                        }
                    }
                }
            }else if (requestCode == REQUEST_PASSWORD && resultCode == REQUEST_PASSWORD){
                Log.d("teenager back",
                        "BBSMainActivity 2222 requestCode = " +requestCode + ", resultCode = " + resultCode);
                hideInput();
                mWebView.reload();
                return;
            }
            Log.d("teenager back","onActivityResult photo 3333");
            Log.d("teenager back","results====" + results);
            // Any result reaching this point goes to a waiting mUMA, and the field is cleared so
            // the next chooser starts fresh.
            if( mUMA == null ) {
                return;
            }
            mUMA.onReceiveValue(results);
            mUMA = null;

        } else {
            // Pre-Lollipop path: the single-Uri callback gets the picked data URI, or null when
            // the picker was cancelled or returned no data.
            if(requestCode == FCR) {
                if( mUM == null ) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK?null:intent.getData();
                mUM.onReceiveValue(result);
                mUM = null;
            }
        }
        // For request code 10 on API 23 and later, the overlay permission is read after 1500 ms
        // (500 + 1000) and only logged.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= 23) {
                    if(requestCode == 10) {
                        boolean open =  Settings.canDrawOverlays(BBSMainActivity.this);
                        if (open){
                            Log.d("kxd","开启");
                        }else{
                            Log.d("kxd","关闭");
                        }
                        Log.e("PermissionRequest", "open = " + open);
                    }
                }
            }
        }, 500 + 1000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d("kxd","Game onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("kxd","Game onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("kxd","Game onDestroy");
        // Matches the registration in onCreate.
        unregisterReceiver(loginResultReceiver);
        // resumeTimers affects every WebView in the process; this WebView is destroyed before
        // super.onDestroy.
        mWebView.resumeTimers();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Hides the soft keyboard using the decor view's window token; called before the reload after
     * the teenager-mode screens.
     */
    protected void hideInput(){

        Log.d("teenager","收回软键盘");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }

    }

    /**
     * 检测是否安装了能打开该链接的应用
     * @param context
     * @return
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        Uri uri = Uri.parse(pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }


}
