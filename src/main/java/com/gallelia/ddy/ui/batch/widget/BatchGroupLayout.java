/*
 * Header view that inflates view_batch_group into itself and forwards two clicks to one listener:
 * the hide icon goes to onHideClicked and the group area goes to onGroupClicked. The listener may
 * be set after construction or never, and clicks made while it is unset are ignored. setGroupName
 * writes the shown group name into the bound text view.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youchuang.R;

public class BatchGroupLayout extends LinearLayout {

    private TextView tvGroupName;
    private OnItemClickListener onItemClickListener;
    private View layoutGroup;

    public BatchGroupLayout(Context context) {
        this(context, null);
    }

    public BatchGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation and view binding happen once per instance.
     */
    public BatchGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // attachToRoot true places the inflated views inside this LinearLayout, so bindViews can
        // find them with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.view_batch_group, this, true);
        bindViews();
    }

    private void bindViews() {
        ImageView ivHide = findViewById(R.id.iv_hide);
        tvGroupName = findViewById(R.id.tv_group_name);
        layoutGroup = findViewById(R.id.layout_group);
        // The listener field is read at click time, so a listener set after binding still receives
        // the click.
        ivHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onHideClicked();
            }
        });
        layoutGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onGroupClicked();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * One callback for each of the two clickable parts of the header.
     */
    public interface OnItemClickListener {
        void onHideClicked();

        void onGroupClicked();
    }

    /**
     * tvGroupName is bound when the layout is created.
     */
    public void setGroupName(String groupName) {
        tvGroupName.setText(groupName);
    }
}
