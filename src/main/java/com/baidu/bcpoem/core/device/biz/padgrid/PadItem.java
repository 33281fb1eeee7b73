/*
 * Binds a pad to a card layout and hands the pad's state to a PadManageModel, which reports back
 * through the PadCardView methods here. bindViews must run before handleData, because it finds the
 * views and creates the model that handleData binds and the click handlers read. Taps go to the
 * PadGridCallback, and the replace button goes to the model's replace presenter with the current
 * instance code.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bcpoem.base.uibase.adapter.AdapterItem;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.packagesdk.R;

import app.device.util.AppHelper;
import cloud.phone.sdk.impl.device.ui.pad.PadCardView;
import cloud.phone.sdk.impl.device.ui.pad.PadGridCallback;
import cloud.phone.sdk.impl.device.ui.pad.PadManageModel;

/**
 * A pad card: name, code, state, grant label and screenshot. A tap opens the pad; renew and (for
 * a broken pad) replace have their own buttons. The root view's tag is the card's model.
 */
public class PadItem implements AdapterItem<PadBean>, PadCardView {
    protected final PadGridCallback callback;
    private PadManageModel model;
    private TextView tvName, tvCode, tvState, tvGrant, tvRenew, tvReplace;
    private ImageView ivScreenshot;

    public PadItem(PadGridCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.device_item_pad;
    }

    @Override
    public void bindViews(View root) {
        tvName = root.findViewById(R.id.tv_pad_name);
        tvCode = root.findViewById(R.id.tv_pad_code);
        tvState = root.findViewById(R.id.tv_pad_state);
        tvGrant = root.findViewById(R.id.tv_pad_grant);
        tvRenew = root.findViewById(R.id.tv_pad_renew);
        tvReplace = root.findViewById(R.id.tv_pad_replace);
        ivScreenshot = root.findViewById(R.id.iv_pad_screenshot);
        model = new PadManageModel(callback, this);
        // Kept on the root so code holding only the view can reach this card's model.
        root.setTag(model);
        root.setOnClickListener(v -> callback.clickShowFManagePanel(model));
        tvRenew.setOnClickListener(v -> callback.openRenewPage(model.pad, true, false, "1"));
        // Reads model.pad when tapped, so it uses the code set by showNewInstanceCode if the pad
        // was replaced.
        tvReplace.setOnClickListener(v -> model.replacePresenter.replacePad(model.pad.getInstanceCode()));
    }

    @Override
    public void handleData(PadBean pad, int position) {
        tvName.setText(AppHelper.getTruncatedPadName(pad));
        tvCode.setText(pad.getInstanceCode());
        model.bind(pad);
    }

    @Override
    public void showGrantState(String text, boolean visible) {
        tvGrant.setText(text);
        tvGrant.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showState(String state, boolean replaceable) {
        tvState.setText(state);
        // Only showInactive passes true, so the replace button shows for a broken pad alone and
        // every other state hides it.
        tvReplace.setVisibility(replaceable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showInactive(PadBean padBean) {
        showState("故障", true);
    }

    @Override
    public void showMaintenance(PadBean padBean) {
        showState("维护中", false);
    }

    @Override
    public void showRestarting(PadBean padBean) {
        showState("深度重启中", false);
    }

    @Override
    public void showNormal(PadBean padBean) {
        // Joins the grade name and the remaining time from the pad bean with a label between them.
        showState(padBean.getGradeName() + " 剩余" + padBean.getLeftTime(), false);
    }

    @Override
    public void showNewInstanceCode(String instanceCode) {
        // Written into the bound pad itself, so later replace taps and anything else reading
        // model.pad see the new code.
        model.pad.setInstanceCode(instanceCode);
        tvCode.setText(instanceCode);
        showState("已更换", false);
    }

    @Override
    public void showScreenshot(Bitmap bitmap) {
        // A null bitmap shows the placeholder rather than keeping the previous image.
        if (bitmap == null) {
            ivScreenshot.setImageResource(R.drawable.device_pad_no_screenshot);
        } else {
            ivScreenshot.setImageBitmap(bitmap);
        }
    }
}
