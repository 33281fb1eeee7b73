/*
 * Loads a pad's screenshot away from the handler thread. The object itself is the Runnable run on
 * executor, reading the instance code and URL held in pendingInstanceCode and
 * pendingScreenshotUrl. run reads the bitmap, then posts to handler: saveScreenshot shows a usable
 * bitmap, and notifyPadUpdated asks manageModel to refresh the pad when none came back. Every
 * stage checks again that manageModel is active and still shows the same instance, so results for
 * a pad that changed meanwhile are dropped. releaseResources stops the executor and the handler.
 */
package app.pad.list.model;

import cloud.phone.sdk.impl.device.ui.pad.BaseBizPresenter;
import cloud.phone.sdk.impl.device.ui.pad.PadManageModel;
import app.cloud.phone.client.core.executor.ThreadPools;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.libcommon.bitmaputil.LocalImageHelper;
import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;
import com.baidu.bcpoem.libcommon.uiutil.handler.BaseOuterHandler;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

public class PadScreenshotModel extends BaseBizPresenter implements BaseOuterHandler.IMsgCallback, Runnable {

    public final ThreadPoolExecutor executor = ThreadPools.newExecutor();
    /**
     * run reads both values when it starts, not when it is queued, so it uses whatever they hold
     * at that moment.
     */
    public final AtomicReference<String> pendingInstanceCode = new AtomicReference<>();
    public final AtomicReference<String> pendingScreenshotUrl = new AtomicReference<>();

    public BaseOuterHandler<PadScreenshotModel> handler = new BaseOuterHandler<>(this);

    public PadScreenshotModel(PadManageModel manageModel) {
        super(manageModel);
    }

    @Override
    public void start() {

    }

    /**
     * shutdownNow interrupts a running read. Nulling handler stops later posts from run, which
     * checks it before posting.
     */
    @Override
    public void releaseResources() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 取消加载截图任务
    @Override
    public void cancelScreenshotTask() {
        if (executor != null) {
            // ThreadPoolExecutor.remove drops the task only while it is still queued. A read that
            // is already running continues, and its later checks decide whether the result is
            // used.
            executor.remove(this);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (manageModel == null) {
            return;
        }
        switch (msg.what) {
            case 17: // 截图结束
                manageModel.onScreenshotFinished();
                break;
            case 16: // 预览实例会消耗流量，在设置中提供开关，减少流量
                // The default of true shows the toast once. After false is written, later 16
                // messages do nothing.
                if ((boolean) CCSPUtil.get(SingletonHolder.application, "trafficTips", true)) {
                    CCSPUtil.put(SingletonHolder.application, "trafficTips", false);
                    ToastHelper.show("预览会消耗流量，可在设置中关闭流量");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        if (manageModel == null || !manageModel.isActive()) {
            return;
        }
        // The instance code and URL are read separately, so they are not guaranteed to come from
        // the same update.
        String instanceCode = pendingInstanceCode.get();
        String screenshotUrl = pendingScreenshotUrl.get(); // 用于读取截图显示

        // 实例已变化时不再加载
        if (!TextUtils.equals(instanceCode, manageModel.pad.getInstanceCode())) {
            return;
        }

        Bitmap bitmap = LocalImageHelper.readScreenshotFromUrl(screenshotUrl, manageModel.getScreenshotConfig());
        // The read may block, so the model's state is checked again after it.
        if (manageModel == null || !manageModel.isActive()) {
            return;
        }
        // 再次检测，确保不出现异常情况
        if (!TextUtils.equals(instanceCode, manageModel.pad.getInstanceCode())) {
            return;
        }
        // A missing or recycled bitmap triggers a pad refresh, but only under the status gate
        // below and only while the handler exists.
        if (bitmap == null || bitmap.isRecycled()) {
            PadBean padBean = manageModel.pad;
            if (handler != null && padBean != null && padBean.getMaintStatus() != 1
                    && padBean.getGradeName() != null && padBean.getPadStatus() != 0
                    && 1 != padBean.getDepthRestartStatus()) {
                handler.post(() -> {
                    notifyPadUpdated(instanceCode);
                });
            }
            return;
        }
        // The bitmap is shown on the handler's thread, where saveScreenshot applies its own
        // checks.
        if (handler != null) {
            handler.post(() -> {
                saveScreenshot(instanceCode, bitmap);
            });
        }
    }

    /**
     * 保存截图操作
     *
     * @param instanceCode 对应的实例
     * @param bitmap       截图
     */
    private void saveScreenshot(String instanceCode, Bitmap bitmap) {
        try {
            if (manageModel == null || !manageModel.isActive()) {
                return;
            }
            PadBean padBean = manageModel.pad;
            if (padBean == null) {
                return;
            }
            // This is the same status and instance gate as in notifyPadUpdated. A null enable
            // status counts the same as "1".
            if (padBean.getPadStatus() != 0 && 1 != padBean.getMaintStatus()
                    && 1 != padBean.getDepthRestartStatus()
                    && TextUtils.equals(padBean.getInstanceCode(), instanceCode)) {
                if (padBean.getEnableStatus() == null || TextUtils.equals(padBean.getEnableStatus(), "1")) {
                    manageModel.showScreenshot(instanceCode, bitmap);
                }
            }
        } catch (Exception e) {
            // Exceptions from showing the screenshot are only printed, so a failed display leaves
            // the previous state in place.
            SystemPrintUtil.out(e.getMessage());
        }
    }

    /**
     * 通知刷新数据
     */
    private void notifyPadUpdated(String instanceCode) {
        if (manageModel == null || !manageModel.isActive()) {
            return;
        }
        PadBean padBean = manageModel.pad;
        if (padBean == null) {
            return;
        }
        if (padBean.getPadStatus() != 0 && 1 != padBean.getMaintStatus()
                && 1 != padBean.getDepthRestartStatus()
                && TextUtils.equals(padBean.getInstanceCode(), instanceCode)) {
            if (padBean.getEnableStatus() == null || TextUtils.equals(padBean.getEnableStatus(), "1")) {
                manageModel.refreshPad(padBean);
            }
        }
    }
}
