package com.gallelia.ddy.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveControlView;
import com.gallelia.ddy.ui.ysj.view.huawei.HWLiveProfessionView;
import com.gallelia.ddy.ui.ysj.view.live.LiveLoadingView;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HuaWeiLiveActivityTest extends LiveCase {

    @Test
    public void enteringShowsLoadingThenTheControlOverlayOnTheFirstFrame() {
        HuaWeiLiveActivity activity = enter(first);
        assertNotNull(root().findViewWithTag(LiveLoadingView.class.getName()));
        assertNull(root().findViewWithTag(HWLiveControlView.class.getSimpleName()));

        idleMs(200);
        assertNull(root().findViewWithTag(LiveLoadingView.class.getName()));
        assertNotNull(root().findViewWithTag(HWLiveControlView.class.getSimpleName()));
        HWLiveProfessionView profession = root().findViewWithTag(HWLiveProfessionView.class.getSimpleName());
        assertEquals(View.GONE, profession.findViewById(R.id.mode_major_topBar).getVisibility());
        assertEquals("V-" + first.order.OrderId, ((android.widget.TextView) profession.findViewById(R.id.orderNoBtn)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
