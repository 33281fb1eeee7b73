/*
 * A DialogFragment set up through its nested Builder, which creates the instance reflectively and
 * copies the layout, gravity and size onto it. Those four values are also written to the saved
 * state and read back in onCreate, because a fragment recreated by the system gets none of the
 * builder's settings. The layout is inflated in onCreateView and handed to initView with the
 * arguments, and the window's gravity and size are applied in onStart.
 */
package com.baidu.bcpoem.base.uibase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/** Dialog built from a layout id, placed and sized as its {@link Builder} says. */
public class BaseDialogFragment extends DialogFragment {
    private int layoutId;
    private int gravity;
    private int width;
    private int height;

    private static final String STATE_LAYOUT_ID = "base_dialog_layout_id";
    private static final String STATE_GRAVITY = "base_dialog_gravity";
    private static final String STATE_WIDTH = "base_dialog_width";
    private static final String STATE_HEIGHT = "base_dialog_height";

    public static class Builder {
        /**
         * A subclass set here must have a public no-argument constructor, since build creates it
         * reflectively.
         */
        private Class<? extends BaseDialogFragment> clazz = BaseDialogFragment.class;
        private int layoutId;
        /**
         * Stays 0 unless gravity is called, and onStart passes it to the window as it is.
         */
        private int gravity;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Bundle bundle;
        /**
         * True unless changed, so the user can cancel the dialog by default.
         */
        private boolean cancellable = true;

        public Builder with(Class<? extends BaseDialogFragment> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder bundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Builder cancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public BaseDialogFragment build() {
            try {
                // Any failure to create the instance, such as a missing or non-public constructor,
                // is rethrown as an IllegalArgumentException naming the class.
                BaseDialogFragment dialog = clazz.newInstance();
                dialog.layoutId = layoutId;
                dialog.gravity = gravity;
                dialog.width = width;
                dialog.height = height;
                // A null bundle is allowed, and onCreateView then passes an empty Bundle to
                // initView.
                dialog.setArguments(bundle);
                dialog.setCancelable(cancellable);
                return dialog;
            } catch (Exception e) {
                throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This only runs on recreation, and each key falls back to the field's present value
            // when it is missing.
            layoutId = savedInstanceState.getInt(STATE_LAYOUT_ID, layoutId);
            gravity = savedInstanceState.getInt(STATE_GRAVITY, gravity);
            width = savedInstanceState.getInt(STATE_WIDTH, width);
            height = savedInstanceState.getInt(STATE_HEIGHT, height);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_LAYOUT_ID, layoutId);
        outState.putInt(STATE_GRAVITY, gravity);
        outState.putInt(STATE_WIDTH, width);
        outState.putInt(STATE_HEIGHT, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId must have come from the builder or from restored state.
        View view = inflater.inflate(layoutId, container, false);
        initView(view, getArguments() == null ? new Bundle() : getArguments());
        return view;
    }

    /** Fills the inflated layout; the default shows nothing more. */
    protected void initView(View view, Bundle arguments) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only by this point, so gravity and size are applied here. A
        // fragment with no dialog skips this step.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
    }
}
