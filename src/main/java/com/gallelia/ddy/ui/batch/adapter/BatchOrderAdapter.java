/*
 * Shows orders in a grid for batch operations: tapping a row selects it through the shared
 * BatchOrderSelector, and each row shows a name, a card-level icon and either a screen capture or
 * a status text. convert requests captures only while neither paused nor destroyed, and only for
 * positions inside the visible range that resumeScreenshot, resumeScreenshotRange and setNewData
 * set. Per-item haveShotImg and haveRetry flags block repeat requests until the view is recycled.
 * A hash of order ID and position stored as the image tag lets late capture callbacks skip views
 * that have moved on.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.business.DeviceTypeMsg;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.youchuang.BaseApplication;
import com.youchuang.R;

import java.util.List;

/**
 * 描述:批量操作订单列表adapter
 */
public class BatchOrderAdapter extends BaseQuickAdapter<OrderInfoWrapper<OrderInfoRespone>,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Called after each row tap, once the selection has changed and the row has been rebound.
     */
    private OnItemCheckedChangeListener onItemCheckedChangeListener;
    /**
     * Pixel sizes for the flag area, converted once from dp at construction.
     */
    private final int dp36 = ConvertUtils.dp2px(36);
    private final int dp26 = ConvertUtils.dp2px(26);
    private final int dp14 = ConvertUtils.dp2px(14);
    private final int dp12 = ConvertUtils.dp2px(12);
    private final int dp6 = ConvertUtils.dp2px(6);
    /**
     * Set by setSpanCount. It picks a size preset in setOrderFlag and divides the 720 by 1280
     * capture size, so it must be positive before the first capture request.
     */
    private int spanCount;
    /**
     * Bounds tested against the holder's adapter position in convert; only rows inside them may
     * start a capture.
     */
    private int firstVisibleItemPosition;
    private int lastVisibleItemPosition;
    /**
     * While true, convert shows the placeholder instead of requesting captures; only
     * resumeScreenshotRange clears it.
     */
    private boolean isPause;
    /**
     * Once destroy sets it, it is never cleared: no new requests start, and captures that arrive
     * later show the placeholder.
     */
    private boolean isDestroy;

    public BatchOrderAdapter(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        super(R.layout.item_batch_order, null);
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The selector holds the selection state for the wrapped order; rebinding the row makes
        // convert read it back into the check mark and mask.
        OrderInfoWrapper<OrderInfoRespone> item = getData().get(position);
        BatchOrderSelector.getInstance().selectOrder(item.getWrapItem());
        notifyItemChanged(position);
        onItemCheckedChangeListener.onItemCheckedChange();
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        setOrderFlag(helper);
        setOrderLevelAndName(helper, item);
        // Rows outside the range, and rows that already requested once, keep what their view last
        // showed; after a recycle that is the placeholder set in onViewRecycled.
        if (!isDestroy) {
            if (isPause) {
                Log.i("BatchOrderAdapter", item.getWrapItem().OrderId + "load screencap loadPause");
                helper.setImageResource(R.id.iv_screenshot, R.drawable.bg_batch_default_min_second);
            } else if (firstVisibleItemPosition <= helper.getAdapterPosition() && lastVisibleItemPosition >= helper.getAdapterPosition()) {
                // requestScreenshot sets haveShotImg, so later rebinds of the same row, such as
                // after a selection tap, do not request again.
                if (!item.isHaveShotImg()) {
                    Log.i("BatchOrderAdapter", item.getWrapItem().OrderId + "load screencap requestScreenshot:");
                    requestScreenshot(helper, item);
                }
            }
        }
        // Read on every bind, so changes made by pickAll or reversePick appear once the host
        // refreshes the rows.
        boolean selected = BatchOrderSelector.getInstance().isOrderSelected(item.getWrapItem());
        helper.setVisible(R.id.iv_order, selected)
                .setVisible(R.id.view_masking, selected);
    }

    /**
     * Sizes the flag per span: 1 gives a 36dp icon and 14sp name, 2 gives 26dp and 12sp, and 3 or
     * 4 give 14dp, 10sp and a 6dp top margin. Any other span leaves the params as the view already
     * had them.
     */
    private void setOrderFlag(BaseViewHolder helper) {
        RelativeLayout.LayoutParams flagParams = (RelativeLayout.LayoutParams) ((LinearLayout) helper.getView(R.id.layout_flag)).getLayoutParams();
        LinearLayout.LayoutParams levelParams = (LinearLayout.LayoutParams) helper.getView(R.id.iv_order_level).getLayoutParams();
        TextView tvName = helper.getView(R.id.tv_order_name);
        switch (spanCount) {
            case 1:
                flagParams.topMargin = dp12;
                flagParams.height = dp36;
                levelParams.width = dp36;
                levelParams.height = dp36;
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 2:
                flagParams.topMargin = dp12;
                flagParams.height = dp26;
                levelParams.width = dp26;
                levelParams.height = dp26;
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                break;
            case 3:
            case 4:
                flagParams.topMargin = dp6;
                flagParams.height = dp14;
                levelParams.width = dp14;
                levelParams.height = dp14;
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
        }
    }

    /**
     * Loads the card icon for the order's MonthCardType from PresetManger, then shows OrderRemark
     * if it is non-empty, or else a name built from prefix, dash, order ID and suffix.
     */
    private void setOrderLevelAndName(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> info) {
        OrderInfoRespone item = info.getWrapItem();
        DeviceTypeMsg deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(item.MonthCardType);
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.iv_order_level), deviceTypeInfo.CardIcon);
        if (TextUtils.isEmpty(item.OrderRemark)){
            // For example, prefix "A", OrderId 123 and suffix "X" give "A-123X"; with no prefix or
            // suffix the name is just "123".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(item.OrderIdPrefix)) {
                builder.append(item.OrderIdPrefix).append("-");
            }
            builder.append(item.OrderId);
            if (!TextUtils.isEmpty(item.OrderIdSuffix)) {
                builder.append(item.OrderIdSuffix);
            }
            helper.setText(R.id.tv_order_name, builder.toString());
        }else {
            helper.setText(R.id.tv_order_name, info.getWrapItem().OrderRemark);
        }
    }

    /**
     * Chooses what the status area shows, checking maintenance first, then device cloning, then
     * OrderStatus. Only status 2 or 14 on an unlocked device leads to a real capture; the other
     * branches show a text or a fixed image. Status values not handled here leave both views as
     * they were.
     */
    private void requestScreenshot(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> info) {
        OrderInfoRespone item = info.getWrapItem();
        ImageView imageView = helper.getView(R.id.iv_screenshot);
        TextView tvDescribe = helper.getView(R.id.tv_describe);
        if (info.getWrapItem() == null) {
            Log.i("BatchOrderAdapter", "updateScreen info=null");
            return;
        }
        // Marked before branching, so rows that end in a status text are also not requested again
        // on later binds.
        info.setHaveShotImg(true);
        Log.i("BatchOrderAdapter", info.getWrapItem().OrderId + ",setHaveShotImg:" + info.isHaveShotImg());
        if (item.MaintainInfo != null && item.MaintainInfo.getMaintainStatus() == 1) {//运营维护中
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText("维护中");
        } else if (item.DeviceCloneStatus != 0) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            if (item.DeviceCloneStatus == 1) {
                tvDescribe.setText(R.string.index_phone_clone_create);
            } else if (item.DeviceCloneStatus == 2) {
                tvDescribe.setText(R.string.index_phone_clone_cancel);
            } else if (item.DeviceCloneStatus == 3) {
                tvDescribe.setText(R.string.index_phone_clone_ing);
            }
        } else if (item.OrderStatus == 6 || item.OrderStatus == 4 || item.OrderStatus == -5
                || item.OrderStatus == -7) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.index_game_abnormal);
        } else if (item.OrderStatus == -6 || item.OrderStatus == -8) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.index_game_abnormal);
        } else if (item.OrderStatus == 1) {
            imageView.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.INVISIBLE);
            // Clearing the tag makes any capture callback still pending for this view fail its tag
            // match, so it cannot replace the fixed image.
            imageView.setTag(null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_linking);
        } else if (item.OrderStatus == 5) {
            imageView.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.INVISIBLE);
            imageView.setTag(null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_restart_black);
        } else if (item.OrderStatus == 7) {
            imageView.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.INVISIBLE);
            imageView.setTag(null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_reset_black);
        } else if (item.OrderStatus == -1) {
            //设备已删除
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_deleted);
        } else if (item.OrderStatus == 2 || item.OrderStatus == 14) {
            imageView.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.INVISIBLE);
            // The placeholder goes in first so a capture of this view's previous order is not
            // shown while the new one loads.
            imageView.setImageResource(R.drawable.bg_batch_default_min_second);
            if (item.IsLock) {
                //设备锁定中
                imageView.setTag(null);
                GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_lock);
            } else {
                screenshot(helper, info);
            }
        } else if (item.OrderStatus == 3) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_ending);
        } else if (item.OrderStatus == -2) {
            //设备异常
            imageView.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.INVISIBLE);
            imageView.setTag(null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_abnormal);
        } else if (item.OrderStatus == -4 || item.OrderStatus == 15) {
            //订单过期|订单到期
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_expire);
        } else if (item.OrderStatus == 11) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_recovering);
        } else if (item.OrderStatus == 13) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_recovering);
        }else if (item.OrderStatus == 12) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_recovering);
        }else if (item.OrderStatus == -101) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_waiting_deiliver);
        }else if (item.OrderStatus == -102) {
            imageView.setVisibility(View.INVISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_waiting_deiliver);
        }
    }


    /**
     * Requests a capture of the order's screen through DdyDeviceCommandHelper, and shows it only
     * if, when the callback runs, the image view still carries the tag written here.
     */
    private void screenshot(final BaseViewHolder helper, final OrderInfoWrapper<OrderInfoRespone> item) {
        OrderInfoRespone info = item.getWrapItem();
        ImageView imageView = helper.getView(R.id.iv_screenshot);
        TextView textView = helper.getView(R.id.tv_describe);
        // The tag is the MD5 hex of the order ID followed by the adapter position; for example,
        // order 123 at position 4 hashes the string "1234". A recycle clears it and a new request
        // overwrites it.
        imageView.setTag(EncryptUtils.encryptMD5ToString(item.getWrapItem().OrderId + String.valueOf(helper.getAdapterPosition())));
        // Capture size shrinks with the span: a span of 2 asks for 360 by 640, and a span of 3 for
        // 240 by 426 after integer division.
        int width = 720 / spanCount;
        int height = 1280 / spanCount;
        DdyDeviceCommandHelper.getInstance().screencap(info, width, height, new DdyDeviceCommandContract.ScreenCap.IView() {
            @Override
            public void updateScreenCap(long taskId, byte[] imageBytes) {
                if (isDestroy) {
                    imageView.setImageResource(R.drawable.bg_batch_default_min_second);
                    return;
                }
                ImageView ivScreenshot = helper.getView(R.id.iv_screenshot);
                Object tag = ivScreenshot.getTag();
                // The hash is recomputed with the holder's current position, so a row that moved
                // since the request also counts as stale.
                if (tag instanceof String && TextUtils.equals(tag.toString(), EncryptUtils.encryptMD5ToString(item.getWrapItem().OrderId + String.valueOf(helper.getAdapterPosition())))) {
                    ivScreenshot.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    // An empty byte array counts as a failed capture and triggers the single
                    // delayed retry.
                    if (imageBytes.length != 0) {
                        Log.i("BatchOrderAdapter", item.getWrapItem().OrderId + "load screencap success");
                        // Clearing the tag after success makes any later callback for this view
                        // fail the match, so the shown capture stays until the next request writes
                        // a new tag.
                        ivScreenshot.setTag(null);
                        GlideManager.glideSkipMemoryCache(mContext, ivScreenshot, R.drawable.bg_batch_default_min_second, imageBytes,
                                new GlideManager.AutoRotateTransformation(BaseApplication.getInstance(), 90),
                                new CenterCrop(BaseApplication.getInstance()),
                                new GlideRoundTransform(BaseApplication.getInstance(), 4));
                    } else {
                        retryScreenshot(helper, item);
                    }
                } else {
                    // The view now belongs to another order or position, so leave it and its tag
                    // to that order's request rather than showing a wrong capture.
                    Log.i("BatchOrderAdapter", item.getWrapItem().OrderId + "load screencap stale");
                }
            }

            @Override
            public void updateScreenCapFailure(long taskId, DdyDeviceErrorConstants errorCode, String message) {
                // Failures are only logged. haveShotImg stays true, so the row does not ask again
                // until its view is recycled.
                Log.e("BatchOrderAdapter", "updateScreenCapFailure " + taskId + "," + errorCode + ":" + message);
            }
        });
    }

    /**
     * Allows one retry per binding: screenshot runs again on the row's view after 2500 ms, and
     * haveRetry, which only onViewRecycled clears, blocks further retries.
     */
    private void retryScreenshot(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        if (item.isHaveRetry()) return;
        helper.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                screenshot(helper, item);
            }
        }, 2500);
        item.setHaveRetry(true);
    }

    /**
     * Selection changes go to the selector only; these methods do not notify the adapter, so the
     * host must refresh the rows for check marks to update.
     */
    public void pickAll() {
        BatchOrderSelector.getInstance().pickAll(getData());
    }

    public void reversePick() {
        BatchOrderSelector.getInstance().reversePick(getData());
    }

    public void destroy() {
        isDestroy = true;
    }

    public void pauseScreenshot() {
        isPause = true;
    }

    /**
     * Sets the range without clearing isPause, so while paused the rebound rows only show
     * placeholders. For first 4 and count 6, the range becomes 4 to 10 and rows 4 through 9 are
     * rebound.
     */
    public void resumeScreenshot(int firstVisibleItemPosition, int visibleItemCount) {
        this.firstVisibleItemPosition = firstVisibleItemPosition;
        this.lastVisibleItemPosition = firstVisibleItemPosition + visibleItemCount;
        notifyItemRangeChanged(firstVisibleItemPosition, visibleItemCount);
    }

    /**
     * Same as resumeScreenshot but also ends the pause, so the rebound rows inside the range can
     * request captures.
     */
    public void resumeScreenshotRange(int firstVisibleItemPosition, int visibleItemCount) {
        isPause = false;
        this.firstVisibleItemPosition = firstVisibleItemPosition;
        this.lastVisibleItemPosition = firstVisibleItemPosition + visibleItemCount;
        notifyItemRangeChanged(firstVisibleItemPosition, visibleItemCount);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange();
    }

    /**
     * Returns the view to its unbound look and clears the tag, so a callback still pending for the
     * old order is dropped. Resetting the item's flags lets it request a new capture when bound
     * again; the null check skips holders whose position maps to no item.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.setVisible(R.id.iv_order, false)
                .setVisible(R.id.view_masking, false)
                .setVisible(R.id.tv_describe, false)
                .setVisible(R.id.iv_screenshot, true)
                .setImageResource(R.id.iv_screenshot, R.drawable.bg_batch_default_min_second)
                .setTag(R.id.iv_screenshot, null);
        OrderInfoWrapper<OrderInfoRespone> item = getItem(holder.getAdapterPosition());
        if (item != null) {
            item.setHaveShotImg(false);
            item.setHaveRetry(false);
        }
    }

    /**
     * After new data the range covers the whole list, so any row bound before the host sets a
     * narrower range may request a capture. An empty or null list gives a range of 0 to 0.
     */
    @Override
    public void setNewData(List<OrderInfoWrapper<OrderInfoRespone>> data) {
        super.setNewData(data);
        firstVisibleItemPosition = 0;
        lastVisibleItemPosition = CollectionUtils.isEmpty(data) ? 0 : data.size();
    }
}
