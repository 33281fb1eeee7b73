/*
 * Lists the user's pads with their switch for the one permission named in the start intent, and
 * flips a pad's switch on tap. onCreate fetches the list from the server into the adapter. The
 * adapter calls back onPadSwitchClick, which sends the opposite status; only after the server
 * accepts it does the method write the new status into that row and redraw it. Both requests are
 * held in one CompositeDisposable that onDestroy disposes, so no callback touches the views of a
 * destroyed screen.
 */
package com.baidu.bcpoem.core.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ListObserver;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.core.common.bean.DeviceSwitchStatusBean;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.List;

import app.permission.adapter.PadSwitchAdapter;
import io.reactivex.disposables.CompositeDisposable;

/** The user's pads with their switch of one permission; a tap turns the pad's switch over. */
public class PermissionManagePadListActivity extends FragmentActivity implements PadSwitchAdapter.ItemClickListener {
    public PadSwitchAdapter adapter;
    private String permissionType;
    private final CompositeDisposable requests = new CompositeDisposable();

    /**
     * The extra keys must match the ones onCreate reads. The title is only shown, while
     * permissionType is sent with every request.
     */
    public static Intent getStartIntent(Context context, String permissionType, String title) {
        return new Intent(context, PermissionManagePadListActivity.class).putExtra("permissionType", permissionType)
                .putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_permission_pad_list);
        permissionType = getIntent().getStringExtra("permissionType");
        ((TextView) findViewById(R.id.tv_permission_title)).setText(getIntent().getStringExtra("title"));
        RecyclerView recyclerView = findViewById(R.id.rv_pad_switch);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PadSwitchAdapter(this);
        // Set before the list arrives, so every row the adapter later binds can report its taps
        // here.
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
        requests.add(DataManager.instance().getPadSwitchList(permissionType)
                .subscribeWith(new ListObserver<DeviceSwitchStatusBean>("getPadSwitchList", DeviceSwitchStatusBean.class) {
                    @Override
                    public void onSuccess(List<DeviceSwitchStatusBean> list) {
                        adapter.items = list;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorCode(String msg) {
                        ToastHelper.show(msg);
                    }
                }));
    }

    public void onPadSwitchClick(int position, String userPadId, String switchStatus) {
        // Only the exact string "1" counts as on: "1" becomes "0", and "0", null or any other
        // value becomes "1".
        String newStatus = "1".equals(switchStatus) ? "0" : "1";
        requests.add(DataManager.instance().setPadSwitch(permissionType, userPadId, newStatus)
                .subscribeWith(new ObjectObserver("setPadSwitch", Object.class) {
                    @Override
                    public void onSuccess(Object o) {
                        // position is the one from the tap. The row changes only after the server
                        // confirms, so a failed request leaves the old status on screen alongside
                        // the error toast.
                        adapter.items.get(position).switchStatus = newStatus;
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onErrorCode(String msg) {
                        ToastHelper.show(msg);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        requests.dispose();
        super.onDestroy();
    }
}
