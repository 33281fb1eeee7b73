/*
 * Pager adapter whose page 0 is always an add-device view and whose later pages each show one
 * order in a cloud home page view. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * rebuilds every page and appList and remove take effect immediately. destroyItem stops a home
 * page's connection before removing its view.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.ysj.view.YSJAddDeviceView;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;

import java.util.List;

public class ViewPageCardAdapter extends PagerAdapter {
    private Context context;
    /**
     * Index 0 is never read as an order. Entries from index 1 onward must be OrderInfoRespone, or
     * the cast in instantiateItem fails.
     */
    private List<Object> list;

    public ViewPageCardAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 刷新列表
     */
    public void appList(List<Object> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void remove(int position){
        // Positions at or past the end of the list are ignored.
        if (list != null && list.size() > position){
            list.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void AlterOrder(OrderInfoRespone info,int position) {
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Without a list, one page is still reported, which is the add-device page.
        return list == null ? 1 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            YSJAddDeviceView ysjAddDeviceView = new YSJAddDeviceView(context);
            container.addView(ysjAddDeviceView);
            return ysjAddDeviceView;
        }else {
            YSJCloudHomePageView ysjCloudHomePageView = new YSJCloudHomePageView(context);
            container.addView(ysjCloudHomePageView);

            // Passes the page index and the full list size, which includes index 0, to the page
            // view.
            ysjCloudHomePageView.setData((OrderInfoRespone) list.get(position), position, list.size());
            return ysjCloudHomePageView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof YSJCloudHomePageView){
            ((YSJCloudHomePageView) object).stopConnect();
        }
        container.removeView((View) object);
    }

}
