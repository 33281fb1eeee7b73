/*
 * Provides a bottom control panel for batch operations on a list of selected orders. It turns taps
 * into integer operator codes for an external listener and slides itself vertically with
 * translationY animations between a collapsed, a default and a fully open position. Those
 * positions are recomputed from child measurements on every global layout pass and applied through
 * two SwitchOperator instances that both move this view. Choosing the install, uninstall, start or
 * stop tab swaps the function grid for an application list, and the BatchPanelContract presenter
 * fills that list through loadObsData or loadApplicationData. Before the first layout, call
 * setMaskingView; before any click, set the function listener; pass the current selection with
 * setSelectedList.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.adapter.BatchApplicationAdapter;
import com.gallelia.ddy.ui.batch.adapter.BatchObsAdapter;
import com.gallelia.ddy.ui.batch.bean.BatchOperatorBean;
import com.gallelia.ddy.ui.batch.contract.BatchPanelContract;
import com.gallelia.ddy.ui.batch.event.BatchApplicationEvent;
import com.gallelia.ddy.ui.batch.presenter.BatchPanelPresenter;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.youchuang.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view. It owns both list adapters, keeps the open or closed state of the
 * top and function areas, and forwards clicks as operator codes: 1 to 3 for reboot, reset and
 * refresh, 4 for copy, 5 to 11 from the function grid, and 1000 to 1002 for back, home and app
 * switching.
 */
public class BatchPanelLayout extends LinearLayout implements View.OnClickListener, BatchPanelContract.IView {

    private ImageView ivOpen;

    private ViewGroup layoutReboot;
    private ViewGroup layoutReset;
    private ViewGroup layoutRefresh;
    private ViewGroup layoutMoreOrCopy;
    private ImageView ivMoreOrCopy;
    private TextView tvMoreOrCopy;

    private ImageView ivClose;
    private ImageView ivPickAll;
    private ImageView ivReversePick;

    private ViewGroup layoutSwitch;
    private ViewGroup layoutCount;
    private RecyclerView rvFunction;

    private ViewGroup layoutCommon;
    private TextView tvSelectedCount;

    private ViewGroup layoutAndroidNavigation;
    private ViewGroup layoutBatchApp;
    private CheckedTextView tvCount1;
    private CheckedTextView tvCount2;
    private CheckedTextView tvCount3;
    private CheckedTextView tvCount4;
    private ImageView ivReturn;

    private ViewGroup layoutBack;
    private ViewGroup layoutHome;

    private ViewGroup layoutBottom;
    private ViewGroup layoutSwitchApp;

    private RecyclerView rvApplication;

    private RadioGroup tablayout;

    private View vLineTop;
    private View vLineBottom;

    /**
     * These are the four row-count options behind tvCount1 to tvCount4, passed unchanged to
     * OnCountSelectedListener.
     */
    public static final int SELECTED_COUNT_1 = 1;
    public static final int SELECTED_COUNT_2 = 2;
    public static final int SELECTED_COUNT_3 = 3;
    public static final int SELECTED_COUNT_4 = 4;
    /**
     * Starts at 3 to match tvCount3, which onFinishInflate pre-checks, so tapping the third option
     * first does not notify the listener.
     */
    private int selectedCount = SELECTED_COUNT_3;

    /**
     * Holds the format string for the selected-count label, loaded in initData; setSelectedText
     * fills its single argument with the count.
     */
    private String formatSelectedCount;

    /**
     * Tracks the checked count option so the next tap can uncheck it, keeping exactly one option
     * checked.
     */
    private CheckedTextView lastSelectedCountTv;

    private OnFunctionClickedListener onFunctionClickedListener;
    private OnCountSelectedListener onCountSelectedListener;
    private OnPickClickedListener onPickClickedListener;

    private FunctionItemAdapter functionItemAdapter;

    /**
     * Moves the whole panel between positionInit (open) and positionCloseTop (closed); it starts
     * open.
     */
    private SwitchOperator layoutSwitchOperator;
    /**
     * Moves the panel between positionInit (closed) and positionOpenBottom (open) and toggles the
     * masking view. It is null until setMaskingView runs, and onGlobalLayout dereferences it.
     */
    private SwitchOperator functionLayoutOperator;

    /**
     * These are translationY targets in pixels, filled by onGlobalLayoutListener. Larger values
     * push the panel further down and hide more of it.
     */
    private int positionInit;
    private int positionCloseTop;
    private int positionOpenBottom;

    private BatchPanelContract.IPresenter presenter;

    private final BatchObsAdapter obsApplicationAdapter = new BatchObsAdapter();
    private final BatchApplicationAdapter applicationAdapter = new BatchApplicationAdapter();

    /**
     * This is the selection supplied by the host through setSelectedList. It may be null, and the
     * click guards treat null as empty through CollectionUtils.isEmpty.
     */
    private List<OrderInfoRespone> selectedList;


    public BatchPanelLayout(Context context) {
        this(context, null);
    }

    public BatchPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain into this one, so the children are always inflated here. View
     * lookups wait for onFinishInflate, which Android calls only when this view is itself inflated
     * from XML.
     */
    public BatchPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initLayout();
    }

    private void init() {

    }

    private void initLayout() {
        setOrientation(VERTICAL);
        // Attaches the merged layout's children directly to this LinearLayout, so they stack
        // vertically under setOrientation(VERTICAL).
        LayoutInflater.from(getContext()).inflate(R.layout.merge_batch_panel, this, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creates a fresh presenter on every attach, paired with destory() on detach. A view that
        // is detached and reattached therefore never reuses a destroyed presenter.
        setPresenter(new BatchPanelPresenter(this));
        // Registers the listener so the slide positions are recomputed after each layout pass,
        // including the first one once children have real sizes.
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Destroys the presenter before the view leaves the window. Any later presenter call from
        // a listener would reach a destroyed presenter.
        presenter.destory();
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onFinishInflate() {
        // Resolves every child view, wires the adapters and listeners, and loads the function
        // grid. This must run before any click or layout callback, because those callbacks use
        // these fields without null checks.
        super.onFinishInflate();
        ivOpen = findViewById(R.id.iv_open);
        layoutReboot = findViewById(R.id.layout_reboot);
        layoutReset = findViewById(R.id.layout_reset);
        layoutRefresh = findViewById(R.id.layout_refresh);
        layoutMoreOrCopy = findViewById(R.id.layout_more_or_copy);
        ivClose = findViewById(R.id.iv_close);
        ivPickAll = findViewById(R.id.iv_pick_all);
        ivReversePick = findViewById(R.id.iv_reverse_pick);
        layoutSwitch = findViewById(R.id.layout_switch);
        layoutCount = findViewById(R.id.layout_count);
        rvFunction = findViewById(R.id.recycler_function);
        layoutCommon = findViewById(R.id.layout_common);
        tvSelectedCount = findViewById(R.id.tv_selected_count);
        layoutAndroidNavigation = findViewById(R.id.layout_android_navigation);
        layoutBatchApp = findViewById(R.id.layout_batch_app);
        tvCount1 = findViewById(R.id.tv_count_1);
        tvCount2 = findViewById(R.id.tv_count_2);
        tvCount3 = findViewById(R.id.tv_count_3);
        tvCount4 = findViewById(R.id.tv_count_4);
        ivReturn = findViewById(R.id.iv_return);
        layoutBack = findViewById(R.id.layout_back);
        layoutHome = findViewById(R.id.layout_home);
        layoutBottom = findViewById(R.id.layout_bottom);
        layoutSwitchApp = findViewById(R.id.layout_switch_app);
        rvApplication = findViewById(R.id.rv_application);
        tablayout = findViewById(R.id.tablayout);
        vLineTop = findViewById(R.id.block_line_top);
        vLineBottom = findViewById(R.id.block_line_bottom);
        ivMoreOrCopy = layoutMoreOrCopy.findViewById(R.id.iv_more_or_copy);
        tvMoreOrCopy = layoutMoreOrCopy.findViewById(R.id.tv_more_or_copy);

        // Makes the third count option the initial checked state, consistent with selectedCount.
        tvCount3.setChecked(true);
        lastSelectedCountTv = tvCount3;

        // Uses four columns, so the seven function items in initData lay out as one row of four
        // and one row of three.
        rvFunction.setLayoutManager(new GridLayoutManager(getContext(), 4));
        functionItemAdapter = new FunctionItemAdapter();
        functionItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onFunctionClickedListener != null) {
                    // Reads the tapped item's operatorCode (5 to 11) and forwards it. When no
                    // listener is set, the tap is ignored.
                    BatchOperatorBean functionBean = functionItemAdapter.getData().get(position);
                    onFunctionClickedListener.onFunctionClickedListener(functionBean.getOperatorCode());
                }
            }
        });
        rvFunction.setAdapter(functionItemAdapter);
        rvApplication.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs whenever the checked tab changes, whether from a user tap or from batchOperator
        // calling check().
        tablayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Validates before fetching: no network shows a long toast, and an empty selection
                // shows a short one. The radio button still stays checked in both cases, so a
                // later batchOperator call with the same code takes the direct-fetch branch.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getContext().getString(R.string.no_net));
                    return;
                } else if (CollectionUtils.isEmpty(BatchOrderSelector.getInstance().getSelectedList(selectedList))) {
                    ToastUtils.showShort(R.string.tip_first_select_device);
                    return;
                }
                // Each branch detaches the current adapter and stores the matching operator code
                // (5 install, 6 uninstall, 7 start, 8 stop). Install lists the uploaded packages
                // from getObsData, while the other three list the apps from getApplicationData.
                if (checkedId == R.id.install) {
                    rvApplication.setAdapter(null);
                    applicationAdapter.setBatchOperatorCode(5);
                    getObsData();
                } else if (checkedId == R.id.uninstall) {
                    rvApplication.setAdapter(null);
                    applicationAdapter.setBatchOperatorCode(6);
                    getApplicationData();
                } else if (checkedId == R.id.start) {
                    rvApplication.setAdapter(null);
                    applicationAdapter.setBatchOperatorCode(7);
                    getApplicationData();
                } else if (checkedId == R.id.stop) {
                    rvApplication.setAdapter(null);
                    applicationAdapter.setBatchOperatorCode(8);
                    getApplicationData();
                }
            }
        });

        // Tapping a child view in an uploaded-package row starts a batch install of that package
        // through the presenter, after checking the selection and the network.
        obsApplicationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (CollectionUtils.isEmpty(selectedList)) {
                    ToastUtils.showShort(R.string.tip_first_select_device);
                    return;
                } else if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getContext().getString(R.string.no_net));
                    return;
                }
                UploadApkInfo uploadApkInfo = obsApplicationAdapter.getItem(position);
                presenter.batchInstall(uploadApkInfo);
            }
        });

        // Tapping a child view in an app row posts a BatchApplicationEvent to the default
        // EventBus, carrying the tab's operator code (6 to 8) and the tapped AppInfo. The
        // subscriber that handles it decides what happens next.
        applicationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (CollectionUtils.isEmpty(selectedList)) {
                    ToastUtils.showShort(R.string.tip_first_select_device);
                    return;
                } else if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getContext().getString(R.string.no_net));
                    return;
                }
                EventBus.getDefault().post(new BatchApplicationEvent(applicationAdapter.getBatchOperatorCode(), applicationAdapter.getItem(position)));
            }
        });

        // The panel is its own animation target and starts in the open state.
        layoutSwitchOperator = new SwitchOperator(this, true);

        initListener();
        initData();
    }

    /**
     * Shows the app-list area and a loading dialog before the presenter loads apps for
     * selectedList. The dialog is dismissed in loadApplicationData.
     */
    private void getApplicationData() {
        showLayoutApp();
        Context context = getContext();
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        presenter.getApplicationData(selectedList);
    }

    private void initData() {
        formatSelectedCount = getContext().getString(R.string.format_batch_selected_count);
        // The codes 5 to 8 here must match the tab codes set on applicationAdapter, because
        // batchOperator maps a tapped code back to a tab.
        final List<BatchOperatorBean> functionList = Arrays.asList(
                new BatchOperatorBean(R.string.batch_manage_btn_info_install, 5, R.drawable.ic_batch_btn_install),
                new BatchOperatorBean(R.string.batch_manage_btn_info_delete, 6, R.drawable.ic_batch_btn_delete),
                new BatchOperatorBean(R.string.batch_manage_btn_info_start, 7, R.drawable.ic_batch_btn_start),
                new BatchOperatorBean(R.string.batch_manage_btn_info_stop, 8, R.drawable.ic_batch_btn_stop),
                new BatchOperatorBean(R.string.batch_manage_btn_info_clear, 9, R.drawable.ic_batch_btn_clear),
                new BatchOperatorBean(R.string.batch_manage_btn_info_refresh_rate, 10, R.drawable.ic_batch_btn_refresh_rate),
                new BatchOperatorBean(R.string.batch_manage_btn_info_order, 11, R.drawable.ic_batch_btn_order)
        );
        functionItemAdapter.setNewData(functionList);
    }

    /**
     * Jumps without animation (duration 0) to the position for the current state. With the top
     * open and the function area open, it goes to positionOpenBottom; with only the top open, to
     * positionInit; with the top closed, to positionCloseTop.
     */
    private void moveInitPosition() {
        if (layoutSwitchOperator.isOpen) {
            if (functionLayoutOperator.isOpen) {
                ObjectAnimator.ofFloat(BatchPanelLayout.this, "translationY", positionOpenBottom).setDuration(0).start();
            } else {
                ObjectAnimator.ofFloat(BatchPanelLayout.this, "translationY", positionInit).setDuration(0).start();
            }
        } else {
            ObjectAnimator.ofFloat(BatchPanelLayout.this, "translationY", positionCloseTop).setDuration(0).start();
        }
    }

    /**
     * Fires after every layout pass, not just the first, so any re-layout resnaps the panel to its
     * resting position and cancels any visual offset in progress.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Skips passes where the panel has no height yet, which would otherwise produce
            // meaningless negative offsets.
            if (getMeasuredHeight() > 0) {

                RelativeLayout.LayoutParams commonLp = (RelativeLayout.LayoutParams) layoutCommon.getLayoutParams();
                RelativeLayout.LayoutParams selectedLp = (RelativeLayout.LayoutParams) tvSelectedCount.getLayoutParams();

                // Leaves visible only the top controls, count row, selected label and common row,
                // plus their margins. For example, with a height of 800 and those parts summing to
                // 200 (40+40+30+60 plus margins 10+10+5+5), positionInit is 600.
                positionInit = getMeasuredHeight() - (layoutSwitch.getMeasuredHeight()
                        + layoutCount.getMeasuredHeight()
                        + tvSelectedCount.getMeasuredHeight()
                        + layoutCommon.getMeasuredHeight()
                        + commonLp.topMargin
                        + commonLp.bottomMargin
                        + selectedLp.topMargin
                        + selectedLp.bottomMargin);

                // Pushes the panel further down by the top parts' heights plus the selected
                // label's top margin. In the example above this gives 600+40+40+30+5+60 = 775,
                // leaving only the remaining 25 pixels of margin visible.
                positionCloseTop = positionInit + layoutSwitch.getMeasuredHeight()
                        + layoutCount.getMeasuredHeight()
                        + tvSelectedCount.getMeasuredHeight()
                        + selectedLp.topMargin
                        + layoutCommon.getMeasuredHeight();

                layoutSwitchOperator.setInitPosition(positionInit);
                layoutSwitchOperator.setOffset(positionCloseTop);

                // A translationY of 0 shows the whole panel, so opening the function area reveals
                // every row.
                positionOpenBottom = 0;

                functionLayoutOperator.setInitPosition(positionInit);
                // The function operator starts closed, so open() animates to -offset (0 here) and
                // close() returns to positionInit.
                functionLayoutOperator.setOffset(positionOpenBottom);

                moveInitPosition();
            }

        }
    };

    private void initListener() {
        layoutBottom.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
        layoutReboot.setOnClickListener(this);
        layoutReset.setOnClickListener(this);
        layoutRefresh.setOnClickListener(this);
        layoutMoreOrCopy.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivPickAll.setOnClickListener(this);
        ivReversePick.setOnClickListener(this);
        tvCount1.setOnClickListener(this);
        tvCount2.setOnClickListener(this);
        tvCount3.setOnClickListener(this);
        tvCount4.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutHome.setOnClickListener(this);
        layoutSwitchApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Requires the function listener for every click, including ones that never use it, such
        // as the count options. Without it the click throws IllegalStateException.
        if (onFunctionClickedListener == null) {
            throw new IllegalStateException("onCommonClickListener is not set");
        }
        int id = v.getId();
        if (id == R.id.iv_open) {
            // Toggles the top area. Closing hides the pick buttons before sliding down, and
            // opening shows them after the slide starts. The icon always reflects the next action.
            if (layoutSwitchOperator.isOpen) {
                hideAllPick();
                layoutSwitchOperator.close();
                ivOpen.setImageResource(R.drawable.ic_batch_btn_open);
            } else {
                layoutSwitchOperator.open();
                showAllPick();
                ivOpen.setImageResource(R.drawable.ic_batch_btn_hide);
            }
        } else if (id == R.id.layout_reboot) {
            handleFunctionClicked(1);
        } else if (id == R.id.layout_reset) {
            handleFunctionClicked(2);
        } else if (id == R.id.layout_refresh) {
            handleFunctionClicked(3);
        } else if (id == R.id.layout_more_or_copy) {
            // The same button has two roles. While the function area is open it sends code 4;
            // otherwise it switches to its copy look, opens the function area and hides the top
            // rows.
            if (functionLayoutOperator.isOpen) {
                handleFunctionClicked(4);
            } else {
                ivClose.setVisibility(VISIBLE);
                ivMoreOrCopy.setImageResource(R.drawable.ic_batch_btn_copy);
                tvMoreOrCopy.setText(R.string.batch_manage_btn_info_copy);
                functionLayoutOperator.open();
                hideTopLayout();
            }
        } else if (id == R.id.iv_close) {
            // Reverses the more-or-copy open step. Restoring the top rows and the function grid
            // runs after a 50 ms delay, while the 200 ms close animation is still playing.
            ivMoreOrCopy.setImageResource(R.drawable.ic_batch_btn_more);
            tvMoreOrCopy.setText(R.string.batch_manage_btn_info_more);
            functionLayoutOperator.close();
            ivClose.setVisibility(INVISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTopLayout();
                    hideLayoutApp();
                }
            }, 50);

        } else if (id == R.id.tv_count_1) {
            // Each count option notifies first and then moves the check mark. The check mark
            // updates even when the listener is missing or the count is unchanged.
            handleCountSelected(SELECTED_COUNT_1);
            lastSelectedCountTv.setChecked(false);
            tvCount1.setChecked(true);
            lastSelectedCountTv = tvCount1;
        } else if (id == R.id.tv_count_2) {
            handleCountSelected(SELECTED_COUNT_2);
            lastSelectedCountTv.setChecked(false);
            tvCount2.setChecked(true);
            lastSelectedCountTv = tvCount2;
        } else if (id == R.id.tv_count_3) {
            handleCountSelected(SELECTED_COUNT_3);
            lastSelectedCountTv.setChecked(false);
            tvCount3.setChecked(true);
            lastSelectedCountTv = tvCount3;
        } else if (id == R.id.tv_count_4) {
            handleCountSelected(SELECTED_COUNT_4);
            lastSelectedCountTv.setChecked(false);
            tvCount4.setChecked(true);
            lastSelectedCountTv = tvCount4;
        } else if (id == R.id.iv_pick_all) {
            if (onPickClickedListener != null) {
                onPickClickedListener.onPickAllClicked();
            }
        } else if (id == R.id.iv_reverse_pick) {
            if (onPickClickedListener != null) {
                onPickClickedListener.onReversePickClicked();
            }
        } else if (id == R.id.iv_return) {
            hideLayoutApp();
        } else if (id == R.id.layout_back) {
            handleFunctionClicked(1000);
        } else if (id == R.id.layout_home) {
            handleFunctionClicked(1001);
        } else if (id == R.id.layout_switch_app) {
            handleFunctionClicked(1002);
        }
    }

    private void handleFunctionClicked(int operatorCode) {
        if (onFunctionClickedListener != null) {
            onFunctionClickedListener.onFunctionClickedListener(operatorCode);
        }
    }

    /**
     * Notifies only on a real change, and records the new count only when a listener exists.
     * Without a listener, selectedCount stays at its old value, so the same choice is reported
     * once a listener is set.
     */
    private void handleCountSelected(int count) {
        if (onCountSelectedListener != null) {
            if (selectedCount != count) {
                onCountSelectedListener.onCountSelected(count);
                selectedCount = count;
            }
        }
    }

    private void showAllPick() {
        ivPickAll.setVisibility(VISIBLE);
        ivReversePick.setVisibility(VISIBLE);
    }

    private void hideAllPick() {
        ivPickAll.setVisibility(INVISIBLE);
        ivReversePick.setVisibility(INVISIBLE);
    }

    private void showTopLayout() {
        layoutSwitch.setVisibility(VISIBLE);
        layoutCount.setVisibility(VISIBLE);
    }

    private void hideTopLayout() {
        layoutSwitch.setVisibility(INVISIBLE);
        layoutCount.setVisibility(INVISIBLE);
    }

    /**
     * Builds a two-part HTML label: the formatted count in one colour followed by a fixed hint in
     * another colour.
     */
    public void setSelectedText(int count) {
        String htmlText = "<font color=\"#206EFF\">" +
                String.format(formatSelectedCount, count) + "</font>";
        String html = htmlText + "<font color=\"#fb9d24\">(长按可进入设备)</font>";
        tvSelectedCount.setText(Html.fromHtml(html));
    }

    /**
     * Opens the tab for operator codes 5 to 8, and ignores all other codes. When the tab is
     * already checked, RadioGroup.check does not fire the change listener again, so the matching
     * fetch is called directly instead.
     */
    public void batchOperator(int code) {
        switch (code) {
            case 5:
                if (tablayout.getCheckedRadioButtonId() == R.id.install) {
                    getObsData();
                } else {
                    tablayout.check(R.id.install);
                }
                break;
            case 6:
                if (tablayout.getCheckedRadioButtonId() == R.id.uninstall) {
                    getApplicationData();
                } else {
                    tablayout.check(R.id.uninstall);
                }
                break;
            case 7:
                if (tablayout.getCheckedRadioButtonId() == R.id.start) {
                    getApplicationData();
                } else {
                    tablayout.check(R.id.start);
                }
                break;
            case 8:
                if (tablayout.getCheckedRadioButtonId() == R.id.stop) {
                    getApplicationData();
                } else {
                    tablayout.check(R.id.stop);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works like getApplicationData, but loads uploaded packages instead of per-device apps.
     */
    private void getObsData() {
        showLayoutApp();
        Context context = getContext();
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        presenter.getObsData();
    }

    /**
     * Swaps the function grid, navigation row and divider lines for the app list and its return
     * button. INVISIBLE keeps their space, so the panel height and computed positions do not
     * change.
     */
    private void showLayoutApp() {
        layoutCommon.setVisibility(INVISIBLE);
        layoutAndroidNavigation.setVisibility(INVISIBLE);
        rvFunction.setVisibility(INVISIBLE);
        ivReturn.setVisibility(VISIBLE);
        layoutBatchApp.setVisibility(VISIBLE);
        vLineTop.setVisibility(INVISIBLE);
        vLineBottom.setVisibility(INVISIBLE);
    }

    private void hideLayoutApp() {
        layoutCommon.setVisibility(VISIBLE);
        layoutAndroidNavigation.setVisibility(VISIBLE);
        rvFunction.setVisibility(VISIBLE);
        ivReturn.setVisibility(INVISIBLE);
        layoutBatchApp.setVisibility(INVISIBLE);
        vLineTop.setVisibility(VISIBLE);
        vLineBottom.setVisibility(VISIBLE);

        // Clears both lists so the next tab starts empty instead of briefly showing previous
        // results.
        applicationAdapter.setNewData(null);
        obsApplicationAdapter.setNewData(null);
    }

    public void setSelectedList(List<OrderInfoRespone> list) {
        this.selectedList = list;
    }

    /**
     * Closes the function area only if it is open, and then follows the same restore steps as the
     * close button.
     */
    public void closeBottom() {
        if (functionLayoutOperator.isOpen) {
            ivClose.setVisibility(INVISIBLE);
            ivMoreOrCopy.setImageResource(R.drawable.ic_batch_btn_more);
            tvMoreOrCopy.setText(R.string.batch_manage_btn_info_more);
            functionLayoutOperator.close();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTopLayout();
                    hideLayoutApp();
                }
            }, 50);
        }
    }

    @Override
    public void setPresenter(BatchPanelContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadObsData(List<UploadApkInfo> list) {
        // Fills the adapter before attaching it, and runs on the calling thread. Unlike
        // loadApplicationData, it does not touch the loading dialog.
        obsApplicationAdapter.setNewData(list);
        rvApplication.setAdapter(obsApplicationAdapter);
    }

    @Override
    public void loadApplicationData(final List<AppInfo> appInfoList) {
        // Queues the update onto the view's UI thread, so the presenter may deliver results from
        // any thread. The dialog is dismissed there before the list is shown.
        post(new Runnable() {
            @Override
            public void run() {
                CommSmallLoadingDialog.dismissDialog();
                rvApplication.setAdapter(applicationAdapter);
                applicationAdapter.setNewData(appInfoList);
            }
        });
    }

    public void setMaskingView(View view) {
        // Creates the function-area operator, initially closed, that moves this panel and shows
        // the given mask view while open. It must be called before the first layout pass and
        // before any more-or-copy or close click.
        functionLayoutOperator = new FunctionSwitchOperator(this, false, view);
    }

    public void setOnCountSelectedListener(OnCountSelectedListener onCountSelectedListener) {
        this.onCountSelectedListener = onCountSelectedListener;
    }

    public void setOnCommonClickListener(OnFunctionClickedListener listener) {
        this.onFunctionClickedListener = listener;
    }

    public void setOnPickClickListener(OnPickClickedListener listener) {
        this.onPickClickedListener = listener;
    }

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }

    public interface OnFunctionClickedListener {
        void onFunctionClickedListener(int operatorCode);
    }

    public interface OnPickClickedListener {
        void onPickAllClicked();

        void onReversePickClicked();
    }

    /**
     * Binds each BatchOperatorBean's text and icon resources into the grid cell layout.
     */
    private static class FunctionItemAdapter extends BaseQuickAdapter<BatchOperatorBean, BaseViewHolder> {

        public FunctionItemAdapter() {
            super(R.layout.item_batch_function, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BatchOperatorBean item) {
            helper.setText(R.id.tv_item, item.getOperatorTextRes())
                    .setImageResource(R.id.iv_item, item.getOperatorImageRes());
        }
    }


    /**
     * Animates a view's translationY between two stored positions and tracks whether it is open.
     * initOpen flips the meaning: when it is true, open targets initPosition and close targets
     * offset; when it is false, open targets -offset and close targets initPosition.
     */
    private static class SwitchOperator {

        /**
         * isOpen is toggled only inside open and close, after each animation starts.
         */
        protected boolean isOpen;
        protected int offset;
        protected int initPosition;

        protected final View view;
        protected final boolean initOpen;

        public SwitchOperator(View view, boolean open) {
            this.view = view;
            isOpen = open;
            initOpen = open;
        }

        public void setInitPosition(int initPosition) {
            this.initPosition = initPosition;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * Does nothing when already open, so repeated taps do not restart the 100 ms animation.
         */
        protected void open() {
            if (!isOpen) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                        initOpen ? initPosition : -offset);
                animator.setDuration(100);
                animator.start();
                isOpen = !isOpen;
            }
        }

        protected void close() {
            if (isOpen) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                        initOpen ? offset : initPosition);
                animator.setDuration(100);
                animator.start();
                isOpen = !isOpen;
            }
        }
    }

    /**
     * Works like SwitchOperator with 200 ms animations. It also shows the mask view as soon as
     * opening starts, and hides it with GONE only once the closing animation ends.
     */
    private static class FunctionSwitchOperator extends SwitchOperator {

        private final View viewMasking;

        public FunctionSwitchOperator(View view, boolean open, View viewMasking) {
            super(view, open);
            this.viewMasking = viewMasking;
        }

        @Override
        protected void open() {
            if (!isOpen) {
                viewMasking.setVisibility(VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                        initOpen ? initPosition : -offset);
                animator.setDuration(200);
                animator.start();
                isOpen = !isOpen;
            }
        }

        @Override
        protected void close() {
            if (isOpen) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                        initOpen ? offset : initPosition);
                animator.setDuration(200);
                // Hides the mask only after the slide finishes, so it still covers the content
                // underneath while the panel moves down.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        viewMasking.setVisibility(GONE);
                    }
                });
                animator.start();
                isOpen = !isOpen;
            }
        }
    }
}
