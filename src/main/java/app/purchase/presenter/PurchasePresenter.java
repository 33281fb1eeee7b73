/*
 * Drives the purchase screen for PurchaseActivity. onCreate sets the title and visible sections
 * for a new-purchase or renewal flow, installs the pull-to-refresh header with an auto-refreshing
 * PurchaseRefreshListener, and binds a GoodMenusAdapter to the goods list. The other methods keep
 * the activity's isMenuToTowPage flag in step with the paging icons, label and list height, and
 * open the cancel-payment and purchase-quantity dialogs. The static hostActivity accessor lets the
 * pay and refresh callbacks reach the same activity.
 */
package app.purchase.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.purchase.adapter.GoodMenusAdapter;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizPresenter;
import com.baidu.bcpoem.base.utils.ui.DialogUtil;
import com.baidu.bcpoem.base.widget.CustomGifHeader;
import com.baidu.bcpoem.basic.dialog.NewCommonDialog;
import com.baidu.bcpoem.basic.helper.statistics.StatisticsHelper;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.bcpoem.core.transaction.dialog.PurchaseNewNumDialog;
import com.baidu.bcpoem.core.transaction.widget.GoodMenusListView;
import com.baidu.packagesdk.R;

public class PurchasePresenter extends BaseActBizPresenter<PurchaseActivity, BaseActBizModel> {
    /**
     * Null until onCreate runs, which is why updateMenusPaging checks it.
     */
    public GoodMenusAdapter adapter;

    // Gives classes outside this presenter access to the host activity
    public static PurchaseActivity hostActivity(PurchasePresenter presenter) {
        return presenter.mHostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When neither the new-purchase nor the renewal flag is set, both branches are skipped and
        // the layout keeps its defaults.
        if (mHostActivity.isNewPay()) {
            mHostActivity.updateTitle("新增云手机");
            mHostActivity.tvLimitNewTip.setText(String.format(mHostActivity.getResources().getString(R.string.transaction_pay_pad_limit_num), 200));
            mHostActivity.layoutNewPayNum.setVisibility(View.VISIBLE);
            mHostActivity.layoutRenewPayNum.setVisibility(View.GONE);
            mHostActivity.line5.setVisibility(View.GONE);
        } else if (mHostActivity.isRenewPay()) {
            mHostActivity.updateTitle("续费");
            mHostActivity.layoutNewPayNum.setVisibility(View.GONE);
            mHostActivity.mPurchaseViewHelper.setBatchRenewPurchaseNum(mHostActivity, mHostActivity.intentPurchaseNum);
        }
        CustomGifHeader customGifHeader = new CustomGifHeader(mHostActivity,
                ContextCompat.getColor(mHostActivity, R.color.basic_bg_window));
        mHostActivity.xRefreshView.setCustomHeaderView(customGifHeader);
        // Auto refresh leaves the first load of goods lists and pay modes to the listener's
        // onRefresh; onCreate itself requests no data.
        mHostActivity.xRefreshView.setAutoRefresh(true);
        mHostActivity.xRefreshView.setXRefreshViewListener(new PurchaseRefreshListener(this));
        // Only the exact pad type "IOS" gets the iOS tab height with no top margin.
        if ("IOS".equals(mHostActivity.intentPadType)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mHostActivity.devLevelTabLayout.getLayoutParams();
            layoutParams.height = (int) mHostActivity.getResources().getDimension(R.dimen.transaction_height_dev_level_ios);
            layoutParams.topMargin = 0;
            mHostActivity.devLevelTabLayout.setLayoutParams(layoutParams);
        }
        mHostActivity.mListView.setXRefreshView(mHostActivity.xRefreshView);
        adapter = new GoodMenusAdapter(mHostActivity, mHostActivity.mListView);
        mHostActivity.mListView.setAdapter(adapter);
        mHostActivity.mLayoutPrivileges.setVisibility(View.GONE);
    }

    /**
     * The second page shows the back icon and back label, the first page the next icon and more
     * label; the view helper then redraws paging from adapter.menuList.
     */
    public void updateMenusPaging(boolean isMenuToTowPage) {
        if (isMenuToTowPage) {
            mHostActivity.mIvMenusBack.setVisibility(View.VISIBLE);
            mHostActivity.mIvMenusNext.setVisibility(View.GONE);
            mHostActivity.mRvMenusMore.setText(mHostActivity.getResources().getText(R.string.transaction_menus_more_back_string));
        } else {
            mHostActivity.mIvMenusBack.setVisibility(View.GONE);
            mHostActivity.mIvMenusNext.setVisibility(View.VISIBLE);
            mHostActivity.mRvMenusMore.setText(mHostActivity.getResources().getText(R.string.transaction_menus_more_string));
        }
        if (adapter != null && mHostActivity.mPurchaseViewHelper != null) {
            mHostActivity.mPurchaseViewHelper.showMenusPaging(mHostActivity, adapter.menuList);
        }
    }


    /**
     * Hiding the more row also resets the flag to the first page, so the next toggle starts from
     * page one.
     */
    public void setMenusMoreVisible(boolean isVisible) {
        if (isVisible)
            mHostActivity.mRlMenusMore.setVisibility(View.VISIBLE);
        else {
            mHostActivity.isMenuToTowPage = false;
            mHostActivity.mRlMenusMore.setVisibility(View.GONE);
        }
    }

    /**
     * The second page caps the list at the px_771 dimension; the first page sets maxHeight to -1
     * and clears limitHeight, removing the cap.
     */
    public void applyMenuListLayout(boolean isMenuToTowPage) {
        GoodMenusListView listView = mHostActivity.mListView;
        if (listView == null) return;
        if (isMenuToTowPage) {
            listView.maxHeight = mHostActivity.getResources().getDimensionPixelSize(R.dimen.px_771);
            listView.limitHeight = true;
        } else {
            listView.maxHeight = -1;
            listView.limitHeight = false;
        }
    }

    /**
     * Only the OK button gets a listener here, and it finishes the activity.
     */
    public final void showCancelPayDialog() {
        NewCommonDialog newCommonDialog = new NewCommonDialog();
        newCommonDialog.isContentCenter(true);
        newCommonDialog.setCancelable(false);
        newCommonDialog.setOkClickeListener(this::closePurchase);
        DialogUtil.openDialog(mHostActivity, newCommonDialog, newCommonDialog.getArgumentsBundle("取消支付", "离成功只差一步了，确认放弃？", "放弃", "朕再想想"));
    }

    private void closePurchase() {
        mHostActivity.finish();
    }

    /**
     * Returns true, having shown the cancel dialog, only while the pay button reads "确认支付";
     * otherwise it returns false so the caller can handle back normally.
     */
    public boolean handleBackPressed() {
        if (mHostActivity.tvPayButton != null && "确认支付".equals(mHostActivity.tvPayButton.getText().toString())) {
            showCancelPayDialog();
            return true;
        }
        return false;
    }

    /**
     * Pre-fills the dialog with the current goods count and the purchase limit; a confirmed number
     * reaches setBatchPurchaseNum through setPurchaseNum.
     */
    public void showPurchaseNumDialog() {
        PurchaseNewNumDialog purchaseNumDialog = new PurchaseNewNumDialog();
        purchaseNumDialog.setOkClickedListener(this::setPurchaseNum);
        mHostActivity.openDialog(purchaseNumDialog, purchaseNumDialog.getArgumentsBundle(
                "输入购买数量",
                mHostActivity.mPurchaseViewHelper.getPurchaseGoodsNum(),
                mHostActivity.mPurchaseViewHelper.getLimitPayNumber(),
                "确认", "取消"));
        purchaseNumDialog.showSoftInput();
    }

    private void setPurchaseNum(int purchaseNum) {
        mHostActivity.mPurchaseViewHelper.setBatchPurchaseNum(mHostActivity, purchaseNum);
    }

    /**
     * Example: from page one the flag becomes true, "checkOrderMorePackage" is logged, and the
     * back icon appears.
     */
    public void toggleMenusPage() {
        mHostActivity.isMenuToTowPage = !mHostActivity.isMenuToTowPage;
        if (mHostActivity.isMenuToTowPage) {
            StatisticsHelper.statisticsStatInfo("checkOrderMorePackage", null);
        } else {
            StatisticsHelper.statisticsStatInfo("PurchaseOrderMorePackageReturn", null);
        }
        updateMenusPaging(mHostActivity.isMenuToTowPage);
    }

}
