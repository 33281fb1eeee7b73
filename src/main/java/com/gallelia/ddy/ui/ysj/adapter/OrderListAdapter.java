/*
 * Binds each order to a list row with a device label built from the order id and a non-root badge.
 * The row's icon, card name and name colour are looked up by MonthCardType in the preset. When the
 * host is HuaWeiLiveActivity, the row for that activity's current order is marked selected and its
 * position is recorded globally.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.business.DeviceTypeMsg;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderInfoRespone, BaseViewHolder> {

    public OrderListAdapter(List<OrderInfoRespone> data) {
        super(R.layout.item_live_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoRespone item) {
        // The label is prefix + id + suffix, with "V-" used only when the prefix is null. For
        // example, null prefix, id 12 and empty suffix give "V-12", while an empty but non-null
        // prefix gives "12".
        final String devName = (item.OrderIdPrefix == null ? ("V-" + item.OrderId) : (item.OrderIdPrefix + item.OrderId)) + (TextUtils.isEmpty(item.OrderIdSuffix) ? "" : item.OrderIdSuffix);
        ImageView mImageView= helper.getView(R.id.itemImg);
        DeviceTypeMsg deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(item.MonthCardType);
        GlideManager.glide(mContext,mImageView,deviceTypeInfo.CardIcon);
        TextView viewById = helper.getView(R.id.itemName);
        viewById.setText(devName+"("+item.PhoneName+")");
        boolean selected = false;
        if (mContext instanceof HuaWeiLiveActivity) {
            OrderInfoRespone info = ((HuaWeiLiveActivity)mContext).getInfo();
            if (info!=null&&info.OrderId==item.OrderId) {
                // getAdapterPosition is 0-based, so a match in the first row stores 1.
                Constants.POSITON = (helper.getAdapterPosition()+1);
                selected = true;
            }
        }
        viewById.setSelected(selected);
        helper.getView(R.id.index_game_no_root).setVisibility(item.RoComCphNonRoot == 1?View.VISIBLE:View.GONE);
        TextView text_index_phone = helper.getView(R.id.text_index_phone);
        text_index_phone.setText(deviceTypeInfo.CardName);

        // getDeviceTypeInfo replaces an empty NameColor with a default, so this branch normally
        // runs. Color.parseColor throws IllegalArgumentException on an unparseable string.
        if (!TextUtils.isEmpty(deviceTypeInfo.NameColor)){
            text_index_phone.setTextColor(Color.parseColor(deviceTypeInfo.NameColor));
        }

    }
}
