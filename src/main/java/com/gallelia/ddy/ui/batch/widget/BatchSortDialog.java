/*
 * Full-width dialog at the bottom of the window for choosing one of four order sort types and an
 * up or down direction, which are reported to a callback when OK is tapped. showDialog keeps one
 * shared dialog per owning activity, writes the requested type, direction and callback into it,
 * then shows it. initView pre-checks buttons from selectType and isUp. Each button group acts as a
 * single choice, because checking one unchecks the one checked before. dismiss clears the shared
 * reference, so the next showDialog builds a new dialog.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

public class BatchSortDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Shared dialog. It is replaced when showDialog is called from another activity and set to
     * null by dismiss.
     */
    private static BatchSortDialog dialog;
    private TextView tvOk;
    /**
     * Direction buttons: up at index 0, down at index 1. initCheck picks between them by these
     * indices.
     */
    private List<CompoundButton> cbUpDowns = new ArrayList<>();
    /**
     * Type buttons in the same order as SORT_CONTENT, so index i of one matches index i of the
     * other.
     */
    private List<CompoundButton> cbSortTypes = new ArrayList<>();
    /**
     * Currently checked type button; null until the user or initCheck checks one.
     */
    private CompoundButton cbCheckedType;
    private CompoundButton cbCheckedUp;
    private ResultCallBack resultCallBack;
    private final static int[] SORT_CONTENT = new int[]{OrdersUtils.SORT_TYPE_ORDER_TIME, OrdersUtils.SORT_TYPE_ORDER_NAME, OrdersUtils.SORT_TYPE_ORDER_CREATE_TIME, OrdersUtils.SORT_TYPE_ORDER_ID};
    /**
     * Sort constant to report. It is seeded by showDialog and replaced when a type button is
     * checked; 0 means nothing is pre-checked.
     */
    private int selectType;
    private boolean isUp;

    private BatchSortDialog(Context context) {
        super(context, R.style.NoTitleDialog);
    }

    public static BatchSortDialog showDialog(Context context, int sortType, boolean upSort, ResultCallBack resultCallBack) {

        // context is compared with the owner activity and then cast to Activity, so it must be an
        // Activity.
        if (dialog == null || dialog.getOwnerActivity() != context) {
            dialog = new BatchSortDialog(context);
            dialog.setOwnerActivity((Activity) context);
        }
        // The callback and initial choices are overwritten on every call, even when an existing
        // dialog is reused.
        dialog.resultCallBack = resultCallBack;
        dialog.selectType = sortType;
        dialog.isUp = upSort;
        dialog.show();

        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOk.getId()) {
            // A type and a direction must both be checked; otherwise a toast asks for a choice and
            // the dialog stays open.
            if (cbCheckedType == null || cbCheckedUp == null) {
                ToastUtils.showLong(R.string.select_sort_type);
                return;
            }
            if (resultCallBack != null)
                resultCallBack.onSelected(selectType, cbCheckedUp.getId() == R.id.index_order_time_up);
            dissmissDialog();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_batch_order_sort);

        tvOk = findViewById(R.id.btn_ok);
        cbUpDowns.add((CompoundButton) findViewById(R.id.index_order_time_up));
        cbUpDowns.add((CompoundButton) findViewById(R.id.index_order_time_down));
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_1));
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_3));
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_4));
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_5));
        // The dialog can be closed by back or by an outside touch without reporting anything.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initCheck();
    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(this);
        // Direction buttons ignore uncheck events. When a different button is checked, the
        // previous one is unchecked, which fires its listener with false, and that call returns at
        // once.
        for (int i = 0; i < cbUpDowns.size(); i++) {
            cbUpDowns.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) return;
                    if (cbCheckedUp != compoundButton) {
                        if (cbCheckedUp != null) cbCheckedUp.setChecked(false);
                        cbCheckedUp = compoundButton;
                        if (cbCheckedUp.getId() == R.id.index_order_time_up) {

                        } else if (cbCheckedUp.getId() == R.id.index_order_time_down) {

                        }
                    }
                }
            });
        }
        for (int i = 0; i < cbSortTypes.size(); i++) {
            // finalI gives each listener its own index, so it writes the matching SORT_CONTENT
            // value.
            final int finalI = i;
            cbSortTypes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) return;
                    if (cbCheckedType != compoundButton) {
                        if (cbCheckedType != null) cbCheckedType.setChecked(false);
                        cbCheckedType = compoundButton;
                        selectType = BatchSortDialog.SORT_CONTENT[finalI];
                    }
                }
            });
        }
    }

    @Override
    public void initDataBeforView() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the window to the bottom with no decor padding and stretches it to full width.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public void dismiss() {
        // Cancel and outside-touch close also pass through dismiss, so the shared field is cleared
        // on every close.
        super.dismiss();
        dialog = null;
    }

    public void dissmissDialog() {

        // Dismisses the shared dialog, which is this one when it was opened through showDialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ResultCallBack {

        void onSelected(int selectType, boolean isUp);

    }

    private void initCheck() {

        // With no sort type passed in, both groups start unchecked and OK shows the toast until
        // the user picks.
        if (selectType == 0) return;

        // Looks for the index whose constant equals selectType. A value not in SORT_CONTENT leaves
        // nothing checked. When it is found, the matching type button and the up or down button
        // are checked.
        for (int i = 0; i < SORT_CONTENT.length; i++) {
            if (SORT_CONTENT[i] == selectType) {

                cbCheckedType = cbSortTypes.get(i);
                if (isUp) {
                    cbCheckedUp = cbUpDowns.get(0);
                } else {
                    cbCheckedUp = cbUpDowns.get(1);
                }

                cbCheckedType.setChecked(true);
                cbCheckedUp.setChecked(true);

                break;
            }
        }
    }

}
