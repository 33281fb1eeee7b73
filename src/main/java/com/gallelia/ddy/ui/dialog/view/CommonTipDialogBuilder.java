/*
 * Builds a CommonTipDialog with a message and a callback and shows it at once, with no title set.
 * The int overload first resolves the string resource through the context.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;

import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

public class CommonTipDialogBuilder {


    //直接显示一个提示选框
    public static void showTipDialog(Context context, String tipString, ICommonTipCallBack callBack) {
        CommonTipDialog commonTipDialog = new CommonTipDialog(context);
        commonTipDialog.setTipText(tipString);
        commonTipDialog.setConfirmCallback(callBack);
        commonTipDialog.show();
    }

    public static void showTipDialog(Context context, int stringId, ICommonTipCallBack callBack) {
        showTipDialog(context, context.getString(stringId), callBack);

    }
}
