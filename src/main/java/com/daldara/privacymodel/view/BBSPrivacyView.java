/*
 * Full-screen consent page that loads the link from the launching intent into a WebView and
 * records the user's choice. Agree, either directly or from the confirmation dialog, writes
 * privacy_ok=true to the "bbs_privacy" preferences and reports "agree" through the controller's
 * callback. Cancel opens a confirmation dialog. Its quit button writes false and reports "refuse",
 * then uses the handler to close the page and end the process 500 ms later. Back presses are
 * ignored, so only these buttons leave the page.
 */
package com.daldara.privacymodel.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daldara.privacymodel.control.BBSPrivacyController;
import com.daldara.utils.BBSDialog;
import com.daldara.utils.BBSResModel;

import java.util.Timer;
import java.util.TimerTask;

public class BBSPrivacyView extends Activity {

    private WebView mWebView;
    private Button privacy_agree_bt , privacy_cancel_bt;
    private String type = "protocol";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so resources with these exact
        // names must exist in the app package.
        setContentView(getResources().getIdentifier("bbs_privacy" , "layout" , getPackageName()));
        hideBottomUIMenu();
        mWebView = findViewById(getResources().getIdentifier("bbs_privacy_content" , "id" , getPackageName()));
        privacy_agree_bt = findViewById(getResources().getIdentifier("bbs_privacy_agree_bt" , "id" , getPackageName()));
        privacy_cancel_bt = (Button) findViewById(getResources().getIdentifier("bbs_privacy_cancel_bt" , "id" , getPackageName()));

        String link = getIntent().getStringExtra("link");
        Log.d("privacy" , "隐私政策：link===" + link);
        mWebView.loadUrl(link);
        // Every clicked URL is loaded into this same WebView, and returning true keeps navigation
        // inside the page.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                view.loadUrl(url2);
                return true;
            }
        });

        //同意按钮
        privacy_agree_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("bbs_privacy" , MODE_PRIVATE);
                // commit writes synchronously, so the flag is stored before finish. The
                // controller's checkStatus reads this key on the next check.
                sp.edit().putBoolean("privacy_ok" , true).commit();
                // The callback exists only after the controller's checkPrivacy has run; before
                // that, the choice is stored but not reported.
                if (BBSPrivacyController.getInstance().getPrivacyCb() != null)
                    BBSPrivacyController.getInstance().getPrivacyCb().onSuccess("agree");
                finish();
            }
        });

        //取消按钮
        privacy_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出二次弹窗
                BBSDialog.Builder builder = new BBSDialog.Builder(BBSPrivacyView.this);
                builder.setMessage(BBSResModel.instance().getString(BBSPrivacyView.this,"bbs_privacy_warn_msg"));
                builder.setTitle(BBSResModel.instance().getString(BBSPrivacyView.this,"bbs_privacy_warn"));
                // The dialog's positive button repeats the agree path: store true, report "agree",
                // close.
                builder.setPositiveButton(BBSResModel.instance().getString(BBSPrivacyView.this,"bbs_privacy_agree"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getSharedPreferences("bbs_privacy" , MODE_PRIVATE);
                        sp.edit().putBoolean("privacy_ok" , true).commit();
                        if (BBSPrivacyController.getInstance().getPrivacyCb() != null)
                            BBSPrivacyController.getInstance().getPrivacyCb().onSuccess("agree");
                        finish();
                    }
                });

                builder.setNegativeButton(BBSResModel.instance().getString(BBSPrivacyView.this,"bbs_privacy_quit"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //设置为false
                                SharedPreferences sp = getSharedPreferences("bbs_privacy" , MODE_PRIVATE);
                                // Storing false explicitly makes the next checkStatus show the
                                // consent page again.
                                sp.edit().putBoolean("privacy_ok" , false).commit();
                                if (BBSPrivacyController.getInstance().getPrivacyCb() != null)
                                    BBSPrivacyController.getInstance().getPrivacyCb().onFail("refuse");
                                // The handler acts only on what == 0.
                                Message message = new Message();
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        });

                BBSDialog dialog = builder.create();
                // The dialog cannot be dismissed without choosing, so the user must pick agree or
                // quit.
                dialog.setCancelable(false);
                dialog.show();
            }
        });


    }

    /**
     * The Handler is created along with the activity on the UI thread, so handleMessage and finish
     * run on the main looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //关闭当前页面并结束进程
            if (msg.what == 0) {
                finish();
                // After finish, a timer waits 500 ms and then kills the process and calls
                // System.exit.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }, 500);
            }
        }
    };

    /**
     * The empty override consumes every back press.
     */
    @Override
    public void onBackPressed() {
        //不允许点击返回
    }

    protected void hideBottomUIMenu() {
        // These flags are applied only above API 11. They hide the status and navigation bars in
        // immersive mode, and the translucent navigation flag lets the layout extend behind the
        // bar.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
