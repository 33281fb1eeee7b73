/*
 * Hosts the two bottom tabs, cloud phone and my page, and switches their fragments through a
 * presenter. onCreate builds and starts the presenter before selecting the tab named by the
 * "tableat" extra (default 0), and onNewIntent repeats that selection for a reused activity. It
 * listens on EventBus between onCreate and onDestroy to open the APK upload screen, and it
 * refreshes the group order list each time it resumes.
 */
package com.gallelia.ddy.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.youchuang.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends LocalActivity implements MainActivityContract.IView{

    private FrameLayout mFrameLayout;
    private CheckedTextView cloudPhone; //云手机

    private CheckedTextView minePage; //我的

    /**
     * Index of the tab last passed to setBottomTable.
     */
    private int tableat=0;

    private MainActivityContract.IPrestenter iPrestenter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        initView();
        // initData must come before setBottomTable, which calls into the presenter that initData
        // creates and starts.
        initData();
        initListener();
        setBottomTable(getIntent().getIntExtra("tableat",0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is refreshed after returning from
        // other screens.
        OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.iTag("main","onNewIntent");
        // setIntent is needed so that getIntent below returns the new intent rather than the one
        // that created the activity.
        setIntent(intent);
        setBottomTable(getIntent().getIntExtra("tableat",0));
    }

    /**
     * Only 0 and 1 change anything; other values are stored in tableat but leave the checks and
     * fragments untouched. The newly selected tab is shown before the other is hidden, each in its
     * own transaction.
     */
    private void setBottomTable(int index){
        tableat=index;
        if(index==0){
            cloudPhone.setChecked(true);
            minePage.setChecked(false);
            iPrestenter.onTabSelected(0);
            iPrestenter.onTabUnselected(1);
        } else if(index==1){
            cloudPhone.setChecked(false);
            minePage.setChecked(true);
            iPrestenter.onTabSelected(1);
            iPrestenter.onTabUnselected(0);
        }
    }




    private void initListener() {
        cloudPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBottomTable(0);
            }
        });
        minePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBottomTable(1);
            }
        });
    }

    private void initData() {
        setPresenter(new MainActivityPresenter(this));
        iPrestenter.start();
    }

    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.main_fram_layout);
        cloudPhone=findViewById(R.id.cloudPhone);
        minePage=findViewById(R.id.minePage);
    }

    @Override
    public void setPresenter(MainActivityContract.IPrestenter presenter) {
        this.iPrestenter=presenter;
    }

    /**
     * Delivered on the main thread; forwards the event's bean, tab index and source to the upload
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.StartUploadApkActivity startUploadApkActivity) {
        UploadApkActivity.toUploadApkActivity(this,
                startUploadApkActivity.getSdkBean(),
                startUploadApkActivity.getTabIndex(),
                startUploadApkActivity.getFrom());
    }


    @Override
    public MainActivity getCurrentActivity() {
        return this;
    }
}
