package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.youchuang.R;

public class ShowedBatchTipDialog extends CommonDialog {
    /**
     * 是否弹窗 的key
     */
    public static final String KEY_SHOW_TIP = "SHOWED_BATCH_TIP";

    /**
     * 知道了
     */
    private TextView tvIKnow;
    /**
     * 今日不再提示
     */
    private CheckBox cbTodayDontNotice;
    private ImageView ivClose;

    public ShowedBatchTipDialog(Context context) {
        super(context, R.style.NoTitleDialog);
    }

    public ShowedBatchTipDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_showed_batch_tip);
        tvIKnow = (TextView) findViewById(R.id.tv_i_know);
        cbTodayDontNotice = (CheckBox) findViewById(R.id.cb_today_dont_notice);
        ivClose = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });

        cbTodayDontNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle overwrites the stored value, so unchecking stores false rather than
                // removing the key.
                SPUtils.getInstance().put(KEY_SHOW_TIP, isChecked);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });
    }



}
