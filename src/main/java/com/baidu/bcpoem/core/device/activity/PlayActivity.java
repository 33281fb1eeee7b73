/*
 * Hosts one SwPlayFragment in a container built in code, and routes back presses through the
 * fragment's menu and exit confirmation. getStartIntent packs the extras that
 * PlayDataHolder.fromIntent reads under the same keys.
 */
package com.baidu.bcpoem.core.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;

import app.device.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/** The play screen of one pad: hosts SwPlayFragment. */
public class PlayActivity extends FragmentActivity {
    private SwPlayFragment playFragment;

    public static Intent getStartIntent(Context context, PadBean padBean, int playType, List<?> list,
                                        GroupBean groupBean, long id, DeviceBean deviceBean) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("padBean", (Parcelable) padBean);
        intent.putExtra("playType", playType);
        // Copied into an ArrayList so the Serializable overload of putExtra is used; null stays
        // null.
        intent.putExtra("list", list == null ? null : new ArrayList<>(list));
        intent.putExtra("groupBean", groupBean);
        intent.putExtra("id", id);
        intent.putExtra("deviceBean", deviceBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        SwPlayFragment restored = (SwPlayFragment) getSupportFragmentManager().findFragmentByTag("playFragment");
        // After recreation, the restored fragment is reattached to the view whose id it recorded,
        // so the new container takes that id. A fresh start gets a newly generated id.
        content.setId(restored != null ? restored.getId() : View.generateViewId());
        setContentView(content);
        if (restored != null) {
            playFragment = restored;
        } else {
            playFragment = new SwPlayFragment();
            // commitNow adds the fragment at once, so playFragment is attached before onCreate
            // returns and before any back press.
            getSupportFragmentManager().beginTransaction().add(content.getId(), playFragment, "playFragment").commitNow();
        }
    }

    /**
     * Back closes the menu first, then asks before leaving the pad.
     */
    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the screen by itself; leaving goes only
        // through confirmExitPlay.
        if (playFragment.playMenuController.isShowing()) {
            playFragment.hideFunctionDialog();
        } else {
            AppHelper.confirmExitPlay(playFragment, this);
        }
    }
}
