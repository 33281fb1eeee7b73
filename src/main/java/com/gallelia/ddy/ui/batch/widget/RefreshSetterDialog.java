/*
 * Dialog for choosing how often the batch screen refreshes: 5, 10 or 15 seconds, stored in SPUtils
 * under batch_refresh_frequency. initView shows the saved value in two colours and finds its index
 * in the choices. initData fills the spinner with formatted choices and selects that index. The
 * update button saves the chosen value and passes the dialog and the seconds to the callback.
 * getRefreshTime is static, so other code can read the setting without a dialog, and it falls back
 * to 10 seconds.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>设置刷新频率弹窗</p>
 */
public class RefreshSetterDialog extends CommonDialog {

    /**
     * Choices in seconds; spinner positions map directly to these indices.
     */
    private static final int[] FREQUENCY_ARR = new int[]{5, 10, 15};
    private Spinner spinnerFrequency;
    private TextView tvFrequency, tvUpdate;

    private static final String KEY_REFRESH_FREQUENCY = "batch_refresh_frequency";

    public RefreshSetterDialog(Context context) {
        super(context);
    }

    public RefreshSetterDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_refresh_setter);
        spinnerFrequency = findViewById(R.id.spinner_frequency);
        tvFrequency = findViewById(R.id.tv_current_frequency);
        tvUpdate = findViewById(R.id.tv_update);

        Context context = getContext();
        int refreshTime = getRefreshTime();
        String currentFrequency = context.getString(R.string.current_refresh_frequency);
        String formatSecond = context.getString(R.string.format_frequency_per_second);
        // The label is drawn grey and the value blue. For example, a saved 15 gives the label
        // followed by the per-second format filled with 15.
        SpanUtils.with(tvFrequency)
                .append(currentFrequency).setForegroundColor(Color.parseColor("#747474"))
                .append(String.format(formatSecond, refreshTime)).setForegroundColor(Color.parseColor("#3882fa"))
                .create();
        // A saved value that is not in the array leaves the index at 0, so the spinner starts on
        // 5. initData reads the index found here.
        for (int i = 0; i < FREQUENCY_ARR.length; i++) {
            if (refreshTime == FREQUENCY_ARR[i]) {
                refreshFrequencyIndex = i;
                break;
            }
        }
    }

    @Override
    public void initData() {
        Context context = getContext();
        List<String> frequencyList = new ArrayList<>(FREQUENCY_ARR.length);
        String formatSecond = context.getString(R.string.format_frequency_per_second);
        for (int frequency : FREQUENCY_ARR) {
            // Each choice uses the same format string as the current-value text, so the labels
            // match.
            frequencyList.add(String.format(formatSecond, frequency));
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, frequencyList);
        spinnerFrequency.setAdapter(arrayAdapter);
        spinnerFrequency.setSelection(refreshFrequencyIndex);

    }

    /**
     * Index into FREQUENCY_ARR. It starts at the saved value's index and then follows the spinner
     * selection.
     */
    private int refreshFrequencyIndex;

    @Override
    public void initListener() {
        spinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshFrequencyIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before calling back, so getRefreshTime already returns the new value
                // inside the callback.
                SPUtils.getInstance().put(KEY_REFRESH_FREQUENCY, FREQUENCY_ARR[refreshFrequencyIndex]);

                // The dialog is not closed here; the callback receives it and can dismiss it.
                updateClickedCallback.onUpdateCallback(RefreshSetterDialog.this, FREQUENCY_ARR[refreshFrequencyIndex]);
            }
        });
    }

    public static int getRefreshTime() {
        // With nothing saved, the default is FREQUENCY_ARR[1], which is 10 seconds.
        return SPUtils.getInstance().getInt(KEY_REFRESH_FREQUENCY, FREQUENCY_ARR[1]);
    }

    public interface UpdateClickedCallback {
        void onUpdateCallback(Dialog dialog, int time);
    }

    /**
     * Must be set before the update button is tapped, because the click calls it directly.
     */
    private UpdateClickedCallback updateClickedCallback;

    public void setUpdateClickedCallback(UpdateClickedCallback updateClickedCallback) {
        this.updateClickedCallback = updateClickedCallback;
    }
}
