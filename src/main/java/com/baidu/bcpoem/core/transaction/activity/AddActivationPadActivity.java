/*
 * Takes an activation code and sends it with the pad code to the backend, which adds a new pad or
 * renews an existing one. A null padCode marks the add case throughout: the heading, the request
 * and the success toast. On success it flags the home pad list for a reload and closes.
 */
package com.baidu.bcpoem.core.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.base.utils.GlobalUtil;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

/**
 * Activation code page: mode 1 adds a new pad, mode 2 renews the pad whose instance code came
 * with the intent.
 */
public class AddActivationPadActivity extends FragmentActivity {
    public EditText etActivationCode;
    public TextView tvPadCode;
    private String padCode;

    public static Intent getStartIntent(Context context, int mode, String padCode) {
        return new Intent(context, AddActivationPadActivity.class).putExtra("mode", mode).putExtra("padCode", padCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_add_activation_pad);
        etActivationCode = findViewById(R.id.et_activation_code);
        tvPadCode = findViewById(R.id.tv_activation_pad_code);
        // Any mode but 2, including a missing extra (default 1), ignores the passed pad code, so
        // the request goes out with null.
        padCode = getIntent().getIntExtra("mode", 1) == 2 ? getIntent().getStringExtra("padCode") : null;
        tvPadCode.setText(padCode == null ? "新增云手机" : "续费 " + padCode);
        findViewById(R.id.tv_activation_submit).setOnClickListener(this::submit);
    }

    private void submit(View view) {
        // Trimmed, so input of only spaces counts as empty and nothing is sent.
        String code = etActivationCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastHelper.show("请输入激活码");
            return;
        }
        DataManager.instance().activatePad(code, padCode).subscribeWith(new ObjectObserver("activatePad", Object.class) {
            @Override
            public void onSuccess(Object o) {
                // Set before finish so HomeActivity.onResume, which runs when this page closes,
                // reloads the pads.
                GlobalUtil.needRefreshPadList = true;
                ToastHelper.show(padCode == null ? "激活成功" : "续费成功");
                finish();
            }

            @Override
            public void onErrorCode(String msg) {
                // On failure the page stays open with the code kept for another try.
                ToastHelper.show(msg);
            }
        });
    }
}
