/*
 * Shows a full-screen update prompt whose single button passes the download link from the starting
 * intent to whatever app handles ACTION_VIEW for it. The back key does nothing on this screen.
 */
package com.daldara.apprenew.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class BBSappReNewView extends Activity {

    private Button bbs_renew_bt;
    private String download_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and the button are looked up by name at runtime, so this package must contain
        // a layout named bbs_renew and a view with id bbs_renew_bt.
        setContentView(getResources().getIdentifier("bbs_renew", "layout", getPackageName()));

        hideBottomUIMenu();

        bbs_renew_bt = findViewById(getResources().getIdentifier("bbs_renew_bt", "id", getPackageName()));

        // The link is read once, when the screen is created, and the click handler uses this
        // stored value.
        download_link = getIntent().getStringExtra("link");
        Log.d("privacy", "下载链接：" + "link===" + download_link);

        bbs_renew_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(download_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                BBSappReNewView.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * 隐藏底部导航栏
     */
    protected void hideBottomUIMenu() {
        // Sets immersive full-screen flags so the navigation and status bars stay hidden until the
        // user swipes from an edge. The translucent navigation flag lets content draw under the
        // bar.
        if (Build.VERSION.SDK_INT > 11) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
