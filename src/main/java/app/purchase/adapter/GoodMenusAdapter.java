/*
 * Lists the goods packages for the purchase screen. While the activity's isMenuToTowPage flag is
 * false, only the first three show; otherwise all of them do. A tap hands its position to the
 * activity's view helper, and each row marks itself selected when its position equals
 * selectedPosition.
 */
package app.purchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.bcpoem.basic.helper.pay.AmountUtils;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.bcpoem.core.transaction.bean.GoodsBean;
import com.baidu.bcpoem.core.transaction.widget.GoodMenusListView;
import com.baidu.packagesdk.R;

import java.util.ArrayList;
import java.util.List;

/** The packages of the chosen goods type: the first page, or all of them on the second page. */
public class GoodMenusAdapter extends BaseAdapter {
    public static final int FIRST_PAGE_SIZE = 3;
    public final PurchaseActivity activity;
    public List<GoodsBean> menuList = new ArrayList<>();
    public int selectedPosition;

    public GoodMenusAdapter(PurchaseActivity activity, GoodMenusListView listView) {
        this.activity = activity;
        // The clicked position goes straight to selectGoods, and on the first page it can only be
        // 0 to 2.
        listView.setOnItemClickListener((parent, view, position, id) -> activity.mPurchaseViewHelper.selectGoods(activity, position));
    }

    @Override
    public int getCount() {
        // With 5 packages the list shows 3 rows until isMenuToTowPage is set, then 5. With 2
        // packages it shows 2 either way.
        return activity.isMenuToTowPage ? menuList.size() : Math.min(FIRST_PAGE_SIZE, menuList.size());
    }

    @Override
    public GoodsBean getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.transaction_item_goods_menu, parent, false);
        GoodsBean goods = menuList.get(position);
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.goodsName);
        ((TextView) view.findViewById(R.id.tv_goods_price)).setText(AmountUtils.fenToYuan(String.valueOf(goods.goodsPrice)));
        // This is set on every bind, so a recycled row never keeps the selection of the position
        // it showed before.
        view.setSelected(position == selectedPosition);
        return view;
    }
}
