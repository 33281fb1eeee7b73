/*
 * Single-choice list of orders drawn as check boxes, with the chosen row held in selectedIndex.
 * Clicking another row moves the selection and redraws only the old and new rows. Loading new data
 * resets the selection to the first row, and getSelectedItem returns the item at the selected
 * index.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.youchuang.R;

import java.util.List;

public class ExchangeDeviceAdapter extends BaseQuickAdapter<OrderInfoRespone, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Index into the data list, not counting headers. It is 0 after every setNewData.
     */
    public int selectedIndex;

    public ExchangeDeviceAdapter() {
        super(R.layout.item_exchange_device);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoRespone item) {
        CheckBox checkBox = helper.getView(R.id.pop_get_devices_checkbox);
        // Header rows are subtracted, so the comparison uses the same data index as selectedIndex.
        if (helper.getLayoutPosition() - getHeaderLayoutCount() == selectedIndex) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // A zero OrderId marks the add-new row, which shows only its label and no remaining time.
        if (item.OrderId == 0) {
            checkBox.setText(R.string.add_new_phone);
            return;
        }
        Resources resources = checkBox.getResources();
        // RemainingMonthCard is split into days and hours. Example: 50 gives 2 days and 2 hours;
        // 48 gives days only, with no hour part; 0 leaves content2 empty.
        int day = item.RemainingMonthCard / 24;
        int hour = item.RemainingMonthCard % 24;
        // content1: device name, content2: remaining days and hours
        String content1 = item.OrderIdPrefix + item.OrderId + (!TextUtils.isEmpty(item.OrderIdSuffix) ? item.OrderIdSuffix : "");
        String content2 = (day == 0 ? "" : day + resources.getString(R.string.exchange_device_day)) + (hour == 0 ? "" : hour + resources.getString(R.string.exchange_device_hour));
        checkBox.setText(resources.getString(R.string.exchange_device_item, content1, content2));
    }

    @Override
    public void setNewData(List<OrderInfoRespone> data) {
        selectedIndex = 0;
        super.setNewData(data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicking the row that is already selected changes nothing.
        if (position != selectedIndex) {
            int oldIndex = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(oldIndex);
            notifyItemChanged(selectedIndex);
        }
    }

    public OrderInfoRespone getSelectedItem() {
        // Returns null for null or empty data; otherwise it returns the item at selectedIndex.
        return ((mData == null || mData.isEmpty()) ? null : mData.get(selectedIndex));
    }
}
