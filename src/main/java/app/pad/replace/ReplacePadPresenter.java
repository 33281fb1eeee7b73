/*
 * Drives the pad replacement view: it maps a pad's grant and status fields to view states, starts
 * replace requests and handles messages posted to its handler. The view is updated through the
 * inherited view field, and ReplacePadObserver calls back into that same view. onDestroy must run
 * when the host goes away. It clears pending handler messages and disposes both subscriptions, and
 * handler is null afterwards.
 */
package app.pad.replace;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.bean.ReplacePadBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.uiutil.handler.BaseOuterHandler;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;

import io.reactivex.disposables.Disposable;

import cloud.phone.sdk.impl.device.ui.pad.BaseBizPresenter;
import cloud.phone.sdk.impl.device.ui.pad.PadManageModel;

public class ReplacePadPresenter extends BaseBizPresenter
        implements BaseOuterHandler.IMsgCallback {

    public Disposable disposable;
    /**
     * Holds the in-flight replace request so a new call or onDestroy can cancel it.
     */
    public Disposable replaceSubscription;
    public BaseOuterHandler<ReplacePadPresenter> handler = new BaseOuterHandler<>(this);

    public ReplacePadPresenter(PadManageModel bizModel) {
        super(bizModel);
    }

    @Override
    public void onDestroy() {
        if (this.handler != null) {
            // Passing null removes every pending callback and message, so none reaches
            // handleMessage after destroy.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }
        if (this.replaceSubscription != null) {
            this.replaceSubscription.dispose();
            this.replaceSubscription = null;
        }
    }

    // "2": granted to this user, "1": granted by this user to others
    public void showGrantStatus(PadBean padBean) {
        String padGrantStatus = padBean.getPadGrantStatus();
        // padGrantStatus must not be null here.
        // Any status other than "1" or "2" hides the grant label with empty text.
        switch (padGrantStatus) {
            case "2":
                this.view.showGrantState("被授权", true);
                return;
            case "1":
                this.view.showGrantState("已授权", true);
                return;
            default:
                this.view.showGrantState("", false);
                return;
        }
    }

    /**
     * Checks run in a fixed priority: inactive (padStatus 0) beats maintenance, which beats deep
     * restart. For example, a pad with padStatus 0 and maintStatus 1 shows as inactive.
     */
    public void dispatchPadStatus(PadBean padBean) {
        boolean enable = TextUtils.equals(padBean.getEnableStatus(), "1");
        boolean maintenance = padBean.getMaintStatus() == 1;
        boolean inactive = padBean.getPadStatus() == 0;
        boolean restarting = padBean.getDepthRestartStatus() == 1;
        if (inactive) {
            this.view.showInactive(padBean);
        } else if (maintenance) {
            this.view.showMaintenance(padBean);
        } else if (restarting) {
            this.view.showRestarting(padBean);
        } else {
            this.view.showNormal(padBean);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {
            // Message 9 must carry a Boolean in obj; every other what value is ignored.
            if (((Boolean) msg.obj).booleanValue()) {
                Rlog.d("PadBean", "onclick,lianxihuifu");
                ToastHelper.show("云手机已经恢复，请刷新云手机列表");
            } else {
                Rlog.d("PadBean", "onclick,lianxixiaoneng");
            }
        }
    }

    public void replacePad(String instanceCode) {
        // Disposing the previous request first means only the latest replace can toast or update
        // the view.
        if (this.replaceSubscription != null) {
            this.replaceSubscription.dispose();
        }
        this.replaceSubscription = DataManager.instance().replacePad(instanceCode)
                .subscribeWith(new ReplacePadObserver(this, "replacePad", ReplacePadBean.class));
    }
}
