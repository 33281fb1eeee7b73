package com.baidu.bcpoem.core.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;

import java.util.ArrayList;
import java.util.List;

/** The play screen of one pad (shell: the play part fills it). */
public class PlayActivity extends FragmentActivity {
    public static Intent getStartIntent(Context context, PadBean padBean, int playType, List<?> list,
                                        GroupBean groupBean, long id, DeviceBean deviceBean) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("padBean", (Parcelable) padBean);
        intent.putExtra("playType", playType);
        intent.putExtra("list", list == null ? null : new ArrayList<>(list));
        intent.putExtra("groupBean", groupBean);
        intent.putExtra("id", id);
        intent.putExtra("deviceBean", deviceBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
