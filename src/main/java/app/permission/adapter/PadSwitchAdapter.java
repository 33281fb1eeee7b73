/*
 * Shows one row per device with its name, a type icon and a switch icon. The switch icon is
 * derived from the device's own switch status and its parent switch status. The data lives in the
 * public items list, which RecyclerView reads by position. A tap on a row finds the row through
 * the position stored in its view tag, then passes that position, the pad's user id and its
 * current switch status to the permission-management activity.
 */
package app.permission.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.bcpoem.basic.helper.PadLevelHelper;
import com.baidu.bcpoem.core.common.activity.PermissionManagePadListActivity;
import com.baidu.bcpoem.core.common.bean.DeviceSwitchStatusBean;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.ArrayList;
import java.util.List;

public class PadSwitchAdapter extends RecyclerView.Adapter implements View.OnClickListener {
     /**
      * Starts empty rather than null because getItemCount reads its size directly.
      */
     public List<DeviceSwitchStatusBean> items = new ArrayList<>();
     public Context context;
     /**
      * Although typed as ItemClickListener, which declares no methods, onClick casts it to
      * PermissionManagePadListActivity, so any other implementation would fail with
      * ClassCastException.
      */
     public ItemClickListener itemClickListener;

     public PadSwitchAdapter(Context context) {
          this.context = context;
     }

     public interface ItemClickListener {

     }


     @Override
     public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
          View inflate = LayoutInflater.from(this.context).inflate(R.layout.common_item_device_switch, parent, false);
          return new PadSwitchViewHolder(this.context, inflate);
     }

     @Override
     public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
          PadSwitchViewHolder holder = (PadSwitchViewHolder) viewHolder;
          if (this.items != null) {
               DeviceSwitchStatusBean bean = this.items.get(position);
               ((TextView) holder.getView(R.id.tv_device_name)).setText(bean.getPadName());
               // Union type 1 uses a bundled icon chosen by pad grade. Every other type loads its
               // icon from a URI built from the bean's icons.
               if (bean.getUnionType() == 1) {
                    holder.setImageRes(R.id.iv_device_type, PadLevelHelper.getPadSmallIcon(bean.getPadGrade()));
               } else {
                    holder.setImageUri(R.id.iv_device_type, PadLevelHelper.getPadSmallIconUri(bean.getIcons()));
               }
               // Both statuses are compared with the string "1". Both "1" gives the chosen icon;
               // parent not "1" with switch "1" gives the lose-choose icon; switch not "1" gives
               // the unchosen icon whatever the parent says.
               if ("1".equals(bean.getParentSwitchStatus())) {
                    if ("1".equals(bean.getSwitchStatus())) {
                         holder.setImageRes(R.id.iv_device_switch, R.drawable.basic_icon_choose);
                    } else {
                         holder.setImageRes(R.id.iv_device_switch, R.drawable.basic_icon_un_choose);
                    }
               } else {
                    if ("1".equals(bean.getSwitchStatus())) {
                         holder.setImageRes(R.id.iv_device_switch, R.drawable.basic_icon_lose_choose);
                    } else {
                         holder.setImageRes(R.id.iv_device_switch, R.drawable.basic_icon_un_choose);
                    }
               }
               // The adapter itself is the one click listener for all rows, so the bound position
               // is stored as a tag for onClick to read back.
               holder.getView(R.id.ll_item_device).setTag(position);
               holder.getView(R.id.ll_item_device).setOnClickListener(this);
          }
     }

     @Override
     public int getItemCount() {
          return items.size();
     }


     @Override
     public void onClick(View v) {
          if (itemClickListener != null) {
               // The tag is the Integer set in onBindViewHolder, unboxed here and used to look up
               // the pad id and switch status.
               int position = (int) v.getTag();
               ((PermissionManagePadListActivity) itemClickListener).onPadSwitchClick(position, items.get(position).getUserPadId(), items.get(position).getSwitchStatus());
          } else {
               // With no listener attached, a tap only shows a toast and nothing is forwarded.
               ToastHelper.show("未添加监听");
          }
     }
}
