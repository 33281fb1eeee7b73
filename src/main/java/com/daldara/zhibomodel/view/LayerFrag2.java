/*
 * Shows one room's anchor card inside a fragment and lets the viewer follow or unfollow the
 * anchor. onCreateView inflates a layout found by name, initView looks up each child view by id
 * name, and initData then wires the listeners and fills the views from the DaldaRaLiveDesc given
 * to the constructor. A click on the follow icon picks follow or unfollow from isFocused and sends
 * it through BBSUserInfoController; only a success callback changes the flag and the icon. A touch
 * anywhere on the root view switches InteractiveFrag's pager to page 1.
 */
package com.daldara.zhibomodel.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.userinfo.BBsUserCenterCallBack;
import com.daldara.zhibomodel.models.DaldaRaLiveDesc;
import com.daldara.zhibomodel.utils.CircleImageView;
import com.yxhzaz.youx.R;

/**
 * Anchor card for one room. The follow state lives in the passed DaldaRaLiveDesc: isFocused is both
 * read and written here, so every holder of the same object sees the change.
 */
public class LayerFrag2 extends Fragment implements View.OnClickListener {
    private Context myContext;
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
    /**
     * The description must be non-null, because initData and onClick read its fields without
     * checking.
     */
    public LayerFrag2(DaldaRaLiveDesc liveDesc) {
        this.liveDesc = liveDesc;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is resolved by name at runtime, and the root is kept in a field so
        // initListener can attach listeners to it. If no layout named frag_layer2 exists in the
        // activity's package, getIdentifier returns 0 and inflate fails.
        view = inflater.inflate(getResources().getIdentifier("frag_layer2", "layout", getActivity().getPackageName()), null);
        myContext = getActivity();

        // initView has to run first, because initListener and showLiveInfo both use the view
        // fields it assigns.
        initView(view);
        initData(liveDesc);

        return view;
    }

    public void initView(View view) {
        // Each id is looked up by name in the activity's package. A name with no match yields 0,
        // and findViewById then returns null.
        ll_zhubo = view.findViewById(getResources().getIdentifier("ll_zhubo", "id", getActivity().getPackageName()));
        lv_zhuboIcon = view.findViewById(getResources().getIdentifier("lv_zhuboIcon", "id", getActivity().getPackageName()));
        tx_zhuboName = view.findViewById(getResources().getIdentifier("tx_zhuboName", "id", getActivity().getPackageName()));
        tx_zhuboId = view.findViewById(getResources().getIdentifier("tx_zhuboId", "id", getActivity().getPackageName()));
        iv_zhuboGuanzhu = view.findViewById(getResources().getIdentifier("iv_zhuboGuanzhu", "id", getActivity().getPackageName()));
        tx_guanzhu_number = view.findViewById(getResources().getIdentifier("tx_guanzhu_number", "id", getActivity().getPackageName()));
        tx_guanzhu = view.findViewById(getResources().getIdentifier("tx_guanzhu", "id", getActivity().getPackageName()));
        tx_fensi_number = view.findViewById(getResources().getIdentifier("tx_fensi_number", "id", getActivity().getPackageName()));
        tx_fensi = view.findViewById(getResources().getIdentifier("tx_fensi", "id", getActivity().getPackageName()));
        tx_zhubo_info = view.findViewById(getResources().getIdentifier("tx_zhubo_info", "id", getActivity().getPackageName()));
    }
    private void initData(DaldaRaLiveDesc liveDesc) {
        initListener();
        showLiveInfo(liveDesc);
    }
    private void initListener(){
        iv_zhuboGuanzhu.setOnClickListener(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This fires for every event on the root, including the first down, and moves the
                // pager to index 1. Returning false passes the event on to normal handling, so the
                // click listener below still runs.
                InteractiveFrag.vp_interactive.setCurrentItem(1);
                return false;
            }
        });
        // The empty listener makes the root clickable. The root therefore keeps receiving the rest
        // of a gesture (move, up), and each of those events reaches the touch listener above.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void showLiveInfo(DaldaRaLiveDesc liveDesc) {
        // Without an attached activity there is no UI thread to post to and no Glide context, so
        // the method returns and the views keep their current content.
        if (getActivity() == null) {
            Log.i("imsdk", "getActivity() == null");
            return;
        }


        // Posting to the UI thread lets callers on background threads use this method. When the
        // caller is already on the UI thread, the runnable runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("imsdk", "设置icon url ==" + liveDesc.roomIconUrl);
                Glide.with(getActivity()).load(liveDesc.roomIconUrl)
                        .into(lv_zhuboIcon);

                tx_zhuboName.setText(liveDesc.anchorNickname);
                tx_zhuboId.setText("ID:" + liveDesc.roomId);
                tx_guanzhu_number.setText("" + liveDesc.anchorFocusNum);
                tx_fensi_number.setText("" + liveDesc.anchorFansNum);
                Log.i("imsdk", "LayerFrag2 liveDesc.isFocused ==" + liveDesc.isFocused);
                // Only 0 means not followed. Any other value, such as 1, shows the
                // already-followed icon.
                if (liveDesc.isFocused==0) {
                    iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_guanzhu);
                } else {
                    iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_yiguanzhu);
                }
                tx_zhubo_info.setText(liveDesc.live_public);

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_zhuboGuanzhu) {
            // isFocused changes only inside the success callbacks, so a failed request leaves both
            // the flag and the icon as they were.
            if (liveDesc.isFocused == 0) {
                BBSUserInfoController.instance().doFollow(getActivity(), liveDesc.roomId, "user", new BBsUserCenterCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        // 实时更新本地数据
                        liveDesc.isFocused = 1;
                        iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_yiguanzhu);
                    }

                    @Override
                    public void onFail(String s) {
                    }
                });
            }
            // This second check reads isFocused after the follow request above has been sent. For
            // example, it sees 1 only if that flag was already 1 or the follow callback has
            // already set it.
            if (liveDesc.isFocused == 1) {
                BBSUserInfoController.instance().doUnfollow(getActivity(), liveDesc.roomId, "user", new BBsUserCenterCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        // 实时更新本地数据
                        liveDesc.isFocused = 0;
                        iv_zhuboGuanzhu.setImageResource(R.mipmap.iv_guanzhu);
                    }

                    @Override
                    public void onFail(String s) {
                    }
                });

            }
        }

    }
}
