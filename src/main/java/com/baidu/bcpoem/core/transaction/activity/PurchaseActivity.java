/*
 * Hosts the screen for buying new pads or renewing one; the purchaseType extra set by the two
 * static intent builders picks the mode. onCreate reads the extras and binds every view before it
 * attaches the two presenters. PaySubmitProcessPresenter reads these public fields, and its
 * onCreate uses intentPadCode. getGoodsList and getPayModes fill purchaseData, rechargeData and
 * the pay-mode radio group from the network. Each load is counted in pendingLoads, so the
 * pull-to-refresh stops only once every started load has answered. All subscriptions share one
 * CompositeDisposable, which onDestroy disposes before the presenters are torn down.
 */
package com.baidu.bcpoem.core.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.andview.refreshview.XRefreshView;
import com.baidu.bcpoem.base.utils.ui.DialogUtil;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.PayMode;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ListObserver;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.transaction.bean.PurchasePadBean;
import com.baidu.bcpoem.core.transaction.biz.purchase.PaySubmitProcessPresenter;
import com.baidu.bcpoem.core.transaction.helper.PurchaseViewHelper;
import com.baidu.bcpoem.core.transaction.widget.GoodMenusListView;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.ArrayList;
import java.util.List;

import app.device.util.AppHelper;
import app.purchase.presenter.PurchasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/** Buying new pads or renewing one: goods types and packages, number, pay mode, then the gateway. */
public class PurchaseActivity extends FragmentActivity {
    public TextView tvTitle, tvLimitNewTip, mRvMenusMore, tvPayButton, tvPurchaseNum, tvRenewPayNum, tvOrderPrice;
    public View layoutNewPayNum, layoutRenewPayNum, line5, mLayoutPrivileges, mRlMenusMore, pbLoading;
    public ImageView mIvMenusBack, mIvMenusNext;
    public LinearLayout devLevelTabLayout;
    public RadioGroup rgPayModes;
    public CheckBox mCbCheckAgreement;
    public XRefreshView xRefreshView;
    public GoodMenusListView mListView;
    /**
     * Holds the chosen type, package, number and price; showGoods writes them and
     * PaySubmitProcessPresenter.submitPay reads them.
     */
    public final PurchaseViewHelper mPurchaseViewHelper = new PurchaseViewHelper();
    public final PurchasePresenter purchasePresenter = new PurchasePresenter();
    public final PaySubmitProcessPresenter paySubmitPresenter = new PaySubmitProcessPresenter();
    /**
     * Passed by PurchaseViewHelper to the presenter's paging and list-layout calls.
     */
    public boolean isMenuToTowPage;
    public String purchaseType, intentPadCode, intentPadName, intentPadType, intentPadLevel;
    public int intentPurchaseNum;
    /**
     * Goods types to buy (any goodsType other than "2") and renewal types ("2"); showGoods lists
     * rechargeData first.
     */
    public final List<PurchasePadBean> purchaseData = new ArrayList<>();
    public final List<PurchasePadBean> rechargeData = new ArrayList<>();
    public List<PayMode> supportPayModes = new ArrayList<>();
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Number of goods and pay-mode loads still in flight; loadDone stops the refresh when it drops
     * back to 0.
     */
    private int pendingLoads;

    public static Intent getNewStartIntent(Context context) {
        return new Intent(context, PurchaseActivity.class).putExtra("purchaseType", "new");
    }

    /**
     * Carries the pad to renew; padType and gradeName go into the padType and padLevel extras that
     * onCreate reads.
     */
    public static Intent getRenewStartIntent(Context context, String instanceCode, String padName, int purchaseNum,
                                             String renewType, String padType, String gradeName) {
        return new Intent(context, PurchaseActivity.class)
                .putExtra("purchaseType", "renew")
                .putExtra("padCode", instanceCode)
                .putExtra("padName", padName)
                .putExtra("purchaseNum", purchaseNum)
                .putExtra("padType", padType)
                .putExtra("padLevel", gradeName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_purchase);
        Intent intent = getIntent();
        purchaseType = intent.getStringExtra("purchaseType");
        intentPadCode = intent.getStringExtra("padCode");
        intentPadName = intent.getStringExtra("padName");
        // Neither a new intent nor a renew intent without purchaseNum gives a count, so the count
        // then starts at 1.
        intentPurchaseNum = intent.getIntExtra("purchaseNum", 1);
        intentPadType = intent.getStringExtra("padType");
        intentPadLevel = intent.getStringExtra("padLevel");
        tvTitle = findViewById(R.id.tv_purchase_title);
        tvLimitNewTip = findViewById(R.id.tv_limit_new_tip);
        mRvMenusMore = findViewById(R.id.tv_menus_more);
        tvPayButton = findViewById(R.id.tv_pay_button);
        tvPurchaseNum = findViewById(R.id.tv_purchase_num);
        tvRenewPayNum = findViewById(R.id.tv_renew_pay_num);
        tvOrderPrice = findViewById(R.id.tv_order_price);
        layoutNewPayNum = findViewById(R.id.ll_new_pay_num);
        layoutRenewPayNum = findViewById(R.id.ll_renew_pay_num);
        line5 = findViewById(R.id.line5);
        mLayoutPrivileges = findViewById(R.id.tv_privileges);
        mRlMenusMore = findViewById(R.id.rl_menus_more);
        pbLoading = findViewById(R.id.pb_loading);
        mIvMenusBack = findViewById(R.id.iv_menus_back);
        mIvMenusNext = findViewById(R.id.iv_menus_next);
        devLevelTabLayout = findViewById(R.id.ll_dev_level_tab);
        rgPayModes = findViewById(R.id.rg_pay_modes);
        mCbCheckAgreement = findViewById(R.id.cb_check_agreement);
        xRefreshView = findViewById(R.id.xrv_purchase);
        mListView = findViewById(R.id.lv_goods_menus);
        // The presenters are attached and created only after every view field is bound, because
        // they work on those fields; PaySubmitProcessPresenter.onCreate builds its PayHandler from
        // intentPadCode, which was read above.
        purchasePresenter.attach(this);
        paySubmitPresenter.attach(this);
        purchasePresenter.onCreate(savedInstanceState);
        paySubmitPresenter.onCreate(savedInstanceState);
        tvPurchaseNum.setOnClickListener(v -> purchasePresenter.showPurchaseNumDialog());
        mRlMenusMore.setOnClickListener(v -> purchasePresenter.toggleMenusPage());
        tvPayButton.setOnClickListener(v -> paySubmitPresenter.submitPay());
    }

    /**
     * A missing or unknown purchaseType makes both isNewPay and isRenewPay return false.
     */
    public boolean isNewPay() {
        return "new".equals(purchaseType);
    }

    public boolean isRenewPay() {
        return "renew".equals(purchaseType);
    }

    public void updateTitle(String title) {
        tvTitle.setText(title);
    }

    public void openDialog(DialogFragment dialog, Bundle bundle) {
        DialogUtil.openDialog(this, dialog, bundle);
    }

    public void startLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    public void cleanRechargeData() {
        rechargeData.clear();
    }

    public void cleanPurchaseData() {
        purchaseData.clear();
    }

    /** goodsType "1" fills the types to buy, "2" the renewal types; a type without packages is left out. */
    public void getGoodsList(String padType, String padLevel, String goodsType) {
        // The target list is chosen before the call, so the response clears and refills that same
        // list; any goodsType other than "2" fills purchaseData.
        List<PurchasePadBean> target = "2".equals(goodsType) ? rechargeData : purchaseData;
        pendingLoads++;
        requests.add(DataManager.instance().getGoodsList(padType, padLevel, goodsType)
                .subscribeWith(new ListObserver<PurchasePadBean>("getGoodsList", PurchasePadBean.class) {
                    @Override
                    public void onSuccess(List<PurchasePadBean> list) {
                        // The list is cleared even when the response fails
                        // AppHelper.hasValidGoods, so an invalid answer empties it instead of
                        // leaving the old types; showGoods then redraws from both lists.
                        target.clear();
                        if (AppHelper.hasValidGoods(list)) {
                            target.addAll(list);
                        }
                        mPurchaseViewHelper.showGoods(PurchaseActivity.this);
                        loadDone();
                    }

                    @Override
                    public void onErrorCode(String msg) {
                        // An error leaves the target list as it was but still counts the load as
                        // done; otherwise pendingLoads would stay above 0 and stopRefresh would
                        // not be called.
                        ToastHelper.show(msg);
                        loadDone();
                    }
                }));
    }

    /** The pay modes, the one paid with last time checked (else the first). */
    public void getPayModes() {
        pendingLoads++;
        requests.add(DataManager.instance().getPayModes().subscribeWith(new ListObserver<PayMode>("getPayModes", PayMode.class) {
            @Override
            public void onSuccess(List<PayMode> list) {
                // The response replaces supportPayModes. The pay-mode code that submitPay stored
                // under last_pay_mode decides which button starts checked.
                supportPayModes = list;
                PayMode last = AppHelper.findPayMode(list, (String) CCSPUtil.get(SingletonHolder.application, "last_pay_mode", ""));
                rgPayModes.removeAllViews();
                for (PayMode mode : list) {
                    RadioButton button = new RadioButton(PurchaseActivity.this);
                    button.setText(mode.payModeName);
                    button.setTag(mode);
                    rgPayModes.addView(button);
                    button.setChecked(mode == last);
                }
                loadDone();
            }

            @Override
            public void onErrorCode(String msg) {
                ToastHelper.show(msg);
                loadDone();
            }
        }));
    }

    public PayMode selectedPayMode() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById finds no
        // view for -1, so null is returned; the PayMode is carried in the button's tag set by
        // getPayModes.
        View checked = rgPayModes.findViewById(rgPayModes.getCheckedRadioButtonId());
        return checked == null ? null : (PayMode) checked.getTag();
    }

    private void loadDone() {
        // Pre-decrement, so only the answer that brings the count to 0 stops the refresh: with
        // goods, goods and pay modes started, the count is 3 and the third answer stops it.
        if (--pendingLoads == 0) {
            xRefreshView.stopRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance to handle back, and the activity closes only when
        // that returns false.
        if (!purchasePresenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed first, so pending goods and pay-mode callbacks no longer reach the views of a
        // destroyed screen.
        requests.dispose();
        purchasePresenter.onDestroy();
        paySubmitPresenter.onDestroy();
        super.onDestroy();
    }
}
