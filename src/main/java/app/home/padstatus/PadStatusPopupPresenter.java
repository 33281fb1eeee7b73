/*
 * Presenter for the home screen's device-status popup, which shows a count per status category and
 * filters the pad list when a category row is tapped. onCreate builds the popup and a repeating
 * query task, which onStart schedules every refreshInterval and onStop cancels. setStatisticInfo
 * takes each fresh statistics bean, fills the counts and compares each category's instance IDs
 * with a per-user bean cached in preferences, so dot icons appear only for IDs the user has not
 * opened yet. Tapping a row in onClick applies that filter and merges the row's current IDs into
 * the cache. Dismissing the popup recomputes the host activity's status tip through
 * updateStatusTip.
 */
package app.home.padstatus;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizPresenter;
import com.baidu.bcpoem.base.utils.GlobalUtil;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadStatisticInfoBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.home.biz.main.deviceabnormal.DeviceAbnormalModel;
import com.baidu.bcpoem.libcommon.commonutil.ClickUtil;
import com.baidu.bcpoem.libcommon.commonutil.SPUtils;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PadStatusPopupPresenter extends BaseActBizPresenter<HomeActivity, DeviceAbnormalModel> implements View.OnClickListener {
    /**
     * Popup views are assigned in initPopup and stay null until it runs. The icon fields are the
     * per-row dots for unseen instances.
     */
    public View popupView;
    public PopupWindow popupWindow;
    public RelativeLayout allLayout, expireLayout, faultLayout, renewLayout, disableLayout, maintainLayout;
    public TextView allText, expireText, faultText, renewText, disableText, maintainText;
    public ImageView expireIcon, faultIcon, renewIcon, disableIcon, maintainIcon;
    /**
     * Starts as an empty bean, so clicks work before the first query returns. setStatisticInfo
     * replaces it and may set it to null.
     */
    public PadStatisticInfoBean statisticInfo = new PadStatisticInfoBean();
    public Runnable refreshRunnable;
    /**
     * Delay in milliseconds between statistic queries: 60_000 is 60 seconds.
     */
    public long refreshInterval = 60_000L;
    /**
     * The no-argument constructor binds this handler to the Looper of the thread that creates the
     * presenter, so the refresh task runs on that thread.
     */
    public Handler handler = new Handler();
    //0:全部，1:即将到期 2:故障机 3:停用机 4:维护机 5:新机
    public int statusType = 0;

    /**
     * Recomputes the host activity's status tip from the latest statistics and the cached seen-ID
     * bean. It runs on each popup dismissal, after onClick may have just saved more IDs.
     */
    private void updateStatusTip() {
        // A missing user id reads as 0L, so the cache key becomes "0_all_dev_status_count_bean".
        // The same key scheme is used everywhere the cache is read or written.
        long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
        PadStatisticInfoBean showPadStatisticInfoBean = (PadStatisticInfoBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean");
        if (showPadStatisticInfoBean == null) {
            showPadStatisticInfoBean = new PadStatisticInfoBean();
        }
        boolean needStatusTip = false;
        if (statisticInfo == null || showPadStatisticInfoBean == null) {
            needStatusTip = false;
        } else {
            // Each flag is true when the current list has at least one ID absent from the cache.
            // Only these four categories feed the tip on dismissal.
            boolean bst_expire = !containsAll(showPadStatisticInfoBean.getExpireInstances(), statisticInfo.getExpireInstances());
            boolean bst_fault = !containsAll(showPadStatisticInfoBean.getFaultInstances(), statisticInfo.getFaultInstances());
            boolean bst_disable = !containsAll(showPadStatisticInfoBean.getDisablePadList(), statisticInfo.getDisablePadList());
            boolean bst_maintain = !containsAll(showPadStatisticInfoBean.getMaintInstances(), statisticInfo.getMaintInstances());
            needStatusTip = bst_expire || bst_fault || bst_disable || bst_maintain;
        }
        mHostActivity.ivStatusTip.setVisibility(needStatusTip ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新
     */
    public void refreshPadStatus() {
        // The global flag is one-shot: it is cleared here, so only the next refresh opens on type
        // 5 and later refreshes fall back to 0.
        if (GlobalUtil.needSwitchRenewStatus) {
            GlobalUtil.needSwitchRenewStatus = false;
            statusType = 5;
            mHostActivity.tvPadStatus.setText("");
        } else {
            statusType = 0;
            mHostActivity.tvPadStatus.setText("");
        }
        // Goes straight to the fragment presenter with false, skipping the grid-row adjustment
        // that applyStatusType performs.
        mHostActivity.getPadFragmentPresenter().applyStatusType(statusType, false);
    }

    /**
     * 显示弹窗
     */
    public void showPopup() {
        // Shows nothing until initPopup has run and the host and its views exist.
        if (popupView != null && popupWindow != null && mHostActivity != null && mHostActivity.ivPadMore != null) {
            // Skips the call while the popup is already visible. The popup opens below
            // tvPadStatus, shifted 8 pixels down and aligned to the start edge.
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(mHostActivity.tvPadStatus, 0, 8, Gravity.START);
            }
        }
    }

    public void queryStatistics() {
        // Requests statistics for the group currently selected in the host activity, the same
        // group the timed refresh uses.
        mModel.findPadStatisticInfo(mHostActivity.getSelectGroupBean());
    }

    @Override
    public DeviceAbnormalModel getBizModel() {
        return new DeviceAbnormalModel();
    }


    @Override
    public void onClick(View view) {
        // Drops rapid repeated taps before any state changes.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // With no statistics there is nothing to filter or record, so the popup closes without
        // changing the filter.
        if (this.statisticInfo == null) {
            ToastHelper.show("");
            popupWindow.dismiss();
            return;
        }
        if (view.getId() == R.id.rl_dev_all) {
            // A null total list counts as 0 rather than failing.
            applyStatusType(0, this.statisticInfo.getTotalInstances() == null ? 0 : this.statisticInfo.getTotalInstances().size());

            mHostActivity.tvPadStatus.setText("");
        } else if (view.getId() == R.id.rl_dev_expire) {
            int realCount = 0;
            if (this.statisticInfo.getExpireInstances() != null) {
                realCount = this.statisticInfo.getExpireInstances().size();
            }
            // The dot is hidden at once rather than waiting for the next setStatisticInfo. The
            // cache update below is what keeps it hidden on later refreshes.
            expireIcon.setVisibility(View.GONE);
            applyStatusType(1, realCount);

            mHostActivity.tvPadStatus.setText("");

            // 记录已查看的到期机
            PadStatisticInfoBean newStatisticInfo = this.statisticInfo;
            // Merges only when the current list has entries. For example, cached [a] plus current
            // [a, b] is saved as the two IDs a and b, after which containsAll reports every
            // expiring ID as seen.
            if (newStatisticInfo != null && newStatisticInfo.getExpireInstances() != null && newStatisticInfo.getExpireInstances().size() != 0) {
                long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
                PadStatisticInfoBean showPadStatisticInfoBean = (PadStatisticInfoBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean");
                if (showPadStatisticInfoBean == null) {
                    showPadStatisticInfoBean = new PadStatisticInfoBean();
                }
                List<String> expireInstances = showPadStatisticInfoBean.getExpireInstances();
                // addAll changes the list held by the cached bean, so saving that bean writes the
                // merged list back.
                expireInstances.addAll(newStatisticInfo.getExpireInstances());
                dedupeList(expireInstances);
                SPUtils.saveBeanToPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean", showPadStatisticInfoBean);
            }
        } else if (view.getId() == R.id.rl_dev_fault) {
            int realCount = 0;
            if (this.statisticInfo.getFaultInstances() != null) {
                realCount = this.statisticInfo.getFaultInstances().size();
            }
            faultIcon.setVisibility(View.GONE);
            applyStatusType(2, realCount);

            mHostActivity.tvPadStatus.setText("");
            // 记录已查看的故障机
            PadStatisticInfoBean newStatisticInfo = this.statisticInfo;
            // Same merge as the expiring branch, applied to the fault list.
            if (newStatisticInfo != null && newStatisticInfo.getFaultInstances() != null && newStatisticInfo.getFaultInstances().size() != 0) {
                long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
                PadStatisticInfoBean showPadStatisticInfoBean = (PadStatisticInfoBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean");
                if (showPadStatisticInfoBean == null) {
                    showPadStatisticInfoBean = new PadStatisticInfoBean();
                }
                List<String> faultInstances = showPadStatisticInfoBean.getFaultInstances();
                faultInstances.addAll(newStatisticInfo.getFaultInstances());
                dedupeList(faultInstances);
                SPUtils.saveBeanToPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean", showPadStatisticInfoBean);
            }
        } else if (view.getId() == R.id.rl_dev_renew) {
            int realCount = 0;
            if (this.statisticInfo.getNewInstances() != null) {
                realCount = this.statisticInfo.getNewInstances().size();
            }
            // The new-machine row also clears the host activity's new-pad tip, because the IDs are
            // about to be recorded as seen.
            renewIcon.setVisibility(View.GONE);

            // 更新新机提示
            mHostActivity.ivNewPadTip.setVisibility(View.GONE);

            applyStatusType(5, realCount);

            mHostActivity.tvPadStatus.setText("");

            // 合并新机缓存
            mergeNewInstances(this.statisticInfo);
        } else if (view.getId() == R.id.rl_dev_disable) {
            int realCount = 0;
            if (this.statisticInfo.getDisablePadList() != null) {
                realCount = this.statisticInfo.getDisablePadList().size();
            }
            disableIcon.setVisibility(View.GONE);
            applyStatusType(3, realCount);

            mHostActivity.tvPadStatus.setText("");

            // 记录已查看的停用机
            PadStatisticInfoBean newStatisticInfo = this.statisticInfo;
            // Same merge as the expiring branch, applied to the disabled list.
            if (newStatisticInfo != null && newStatisticInfo.getDisablePadList() != null && newStatisticInfo.getDisablePadList().size() != 0) {
                long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
                PadStatisticInfoBean showPadStatisticInfoBean = (PadStatisticInfoBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean");
                if (showPadStatisticInfoBean == null) {
                    showPadStatisticInfoBean = new PadStatisticInfoBean();
                }
                List<String> disablePadList = showPadStatisticInfoBean.getDisablePadList();
                disablePadList.addAll(newStatisticInfo.getDisablePadList());
                dedupeList(disablePadList);
                SPUtils.saveBeanToPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean", showPadStatisticInfoBean);
            }
        } else if (view.getId() == R.id.rl_dev_maintain) {
            int realCount = 0;
            if (this.statisticInfo.getMaintInstances() != null) {
                realCount = this.statisticInfo.getMaintInstances().size();
            }
            maintainIcon.setVisibility(View.GONE);
            applyStatusType(4, realCount);

            mHostActivity.tvPadStatus.setText("");

            // 记录已查看的维护机
            PadStatisticInfoBean newStatisticInfo = this.statisticInfo;
            // Same merge as the expiring branch, applied to the maintenance list.
            if (newStatisticInfo != null && newStatisticInfo.getMaintInstances() != null && newStatisticInfo.getMaintInstances().size() != 0) {
                long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
                PadStatisticInfoBean showPadStatisticInfoBean = (PadStatisticInfoBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean");
                if (showPadStatisticInfoBean == null) {
                    showPadStatisticInfoBean = new PadStatisticInfoBean();
                }
                List<String> maintInstances = showPadStatisticInfoBean.getMaintInstances();
                maintInstances.addAll(newStatisticInfo.getMaintInstances());
                dedupeList(maintInstances);
                SPUtils.saveBeanToPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean", showPadStatisticInfoBean);
            }
        }
        // Reached by every branch, including an unrecognised view id. The dismiss listener then
        // runs updateStatusTip against the cache just saved.
        popupWindow.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the listeners below are attached, because the layouts are only found
        // inside initPopup.
        initPopup();

        allLayout.setOnClickListener(this);
        expireLayout.setOnClickListener(this);
        faultLayout.setOnClickListener(this);
        renewLayout.setOnClickListener(this);
        disableLayout.setOnClickListener(this);
        maintainLayout.setOnClickListener(this);

        // The task reposts itself after each query, giving a fixed-interval loop. If the handler
        // or model is null it neither queries nor reposts, which ends the loop.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (handler != null && mModel != null) {
                    mModel.findPadStatisticInfo(getSelectedGroup());
                    handler.postDelayed(this, refreshInterval);
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        if (handler != null && refreshRunnable != null) {
            // 启动定时任务
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null && refreshRunnable != null) {
            // 取消定时任务
            handler.removeCallbacks(refreshRunnable);
        }
    }

    public GroupBean getSelectedGroup() {
        return mHostActivity.getSelectGroupBean();
    }

    public final void initPopup() {
        // Inflated with no parent, so the popup's WRAP_CONTENT size follows the layout's own
        // content.
        popupView = LayoutInflater.from(mHostActivity).inflate(R.layout.app_popup_window_dev_abnormal, null, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // With outside touches enabled, a non-null background lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.basic_anim_popup_window);
        // Each dismissal, whether from a tap outside or from onClick, recomputes the host's status
        // tip.
        popupWindow.setOnDismissListener(() -> updateStatusTip());

        allLayout = popupView.findViewById(R.id.rl_dev_all);
        expireLayout = popupView.findViewById(R.id.rl_dev_expire);
        faultLayout = popupView.findViewById(R.id.rl_dev_fault);
        renewLayout = popupView.findViewById(R.id.rl_dev_renew);
        disableLayout = popupView.findViewById(R.id.rl_dev_disable);
        maintainLayout = popupView.findViewById(R.id.rl_dev_maintain);

        allText = popupView.findViewById(R.id.tv_dev_all);
        expireText = popupView.findViewById(R.id.tv_dev_expire);
        faultText = popupView.findViewById(R.id.tv_dev_fault);
        renewText = popupView.findViewById(R.id.tv_dev_renew);
        disableText = popupView.findViewById(R.id.tv_dev_disable);
        maintainText = popupView.findViewById(R.id.tv_dev_maintain);

        expireIcon = popupView.findViewById(R.id.iv_dev_expire);
        faultIcon = popupView.findViewById(R.id.iv_dev_fault);
        renewIcon = popupView.findViewById(R.id.iv_dev_renew);
        disableIcon = popupView.findViewById(R.id.iv_dev_disable);
        maintainIcon = popupView.findViewById(R.id.iv_dev_maintain);
    }

    public void setStatisticInfo(PadStatisticInfoBean statisticInfo) {
        // A null bean is stored but leaves every view unchanged.
        this.statisticInfo = statisticInfo;
        if (statisticInfo != null) {
            long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
            // While the list is filtered to new machines, each refresh re-applies that filter with
            // the new count and marks every current new ID as seen. Because the cache is read
            // again below, after this merge, the new-machine dot stays hidden in this mode.
            if (statusType == 5) {
                int realCount = 0;
                if (this.statisticInfo.getNewInstances() != null) {
                    realCount = this.statisticInfo.getNewInstances().size();
                }
                renewIcon.setVisibility(View.GONE);
                // 更新新机提示
                mHostActivity.ivNewPadTip.setVisibility(View.GONE);
                applyStatusType(5, realCount);

                mHostActivity.tvPadStatus.setText("");

                // 合并新机缓存
                mergeNewInstances(this.statisticInfo);
            }
            PadStatisticInfoBean showPadStatisticInfoBean = (PadStatisticInfoBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean");
            if (showPadStatisticInfoBean == null) {
                showPadStatisticInfoBean = new PadStatisticInfoBean();
            }
            boolean needStatusTip = false;

            //全部
            int total = statisticInfo.getTotalInstances().size();
            setCountText(allText, "", total, R.color.basic_text_common_black);
            // Rows with a zero count are disabled so they cannot be tapped.
            allLayout.setEnabled(total > 0);

            //即将到期
            int expire = statisticInfo.getExpireInstances().size();
            setCountText(expireText, "", expire, R.color.basic_home_expire_text_color);
            expireLayout.setEnabled(expire > 0);
            // Hidden when every current expiring ID is already cached or the list is empty. For
            // example, cached [a, b] with current [b] hides the dot, while current [c] shows it.
            if (containsAll(showPadStatisticInfoBean.getExpireInstances(), statisticInfo.getExpireInstances())) {
                expireIcon.setVisibility(View.GONE);
            } else {
                expireIcon.setVisibility(View.VISIBLE);
                needStatusTip = true;
            }

            //故障机
            int fault = statisticInfo.getFaultInstances().size();
            setCountText(faultText, "", fault, R.color.basic_home_fault_text_color);
            faultLayout.setEnabled(fault > 0);
            if (containsAll(showPadStatisticInfoBean.getFaultInstances(), statisticInfo.getFaultInstances())) {
                faultIcon.setVisibility(View.GONE);
            } else {
                faultIcon.setVisibility(View.VISIBLE);
                needStatusTip = true;
            }

            //新机
            int newDev = statisticInfo.getNewInstances().size();
            setCountText(renewText, "", newDev, R.color.basic_text_common_green);
            renewLayout.setEnabled(newDev > 0);
            // The new-machine comparison also drives the host activity's separate new-pad tip, not
            // just this row's dot.
            if (containsAll(showPadStatisticInfoBean.getNewInstances(), statisticInfo.getNewInstances())) {
                renewIcon.setVisibility(View.GONE);

                // 更新新机提示
                mHostActivity.ivNewPadTip.setVisibility(View.GONE);
            } else {
                renewIcon.setVisibility(View.VISIBLE);

                // 更新新机提示
                mHostActivity.ivNewPadTip.setVisibility(View.VISIBLE);
                needStatusTip = true;
            }

            //停用机
            List<String> disablePadList = statisticInfo.getDisablePadList();
            // A null disabled list counts as 0 and, through containsAll, shows no dot.
            int disablePadListSize = disablePadList == null ? 0 : disablePadList.size();
            setCountText(disableText, "", disablePadListSize, R.color.basic_text_common_black);
            disableLayout.setEnabled(disablePadListSize > 0);
            if (containsAll(showPadStatisticInfoBean.getDisablePadList(), statisticInfo.getDisablePadList())) {
                disableIcon.setVisibility(View.GONE);
            } else {
                disableIcon.setVisibility(View.VISIBLE);
                needStatusTip = true;
            }

            //维护机
            int maintain = statisticInfo.getMaintInstances().size();
            setCountText(maintainText, "", maintain, R.color.basic_text_common_black);
            maintainLayout.setEnabled(maintain > 0);
            if (containsAll(showPadStatisticInfoBean.getMaintInstances(), statisticInfo.getMaintInstances())) {
                maintainIcon.setVisibility(View.GONE);
            } else {
                maintainIcon.setVisibility(View.VISIBLE);
                needStatusTip = true;
            }
            // The host tip is shown if any one category has an unseen ID.
            mHostActivity.ivStatusTip.setVisibility(needStatusTip ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing for a null bean or an empty or null new-instance list, so the cache is never
     * rewritten without new IDs.
     */
    public final void mergeNewInstances(PadStatisticInfoBean newStatisticInfo) {
        if (newStatisticInfo == null) {
            return;
        }
        if (newStatisticInfo.getNewInstances() != null && newStatisticInfo.getNewInstances().size() != 0) {
            long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
            PadStatisticInfoBean showPadStatisticInfoBean = (PadStatisticInfoBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean");
            if (showPadStatisticInfoBean == null) {
                showPadStatisticInfoBean = new PadStatisticInfoBean();
            }
            List<String> newInstances = showPadStatisticInfoBean.getNewInstances();
            newInstances.addAll(newStatisticInfo.getNewInstances());

            dedupeList(newInstances);

            SPUtils.saveBeanToPrefences(SingletonHolder.application, userId + "_all_dev_status_count_bean", showPadStatisticInfoBean);
        }
    }

    /**
     * Rebuilds the list in place through a HashSet, so duplicates go but the order is not kept.
     * For example, [a, b, a] becomes a and b in hash order. Callers depend on the in-place change,
     * since they save the bean that owns this list.
     */
    public final void dedupeList(List<String> showPadStatisticInfoBean) {
        Set<String> set = new HashSet<>(showPadStatisticInfoBean);
        showPadStatisticInfoBean.clear();
        showPadStatisticInfoBean.addAll(set);
    }

    // 当前列表为空，或已全部记录在缓存中时返回 true
    public final boolean containsAll(List<String> cachedList, List<String> currentList) {
        if (currentList != null && currentList.size() != 0) {
            if (cachedList != null && cachedList.size() != 0) {
                return cachedList.containsAll(currentList);
            }
            return false;
        }
        return true;
    }

    public final void setCountText(TextView textView, String titleText, int count, int color) {
        // The title and count are passed as format arguments.
        textView.setText(String.format("", titleText, count));
        // A count of zero or less always uses the gray color, whatever color the caller passes.
        textView.setTextColor(ContextCompat.getColor(mHostActivity, count <= 0 ? R.color.basic_text_common_gray : color));
    }

    /**
     * Shared by row clicks and the type-5 refresh in setStatisticInfo.
     */
    public final void applyStatusType(int type, int realCount) {
        // The type is recorded first, so setStatisticInfo can tell on the next data refresh
        // whether type 5 is active.
        statusType = type;
        // The host adjusts its grid rows for realCount before the fragment presenter applies the
        // filter with true.
        mHostActivity.checkAndSetPadGridRow(realCount);
        mHostActivity.getPadFragmentPresenter().applyStatusType(type, true);
    }
}
