/*
 * Adds, toggles, rotates and removes the overlay views of the live screen inside one
 * RelativeLayout parent, and finds each one by a tag string. The list, control, operation and
 * profession views use the simple class name as their tag; the loading and slow-network views use
 * the full class name. Orientation, and whether the operation bar and the profession view are
 * showing, are kept in static fields shared by every call. Changes to the bar, the profession view
 * or the orientation end in setMediaViewSize, which sets the margins of the child with id
 * container so the video stays clear of those overlays. New views take their orientation from
 * bIsLand, which only rotateUI updates.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.view.huawei.HWLiveProfessionView;
import com.gallelia.ddy.ui.ysj.view.live.LiveLoadingView;
import com.youchuang.R;

import org.greenrobot.eventbus.EventBus;

public class HWLiveUIHelper {

    /**
     * Portrait until rotateUI first runs.
     */
    private static boolean bIsLand = false;
    //是否显示操作菜单
    private static boolean bShowOp = false;
    //是否显示控制专属界面
    private static boolean bShowProfessionView = false;

    /**
     * Same 36 dp bar height that HWLiveOperaView uses to place itself.
     */
    private static int operaViewHeight = SizeUtils.dp2px(36);

    public static final int HWLiveProfessionView_HEIGHT = SizeUtils.dp2px(26);

    /**
     * Does nothing when the parent is null or holds no view with that tag; the view is set GONE
     * before it is removed.
     */
    public static void removeView(RelativeLayout parent, String tag) {

        if (null != parent) {
            View childView = parent.findViewWithTag(tag);
            if (null != childView) {
                childView.setVisibility(View.GONE);
                parent.removeView(childView);
            }
        }
    }

    /**
     * The tag is the full class name, set after adding; removeLoadingView searches for the same
     * string.
     */
    public static void addLoadingView(Context context, RelativeLayout parent) {
        LiveLoadingView liveLoadingView = new LiveLoadingView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveLoadingView.setLayoutParams(layoutParams);

        parent.addView(liveLoadingView);

        liveLoadingView.setTag(LiveLoadingView.class.getName());
    }

    public static void removeLoadingView(RelativeLayout parent) {
        if (null != parent) {
            LiveLoadingView liveLoadingView = (LiveLoadingView) parent.findViewWithTag(LiveLoadingView.class.getName());
            if (null != liveLoadingView) {
                liveLoadingView.setVisibility(View.GONE);
                parent.removeView(liveLoadingView);
            }
        }
    }

    /**
     * Toggles the list view and returns its resulting visibility: the first call creates it, sets
     * the UI type and returns VISIBLE, and later calls update the type and flip it. isShown also
     * needs visible, attached ancestors, so a list inside a hidden parent is made VISIBLE rather
     * than hidden.
     */
    public static int addListView(Context context, RelativeLayout parent, int uiType) {
        HWLiveListView liveListView = (HWLiveListView) parent.findViewWithTag(HWLiveListView.class.getSimpleName());

        int visible = View.VISIBLE;

        if (null == liveListView) {
            // The list is built for the orientation current at creation; rotateUI removes it
            // instead of rotating it.
            liveListView = new HWLiveListView(context, bIsLand);
            liveListView.setTag(HWLiveListView.class.getSimpleName());
            parent.addView(liveListView);
            liveListView.setUIType(uiType);
            visible = View.VISIBLE;
        } else {
            liveListView.setUIType(uiType);
            if (liveListView.isShown()) {
                liveListView.setVisibility(View.GONE);
                visible = View.GONE;
            } else {
                liveListView.setVisibility(View.VISIBLE);
                visible = View.VISIBLE;
            }
        }
        return visible;
    }

    /**
     * The list's quality definition is read before the list is removed and is handed to the
     * control view's resetView; when there is no list, resetView gets null.
     */
    public static void removeListView(RelativeLayout parent) {
        if (null != parent) {
            HWLiveListView liveListView = (HWLiveListView) parent.findViewWithTag(HWLiveListView.class.getSimpleName());
            QualityDefinition qualityDefinition = null;
            if (null != liveListView) {
                qualityDefinition = liveListView.getDefinition();
                liveListView.setVisibility(View.GONE);
                parent.removeView(liveListView);
            }

            HWLiveControlView liveControlView = (HWLiveControlView) parent.findViewWithTag(HWLiveControlView.class.getSimpleName());
            if (null != liveControlView) {
                liveControlView.resetView(qualityDefinition);
            }
        }
    }

    /**
     * Adds a full-size transparent layer with the control view above it; the layer has no tag, so
     * none of the tag lookups here find it.
     */
    public static void addControlView(Context context, RelativeLayout parent) {
        HWLiveControlView liveControlView = new HWLiveControlView(context, bIsLand, parent);
        liveControlView.setTag(HWLiveControlView.class.getSimpleName());
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        liveControlView.setLayoutParams(layoutParam);

        //透明覆盖层
        LinearLayout mTouchLayout = new LinearLayout(context);
        mTouchLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Returning false leaves the touch unconsumed, so it can reach the views underneath;
        // because the layer does not take the down event, it normally sees one event per gesture
        // and posts the visibility event once per touch.
        mTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击时发送控制菜单显示事件
                EventBus.getDefault().post(new LiveEvent.LiveControlVisibleEvent());
                return false;
            }
        });
        parent.addView(mTouchLayout);//透明覆盖层需要先添加，才能显示到控制菜单的下面

        parent.addView(liveControlView);
    }


    /**
     * 添加播放相关的操作菜单
     */
    public static int addOperaView(Context context, RelativeLayout parent) {
        HWLiveOperaView liveOperaView = (HWLiveOperaView) parent.findViewWithTag(HWLiveOperaView.class.getSimpleName());

        int visible = View.VISIBLE;

        if (null == liveOperaView) {
            liveOperaView = new HWLiveOperaView(context, bIsLand, parent);
            liveOperaView.setTag(HWLiveOperaView.class.getSimpleName());
            // Inserts the bar at the index of the last HWLiveListView or HWLiveProfessionView,
            // whichever is later, so it is drawn beneath that view. For example, with children
            // [container, layer, control, profession] the bar goes in at index 3, below the
            // profession view. When neither is found, or one is found only at index 0, the bar is
            // appended on top.
            int childCount = parent.getChildCount();
            int listIndex = 0, controlIndex = 0;
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                if (view instanceof HWLiveListView) {
                    listIndex = i;
                } else if (view instanceof HWLiveProfessionView) {
                    controlIndex = i;
                }
            }

            if (parent.getChildCount() > 0 && (listIndex > 0 || controlIndex > 0)) {
                parent.addView(liveOperaView, Math.max(listIndex, controlIndex));
            } else {
                parent.addView(liveOperaView);
            }

            visible = View.VISIBLE;
        } else {
            if (liveOperaView.isShown()) {
                liveOperaView.setVisibility(View.GONE);
                visible = View.GONE;
            } else {
                liveOperaView.setVisibility(View.VISIBLE);
                visible = View.VISIBLE;
            }
        }

        // The flag follows the toggle result and feeds setMediaViewSize, which reserves room for
        // the bar.
        bShowOp = visible == View.VISIBLE;

        setMediaViewSize(parent);

        return visible;
    }

    /**
     * Same create-or-toggle logic as addOperaView, but a new profession view is always appended on
     * top.
     */
    public static int addProfessionView(Context context, RelativeLayout parent) {
        HWLiveProfessionView hWLiveProfessionView = (HWLiveProfessionView) parent.findViewWithTag(HWLiveProfessionView.class.getSimpleName());

        int visible = View.VISIBLE;

        if (null == hWLiveProfessionView) {
            hWLiveProfessionView = new HWLiveProfessionView(context, bIsLand, parent);
            hWLiveProfessionView.setTag(HWLiveProfessionView.class.getSimpleName());

            parent.addView(hWLiveProfessionView);

            visible = View.VISIBLE;
        } else {
            if (hWLiveProfessionView.isShown()) {
                hWLiveProfessionView.setVisibility(View.GONE);
                visible = View.GONE;
            } else {
                hWLiveProfessionView.setVisibility(View.VISIBLE);
                visible = View.VISIBLE;
            }
        }

        bShowProfessionView = visible == View.VISIBLE;

        setMediaViewSize(parent);

        return visible;
    }

    /**
     * The flag is set from isShow even when no profession view exists, so the video margins change
     * either way.
     */
    public static void showProfessionView(boolean isShow, RelativeLayout parent){
        HWLiveProfessionView hWLiveProfessionView = (HWLiveProfessionView) parent.findViewWithTag(HWLiveProfessionView.class.getSimpleName());
        if (hWLiveProfessionView != null){
            hWLiveProfessionView.showOrHideProfessionView(isShow);
        }
        bShowProfessionView = isShow;

        setMediaViewSize(parent);
    }

    /**
     * 获取 操作菜单 显示状态
     */
    public static int getOperaViewVisible(RelativeLayout parent) {
        // GONE covers a null parent, a missing bar, and a bar that isShown reports as hidden.
        if (null == parent) {
            return View.GONE;
        }
        HWLiveOperaView liveOperaView = (HWLiveOperaView) parent.findViewWithTag(HWLiveOperaView.class.getSimpleName());

        if (null == liveOperaView) {
            return View.GONE;
        } else {
            if (liveOperaView.isShown()) {
                return View.VISIBLE;
            } else {
                return View.GONE;
            }
        }
    }


    /**
     * Existing control, operation and profession views rotate in place; an open list is removed
     * instead, and that removal also resets the control view after it has been rotated.
     */
    public static void rotateUI(int currentOrientation, RelativeLayout parent) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        bIsLand = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);
        if (null != parent) {
            HWLiveControlView liveControlView = (HWLiveControlView) parent.findViewWithTag(HWLiveControlView.class.getSimpleName());
            HWLiveListView liveListView = (HWLiveListView) parent.findViewWithTag(HWLiveListView.class.getSimpleName());
            HWLiveOperaView operaView = (HWLiveOperaView) parent.findViewWithTag(HWLiveOperaView.class.getSimpleName());
            HWLiveProfessionView hWLiveProfessionView = (HWLiveProfessionView) parent.findViewWithTag(HWLiveProfessionView.class.getSimpleName());

            if (null != liveControlView) {
                liveControlView.rotateView(bIsLand, true);
            }
            if (null != liveListView) {
                removeListView(parent);
            }
            if (null != operaView) {
                operaView.rotateView(bIsLand);
            }
            if (null != hWLiveProfessionView){
                hWLiveProfessionView.rotateView(bIsLand);
            }
        }

        setMediaViewSize(parent);
    }


    /**
     * Shows the prompt at most once for the saved preferences, because the remind_slow_network
     * flag is stored before the view is added and later calls then return early. A call skipped
     * because the list is showing does not set the flag, so a later call can still show the
     * prompt.
     */
    public static void addSlowNetView(Context context, RelativeLayout parent,QualityDefinition qualityDefinition) {

        HWLiveListView liveListView = (HWLiveListView) parent.findViewWithTag(HWLiveListView.class.getSimpleName());
        if (liveListView != null && liveListView.isShown()) {
            return;
        }

        boolean hasRemind = SPUtils.getInstance().getBoolean("remind_slow_network",false);
        if (hasRemind){
            return;
        }

        SPUtils.getInstance().put("remind_slow_network",true);

        HWLiveSlowNetView liveSlowNetView = new HWLiveSlowNetView(context,qualityDefinition);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveSlowNetView.setLayoutParams(layoutParams);

        parent.addView(liveSlowNetView);

        // The full class name here is the tag that HWLiveSlowNetView.removeSelf looks up.
        liveSlowNetView.setTag(HWLiveSlowNetView.class.getName());
    }




    /**
     * Needs a descendant with id container whose layout params are RelativeLayout.LayoutParams. In
     * landscape the bar takes a right margin and the profession view takes left and top margins;
     * in portrait the bar takes a bottom margin and the profession view takes right and top
     * margins. For example, landscape with both shown gives left 26 dp, top 26 dp, right 36 dp,
     * bottom 0, and portrait with both shown gives top 26 dp, right 26 dp, bottom 36 dp, left 0.
     */
    private static void setMediaViewSize(RelativeLayout parent) {

        ViewGroup videoContainer = (ViewGroup) parent.findViewById(R.id.container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

        if (bIsLand){
            if (bShowOp){
                layoutParams.rightMargin = operaViewHeight;
                layoutParams.bottomMargin = 0;
            }else {
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
            }

            if (bShowProfessionView){
                layoutParams.leftMargin = HWLiveProfessionView_HEIGHT;
                layoutParams.topMargin = HWLiveProfessionView_HEIGHT;
            }else {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
            }
        }else {
            if (bShowOp){
                layoutParams.bottomMargin = operaViewHeight;
                layoutParams.rightMargin = 0;
            }else {
                layoutParams.bottomMargin = 0;
                layoutParams.rightMargin = 0;
            }

            if (bShowProfessionView){
                layoutParams.rightMargin = HWLiveProfessionView_HEIGHT;
                layoutParams.topMargin = HWLiveProfessionView_HEIGHT;
                layoutParams.leftMargin = 0;
            }else {
                // Portrait without the profession view clears top and right only; leftMargin stays
                // as an earlier call set it.
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
            }
        }

        videoContainer.setLayoutParams(layoutParams);
    }

}
