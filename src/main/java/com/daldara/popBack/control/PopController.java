/*
 * Adds a floating button to the left middle of the activity's content frame and shows or hides it.
 * The button is kept between calls and rebuilt only for a new activity. The latest click callback
 * replaces the previous one.
 */
package com.daldara.popBack.control;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Floating "back" button over the forum page, kept in the activity's own window. The page asks
 * for it from any thread, so the view work runs on the UI thread.
 */
public class PopController {
    public static PopController popController;
    /**
     * Belongs to the activity that created it; reused only while calls pass that same activity.
     */
    private Button popView;

    public static PopController instance() {
        if (popController == null) {
            popController = new PopController();
        }
        return popController;
    }

    public void showPopView(final Activity activity, final popBackClicked clicked) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A different activity gets a new button. The old one stays in its own activity's
                // view tree.
                if (popView == null || popView.getContext() != activity) {
                    popView = new Button(activity);
                    popView.setText("返回");
                    popView.setTextColor(Color.WHITE);
                    popView.setBackgroundColor(0xCC3366CC);
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    // Added over the content as a FrameLayout child, wrapped to its text and
                    // centred vertically at the start edge.
                    content.addView(popView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.START | Gravity.CENTER_VERTICAL));
                }
                // Replaced on every show, so only the most recent callback fires.
                popView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked.onBackclick();
                    }
                });
                popView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hidePopView(Activity activity, popBackClicked clicked) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popView != null) {
                    // Hiding only sets GONE. The button stays attached and is reused by the next
                    // show in the same activity.
                    popView.setVisibility(View.GONE);
                }
            }
        });
    }
}
