/*
 * Keeps the purchase screen's selection state and draws it. showGoods merges renewal and purchase
 * types into tabs and restores the last chosen type and package by name and id. It then fills the
 * presenter's GoodMenusAdapter and selects a package. selectGoods and the two number setters all
 * end in updatePrice, which keeps the price, pay-button text and enabled state in step.
 * PaySubmitProcessPresenter sends selectedType, selectedGoods, purchaseNum and sCurrentOrderPrice
 * to the gateway.
 */
package com.baidu.bcpoem.core.transaction.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.bcpoem.basic.helper.pay.AmountUtils;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.bcpoem.core.transaction.bean.GoodsBean;
import com.baidu.bcpoem.core.transaction.bean.PurchasePadBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.baidu.packagesdk.R;

import java.util.ArrayList;
import java.util.List;

import app.device.util.AppHelper;
import app.purchase.adapter.GoodMenusAdapter;

/**
 * What the purchase screen shows: the goods types as tabs, the packages of the chosen type, the
 * number of pads and the order price, which is kept across a refresh.
 */
public class PurchaseViewHelper {
    /**
     * Order total in fen: the selected package's price times purchaseNum, or 0 when no package is
     * selected.
     */
    public long sCurrentOrderPrice;
    public PurchasePadBean selectedType;
    public GoodsBean selectedGoods;
    private int purchaseNum = 1;
    private String lastTypeName;
    private String lastGoodsId;

    public int getPurchaseGoodsNum() {
        return purchaseNum;
    }

    public int getLimitPayNumber() {
        return 200;
    }

    public void setBatchPurchaseNum(PurchaseActivity activity, int num) {
        // Clamped to 1 through getLimitPayNumber(): for example, 0 becomes 1 and 250 becomes 200.
        purchaseNum = Math.max(1, Math.min(getLimitPayNumber(), num));
        activity.tvPurchaseNum.setText(String.valueOf(purchaseNum));
        updatePrice(activity);
    }

    public void setBatchRenewPurchaseNum(PurchaseActivity activity, int num) {
        // For renewals only a minimum of 1 is applied; there is no upper limit.
        purchaseNum = Math.max(1, num);
        activity.tvRenewPayNum.setText("续费 " + activity.intentPadName + " 共" + purchaseNum + "台");
        updatePrice(activity);
    }

    /** Remembers the chosen type and package, chosen again once the lists are back. */
    public void cacheLastShowingData(PurchaseActivity activity) {
        // A null selection leaves the previously remembered name or id in place.
        if (selectedType != null) {
            lastTypeName = selectedType.goodsTypeName;
        }
        if (selectedGoods != null) {
            lastGoodsId = selectedGoods.goodsId;
        }
    }

    /** Renewal types first, then the types to buy; each tab with its icon, the chosen one highlighted. */
    public void showGoods(PurchaseActivity activity) {
        List<PurchasePadBean> types = new ArrayList<>(activity.rechargeData);
        types.addAll(activity.purchaseData);
        // Defaults to the first tab; when several types share the remembered name, the last one is
        // chosen because the loop keeps overwriting.
        int selected = 0;
        for (int i = 0; i < types.size(); i++) {
            if (TextUtils.equals(types.get(i).goodsTypeName, lastTypeName)) {
                selected = i;
            }
        }
        String[] icons = AppHelper.getGoodsTypeIconUrls(types, false);
        String[] checkedIcons = AppHelper.getGoodsTypeIconUrls(types, true);
        activity.devLevelTabLayout.removeAllViews();
        for (int i = 0; i < types.size(); i++) {
            View tab = LayoutInflater.from(activity).inflate(R.layout.transaction_item_goods_type, activity.devLevelTabLayout, false);
            TextView name = tab.findViewById(R.id.tv_goods_type_name);
            name.setText(types.get(i).goodsTypeName);
            name.setTextColor(ContextCompat.getColor(activity, i == selected ? R.color.basic_color_02aa95 : R.color.basic_text_common_gray));
            // The icon arrays are read at the same index as types, so tab i takes its checked or
            // plain URL from position i; a null URL is passed on as a null Uri.
            String icon = i == selected ? checkedIcons[i] : icons[i];
            ((SimpleDraweeView) tab.findViewById(R.id.iv_goods_type_icon)).setImageURI(icon == null ? null : Uri.parse(icon));
            int index = i;
            tab.setOnClickListener(v -> {
                lastTypeName = types.get(index).goodsTypeName;
                // Tapping a tab forgets the remembered package, so the new type starts at its
                // first package, and then the whole row and menu are redrawn.
                lastGoodsId = null;
                showGoods(activity);
            });
            activity.devLevelTabLayout.addView(tab);
        }
        // With no types at all, the menu becomes an empty list and selectGoods finds no package,
        // so updatePrice disables the pay button.
        selectedType = types.isEmpty() ? null : types.get(selected);
        GoodMenusAdapter adapter = activity.purchasePresenter.adapter;
        adapter.menuList = selectedType == null ? new ArrayList<>() : selectedType.getGoodsList();
        adapter.selectedPosition = 0;
        for (int i = 0; i < adapter.menuList.size(); i++) {
            if (TextUtils.equals(adapter.menuList.get(i).goodsId, lastGoodsId)) {
                adapter.selectedPosition = i;
            }
        }
        activity.purchasePresenter.setMenusMoreVisible(adapter.menuList.size() > GoodMenusAdapter.FIRST_PAGE_SIZE);
        activity.purchasePresenter.updateMenusPaging(activity.isMenuToTowPage);
        selectGoods(activity, adapter.selectedPosition);
    }

    public void showMenusPaging(PurchaseActivity activity, List<GoodsBean> menuList) {
        activity.purchasePresenter.applyMenuListLayout(activity.isMenuToTowPage);
        activity.purchasePresenter.adapter.notifyDataSetChanged();
    }

    public void selectGoods(PurchaseActivity activity, int position) {
        GoodMenusAdapter adapter = activity.purchasePresenter.adapter;
        // A position past the end of the list selects no package instead of throwing, while the
        // adapter still keeps that position.
        selectedGoods = position < adapter.menuList.size() ? adapter.menuList.get(position) : null;
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        updatePrice(activity);
    }

    private void updatePrice(PurchaseActivity activity) {
        // For example, goodsPrice 1990 with purchaseNum 3 gives 5970, which AmountUtils.fenToYuan
        // formats for display.
        sCurrentOrderPrice = selectedGoods == null ? 0 : selectedGoods.goodsPrice * purchaseNum;
        activity.tvOrderPrice.setText(AmountUtils.fenToYuan(String.valueOf(sCurrentOrderPrice)));
        activity.tvPayButton.setText(selectedGoods == null ? "暂无可购买套餐" : "确认支付");
        activity.tvPayButton.setEnabled(selectedGoods != null);
    }
}
