package com.baidu.bcpoem.core.transaction.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/** Buying or renewing pads (shell: the purchase part fills it). */
public class PurchaseActivity extends FragmentActivity {
    public static Intent getRenewStartIntent(Context context, String instanceCode, String padName, int purchaseNum,
                                             String renewType, String padType, String gradeName) {
        return new Intent(context, PurchaseActivity.class)
                .putExtra("purchaseType", "renew")
                .putExtra("padCode", instanceCode)
                .putExtra("padName", padName)
                .putExtra("purchaseNum", purchaseNum)
                .putExtra("renewType", renewType)
                .putExtra("padType", padType)
                .putExtra("padLevel", gradeName);
    }
}
