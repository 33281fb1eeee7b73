/*
 * Shows the same anchor card as a dialog that covers the whole display, reusing the frag_layer2
 * layout. onCreate hides the system bars and re-applies the immersive flags whenever visibility
 * changes, then inflates the layout, looks up the views and fills them from the DaldaRaLiveDesc.
 * The follow icon sends follow or unfollow through BBSUserInfoController and flips isFocused on
 * success; the icon is hidden when roomId equals the logged-in user's userId. A touch on the root
 * hands the current isFocused to the FollowCallBack as text and dismisses the dialog.
 */
package com.daldara.zhibomodel.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.userinfo.BBsUserCenterCallBack;
import com.daldara.zhibomodel.control.FollowCallBack;
import com.daldara.zhibomodel.models.DaldaRaLiveDesc;
import com.daldara.zhibomodel.utils.CircleImageView;
import com.yxhzaz.youx.R;

import org.json.JSONObject;

public class LiveInfoDialog extends Dialog implements View.OnClickListener {
    private View view;
    private RelativeLayout ll_zhubo;
    private CircleImageView lv_zhuboIcon;
    private TextView tx_zhuboName;
    private TextView tx_zhuboId;
    private ImageView iv_zhuboGuanzhu;
    private TextView tx_guanzhu_number;
    private TextView tx_guanzhu;
    private TextView tx_fensi_number;
    private TextView tx_fensi;
    private TextView tx_zhubo_info;

    private DaldaRaLiveDesc liveDesc;
    private Activity activity;
    private String userId;

    private FollowCallBack callBack;
    /**
     * activity supplies the inflater, the resources, the package name and the UI thread. callBack
     * must be non-null, because the root's touch listener calls it without a check.
     */
    public LiveInfoDialog(@NonNull Activity activity, DaldaRaLiveDesc liveDesc, String userId, FollowCallBack callBack) {
        super(activity, R.style.Live_Dialog);
        this.liveDesc = liveDesc;
        this.activity = activity;
        this.userId = userId;
        this.callBack = callBack;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 核心代码
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Both bars are hidden as soon as the window is created, before any content is set.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The listener ignores the visibility value it receives and always restores sticky
        // immersive mode. A swipe that reveals the bars therefore ends with them hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.d("imsdk", "onSystemUiVisibilityChange=-==");
                // Re-enter immersive full screen whenever the system bars show up
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
        // The layout is inflated with a null parent; setContentView then attaches it to the
        // dialog's window.
        view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("frag_layer2", "layout", activity.getPackageName()), null);
        setContentView(view);

        initView(view);
        initData(liveDesc);
    }

    public void initView(View view) {
        ll_zhubo = view.findViewById(activity.getResources().getIdentifier("ll_zhubo", "id", activity.getPackageName()));
        lv_zhuboIcon = view.findViewById(activity.getResources().getIdentifier("lv_zhuboIcon", "id", activity.getPackageName()));
        tx_zhuboName = view.findViewById(activity.getResources().getIdentifier("tx_zhuboName", "id", activity.getPackageName()));
        tx_zhuboId = view.findViewById(activity.getResources().getIdentifier("tx_zhuboId", "id", activity.getPackageName()));
        iv_zhuboGuanzhu = view.findViewById(activity.getResources().getIdentifier("iv_zhuboGuanzhu", "id", activity.getPackageName()));
        tx_guanzhu_number = view.findViewById(activity.getResources().getIdentifier("tx_guanzhu_number", "id", activity.getPackageName()));
        tx_guanzhu = view.findViewById(activity.getResources().getIdentifier("tx_guanzhu", "id", activity.getPackageName()));
        tx_fensi_number = view.findViewById(activity.getResources().getIdentifier("tx_fensi_number", "id", activity.getPackageName()));
        tx_fensi = view.findViewById(activity.getResources().getIdentifier("tx_fensi", "id", activity.getPackageName()));
        tx_zhubo_info = view.findViewById(activity.getResources().getIdentifier("tx_zhubo_info", "id", activity.getPackageName()));

        // Because the dialog is not cancelable, neither the back key nor outside cancelling closes
        // it. Within this class, dismiss is called only from the root's touch listener.
        setCancelable(false);
        // setFlags with the same value as mask sets just that one bit. NOT_TOUCH_MODAL lets
        // touches outside this window reach the windows behind it, and WATCH_OUTSIDE_TOUCH also
        // sends those touches here as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    private void initData(DaldaRaLiveDesc liveDesc) {
        initListener();
        showLiveInfo(liveDesc);
    }

    private void initListener() {
        iv_zhuboGuanzhu.setOnClickListener(this);
        // The listener does not check the action, so any event reaching the root reports and
        // dismisses, not only ACTION_OUTSIDE. Touches that the follow icon consumes as clicks
        // never get here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("imsdk", "ACTION_OUTSIDE");
                // The parent receives the flag as text, for example "1" after a successful follow.
                // Returning true below consumes the event.
                callBack.onSuccess("" + liveDesc.isFocused);
                Log.d("imsdk", "LiveInfoDialog.isFocused callback==" + liveDesc.isFocused);
                dismiss();
                return true;
            }
        });
    }

    public void showLiveInfo(DaldaRaLiveDesc liveDesc) {
        if (activity == null) {
            Log.i("imsdk", "getActivity() == null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // User info is read each time the card is filled. optString returns an empty
                // string when there is no userId key, and then the comparison below only matches
                // an empty roomId.
                JSONObject userInfo= BBSUserInfoController.instance().getUserInfo(activity);
                Log.i("imsdk", "设置icon url ==" + liveDesc.roomIconUrl);
                Glide.with(activity).load(liveDesc.roomIconUrl)
                        .into(lv_zhuboIcon);

                tx_zhuboName.setText(liveDesc.anchorNickname);
                tx_zhuboId.setText("ID:" + liveDesc.roomId);
                tx_guanzhu_number.setText("" + liveDesc.anchorFocusNum);
                tx_fensi_number.setText("" + liveDesc.anchorFansNum);
                Log.i("imsdk", "LayerFrag2 liveDesc.isFocused ==" + liveDesc.isFocused);
                Log.i("imsdk", "userId ==" + userInfo.optString("userId"));
                Log.i("imsdk", "liveDesc.roomId ==" + liveDesc.roomId);

                // When roomId equals the viewer's own userId, the viewer is the anchor, so the
                // follow button is removed rather than given an icon. roomId must be non-null for
                // equals.
                if (liveDesc.roomId.equals(userInfo.optString("userId"))){
                    //是自己
                    iv_zhuboGuanzhu.setVisibility(View.GONE);
                }else {
                    if (liveDesc.isFocused == 0) {
                        iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_guanzhu);
                    } else {
                        iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_yiguanzhu);
                    }
                }


                tx_zhubo_info.setText(liveDesc.live_public);

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_zhuboGuanzhu) {
            // As in the fragment version, only onSuccess writes isFocused and swaps the icon;
            // onFail leaves both unchanged.
            if (liveDesc.isFocused == 0) {
                BBSUserInfoController.instance().doFollow(activity, liveDesc.roomId, "user", new BBsUserCenterCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        // 实时更新本地数据
                        liveDesc.isFocused = 1;
                        Log.d("imsdk", "LiveInfoDialog.isFocused==" + liveDesc.isFocused);
                        iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_yiguanzhu);
                    }

                    @Override
                    public void onFail(String s) {
                    }
                });
            }
            // This check runs after the follow branch above and sees whatever isFocused holds at
            // that moment.
            if (liveDesc.isFocused == 1) {
                BBSUserInfoController.instance().doUnfollow(activity, liveDesc.roomId, "user", new BBsUserCenterCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        // 实时更新本地数据
                        liveDesc.isFocused = 0;
                        Log.d("imsdk", "LiveInfoDialog.isFocused==" + liveDesc.isFocused);
                        iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_guanzhu);
                    }

                    @Override
                    public void onFail(String s) {
                    }
                });

            }
        }
    }

    @Override
    public void show() {
        // The layout params are changed after super.show, when the window exists, and
        // setAttributes applies them to the showing window.
        super.show();
        // 设置宽度为屏宽、位置靠近屏幕底部
        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        wlp.gravity = Gravity.BOTTOM; // 设置重力
        // Height and width are set to the display's pixel size. For example, a 1080×2340 display
        // gives a 1080×2340 window anchored at the bottom, which covers the whole screen.
        wlp.height = outMetrics.heightPixels;
        wlp.width = outMetrics.widthPixels;

        window.setAttributes(wlp);
    }

}
