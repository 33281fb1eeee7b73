/*
 * Handles a replace request's result by toasting the new instance code and passing it to the
 * presenter's view, and toasts server error messages.
 */
package app.pad.replace;

import com.baidu.bcpoem.basic.bean.ReplacePadBean;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;

public class ReplacePadObserver extends ObjectObserver {

    public final ReplacePadPresenter presenter;

    public ReplacePadObserver(ReplacePadPresenter presenter, String tag, Class clazz) {
        super(tag, clazz);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        ReplacePadBean bean = (ReplacePadBean) o;
        // A null bean is ignored without any message.
        if (bean != null) {
            ToastHelper.show("云机已更换为" + bean.getNewInstanceCode());
            presenter.view.showNewInstanceCode(bean.getNewInstanceCode());
        }
    }

    /**
     * Only the two-argument error overload shows anything to the user.
     */
    @Override
    public void onErrorCode(String code) {

    }

    @Override
    public void onErrorCode(int errorCode, String msg) {
        ToastHelper.show(msg);
    }
}
