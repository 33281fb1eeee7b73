/*
 * Handles pull-to-refresh on the purchase screen by unchecking the agreement box, caching what is
 * currently shown, and reloading goods lists and pay modes through the activity from
 * PurchasePresenter.hostActivity.
 */
package app.purchase.presenter;

import com.andview.refreshview.XRefreshView;
import com.baidu.bcpoem.basic.global.GlobalDataHolder;

public class PurchaseRefreshListener extends XRefreshView.SimpleXRefreshListener {

    public final PurchasePresenter presenter;
    public PurchaseRefreshListener(PurchasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh(boolean isRefresh) {
        if (PurchasePresenter.hostActivity(presenter).mCbCheckAgreement != null) {
            PurchasePresenter.hostActivity(presenter).mCbCheckAgreement.setChecked(false);
        }
        // Cached before any list data is cleared below.
        PurchasePresenter.hostActivity(presenter).mPurchaseViewHelper.cacheLastShowingData(PurchasePresenter.hostActivity(presenter));
        // New purchase loads one list with type "1". Renewal clears recharge data and loads type
        // "2"; when the global iOS pad purchase flag is on, it also clears purchase data and loads
        // an "IOS" list with type "1".
        if (PurchasePresenter.hostActivity(presenter).isNewPay()) {
            PurchasePresenter.hostActivity(presenter).getGoodsList(PurchasePresenter.hostActivity(presenter).intentPadType, PurchasePresenter.hostActivity(presenter).intentPadLevel, "1");
        } else if (PurchasePresenter.hostActivity(presenter).isRenewPay()) {
            PurchasePresenter.hostActivity(presenter).cleanRechargeData();
            PurchasePresenter.hostActivity(presenter).getGoodsList(PurchasePresenter.hostActivity(presenter).intentPadType, PurchasePresenter.hostActivity(presenter).intentPadLevel, "2");
            if (GlobalDataHolder.instance().isIosPadPurchaseEnabled()) {
                PurchasePresenter.hostActivity(presenter).cleanPurchaseData();
                PurchasePresenter.hostActivity(presenter).getGoodsList("IOS", PurchasePresenter.hostActivity(presenter).intentPadLevel, "1");
            }
        }
        // Runs on every refresh, whichever branch ran above.
        PurchasePresenter.hostActivity(presenter).getPayModes();
    }
}
