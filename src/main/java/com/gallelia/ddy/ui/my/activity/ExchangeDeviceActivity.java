/*
 * Screen where the user picks an order to apply an exchange code to, or picks a row for adding a
 * new device. It is started through toExchangeDeviceActivity with the code, a card type and a use
 * type. Use type 1 builds the list locally; any other type asks the presenter for orders of the
 * card type, and the presenter returns them through setListData. Commit sends the selected order
 * id with the code to the presenter. Its success or failed callback closes the loading dialog,
 * shows any message and finishes; success also reloads the shared order list in OrderManager
 * first.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.adapter.ExchangeDeviceAdapter;
import com.gallelia.ddy.ui.my.contract.ExchangeDeviceContract;
import com.gallelia.ddy.ui.my.presenter.ExchangeDevicePresenter;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDeviceActivity extends BaseActivity implements ExchangeDeviceContract.IView, View.OnClickListener {

    private static final String EXTRA_EXCHANGE_CODE = "exchangeCode";
    private static final String EXTRA_CARD_TYPE = "cardType";
    private static final String EXTRA_USE_TYPE = "useType";

    public static void toExchangeDeviceActivity(Context context, String exchangeCode, int cardType, int usedType) {
        Intent intent = new Intent(context, ExchangeDeviceActivity.class);
        intent.putExtra(EXTRA_EXCHANGE_CODE, exchangeCode);
        intent.putExtra(EXTRA_CARD_TYPE, cardType);
        intent.putExtra(EXTRA_USE_TYPE, usedType);
        context.startActivity(intent);
    }

    private ImageView ivBack;

    private TextView tvCommit, tvTip;
    /**
     * Use type from the intent, defaulting to 0. Type 1 shows the add notice and a local list,
     * type 2 shows the recharge notice and no add-new row, and any other value shows an empty tip.
     */
    int userType;
    private RecyclerView rvDevices;

    private ExchangeDeviceAdapter exchangeDeviceAdapter;

    private ExchangeDeviceContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView. initView, initData and setListData all branch on it.
        userType = getIntent().getIntExtra(EXTRA_USE_TYPE, 0);
        setContentView(R.layout.activity_exchange_device);
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.btn_ok);
        rvDevices = findViewById(R.id.pop_get_devices_list);
        tvTip = findViewById(R.id.select_add_notice);
        if (userType == 1) {
            tvTip.setText(R.string.select_add_notice);
        } else if (userType == 2) {
            tvTip.setText(R.string.select_recharge_notice);
        } else {
            tvTip.setText("");
        }
        exchangeDeviceAdapter = new ExchangeDeviceAdapter();
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        rvDevices.setAdapter(exchangeDeviceAdapter);
    }

    @Override
    public void initData() {
        presenter = new ExchangeDevicePresenter(this);
        if (userType == 1) {
            //新增设备 ，直接展示设备 列表就行，新增的项默认选中第一项
            setListData(null);
        } else {
            // Card type defaults to -1 when the extra is missing.
            presenter.getMonthOrderList(getIntent().getIntExtra(EXTRA_CARD_TYPE, -1));
            //会员 续费 ，需要拉取可续费的设备并展示
        }

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void success(String s) {
        CommSmallLoadingDialog.dismissDialog();
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showLong(s);
        }
        refreshOrderList();
        finish();
    }

    @Override
    public void failed(String s) {
        // Failure also closes the screen, so the user must reopen it to try again.
        CommSmallLoadingDialog.dismissDialog();
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showLong(s);
        }
        finish();

    }

    @Override
    public void setListData(List<OrderInfoRespone> list) {
        // A null list from the presenter, or the local call for type 1, becomes an empty list.
        if (list == null) list = new ArrayList<>();
        // For every type except 2, a blank OrderInfoRespone goes at index 0. The adapter draws it
        // as the add-new row when its OrderId is 0, and setNewData resets the selection to 0, so
        // this row starts selected.
        if (userType != 2) {
            list.add(0, new OrderInfoRespone());
        }
        exchangeDeviceAdapter.setNewData(list);
        // Commit is made visible only once a list has been set.
        tvCommit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            finish();
        } else if (v.getId() == tvCommit.getId()) {
            // getSelectedItem returns null only for an empty list, for example type 2 with no
            // orders to renew.
            OrderInfoRespone data = exchangeDeviceAdapter.getSelectedItem();
            if (data == null) {
                ToastUtils.showLong(R.string.exchange_no_order);
                return;
            }
            CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
            // For the add-new row, the blank item's OrderId is sent as it is.
            presenter.exchangeMonthCard(data.OrderId, getIntent().getStringExtra(EXTRA_EXCHANGE_CODE));
        }
    }

    /**
     * Called from success before finish, while the adapter still holds the selection. An existing
     * order (OrderId not 0) triggers a full group reload with FreashType 4. The add-new row
     * reloads with FreashType 1 and resets Constants.POSITON to 0, but only when GroupId is -1 or
     * 0; otherwise nothing is reloaded.
     */
    public void refreshOrderList() {
        if (exchangeDeviceAdapter.getSelectedItem().OrderId != 0) {
            OrderManager.getInstance().FreashType = 4;
            OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
        } else {
            if (OrderManager.getInstance().GroupId == -1 || OrderManager.getInstance().GroupId == 0) {
                OrderManager.getInstance().FreashType = 1;
                Constants.POSITON = 0;
                OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
            }
        }
    }
}
