/*
 * Bottom confirmation dialog for batch purchase that reuses CommonBottomDialog's layout and
 * buttons and only sets its title and message. One instance is shared through getInstance: the
 * first call builds it with the given context and listener, and later calls ignore both until
 * clear nulls the field.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;

import com.youchuang.R;

public class BatchBuyDialog extends CommonBottomDialog {

    public static BatchBuyDialog instance;

    public static BatchBuyDialog getInstance(Context context, OnClickListener onClickListener) {
        if (instance == null) {
            synchronized (BatchBuyDialog.class) {
                if (instance == null) {
                    instance = new BatchBuyDialog(context, onClickListener);
                }
            }
        }
        return instance;
    }

    public BatchBuyDialog(Context context, OnClickListener onClickListener) {
        super(context, onClickListener);

    }

    /**
     * Runs from the base constructor after the base views are bound, so the title and message
     * views exist.
     */
    @Override
    protected void initLayout() {
        super.initLayout();
        Context context = getContext();
        setTitle(context.getString(R.string.pop_title_notice));
        setMessage(context.getString(R.string.tip_purchase_batch));
    }

    /**
     * Avoids calling show again on a dialog that is already visible.
     */
    public void checkAndShow() {
        if (!isShowing()) {
            show();
        }
    }

    public void clear() {
        instance = null;
    }
}
