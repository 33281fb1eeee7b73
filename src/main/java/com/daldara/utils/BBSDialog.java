/*
 * Builds a themed dialog from settings collected by the nested Builder; nothing is applied to any
 * view until create() runs. Every resource it uses (style, layout, view ids, drawable) is looked
 * up by name with getIdentifier in the context's own package, so the host app must ship resources
 * with exactly those names. The setters only store values. create() inflates a fresh layout each
 * time and fills it from the stored fields. It hides any button whose text is null and wires each
 * listener so that it receives the dialog and the matching BUTTON_POSITIVE or BUTTON_NEGATIVE
 * constant.
 */
package com.daldara.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain Dialog subclass; all layout and wiring work is done by Builder.create(), not by these
 * constructors.
 */
public class BBSDialog extends Dialog {

    public BBSDialog(Context context) {
        super(context);
    }

    /**
     * create() passes a style id resolved by name; getIdentifier returns 0 when no style of that
     * name exists, and the dialog is then built with theme 0.
     */
    public BBSDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fluent collector: each setter stores one value and returns this so calls can be chained;
     * fields left unset stay null and create() treats null text or listeners as explained there.
     */
    public static class Builder {

        /**
         * When non-null, it wins over contentView in create(): the message text is written and the
         * custom view is never added.
         */
        private String message;

        private Context context;

        private String title;

        private String positiveButtonText;

        private String negativeButtonText;

        /**
         * Used only when message is null; it then replaces every child of the content container
         * and is given MATCH_PARENT in both directions.
         */
        private View contentView;

        /**
         * Receives the built dialog and DialogInterface.BUTTON_POSITIVE; if text is set but this
         * stays null, the button is shown but has no click handler.
         */
        private DialogInterface.OnClickListener
                positiveButtonClickListener;

        private DialogInterface.OnClickListener
                negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence, and the cast needs an unstyled string resource,
            // since styled text comes back as a non-String CharSequence.
            this.message = (String) context.getText(message);

            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);

            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the contentView is not
         * added to the Dialog...
         */
        public Builder setContentView(View v) {
            this.contentView = v;

            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;

            return this;
        }

        /**
         * Passing null text hides the positive button in create(), even when a listener is
         * supplied.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;

            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;

            return this;
        }

        /**
         * As with the positive button, null text hides the negative button in create() whatever
         * listener is given.
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;

            return this;

        }

        /**
         * Each call inflates a new layout and creates a new BBSDialog, so one Builder can produce
         * several independent dialogs that share the same listener objects.
         */
        public BBSDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final BBSDialog dialog = new BBSDialog(context,
                    context.getResources().getIdentifier("BBS_Dialog", "style", context.getPackageName()));
            // Inflated with a null parent, so the root's own layout params are not applied; the
            // params passed to addContentView supply full width and wrapped height instead.
            View layout = inflater.inflate(context.getResources().getIdentifier("bbs_dialog", "layout", context.getPackageName()), null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(context.getResources().getIdentifier("bbs_dialog_title","id", context.getPackageName()))).setText(title);
            // set the positive button
            if (positiveButtonText != null) {

                ((TextView) layout.findViewById(context.getResources().getIdentifier("bbs_dialog_positive_tv","id", context.getPackageName()))).setText(positiveButtonText);
                // The click handler is set on the same text view that shows the label, found again
                // by its id name.
                if (positiveButtonClickListener != null) {
                    (layout.findViewById(context.getResources().getIdentifier("bbs_dialog_positive_tv","id", context.getPackageName()))).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only forwards the click; it does not dismiss the dialog, so the
                            // listener must call dismiss() itself if the dialog should close.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // 如果不存在正按钮,则隐藏此按钮,将背景图设为半圆角
                layout.findViewById(context.getResources().getIdentifier("bbs_dialog_positive_tv","id", context.getPackageName())).setVisibility(View.GONE);
                // With the positive button gone, the negative one is switched to the
                // bbs_shape_corner_down drawable in place of the background the layout gives it.
                layout.findViewById(context.getResources().getIdentifier("bbs_dialog_negative_tv","id", context.getPackageName())).setBackgroundResource(context.getResources().getIdentifier("bbs_shape_corner_down", "drawable", context.getPackageName()));
            }
            // set the negative button
            if (negativeButtonText != null) {

                ((TextView) layout.findViewById(context.getResources().getIdentifier("bbs_dialog_negative_tv","id", context.getPackageName()))).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    (layout.findViewById(context.getResources().getIdentifier("bbs_dialog_negative_tv","id", context.getPackageName()))).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener gets the dialog built in this call, not the Builder,
                            // plus the BUTTON_NEGATIVE constant.
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // 如果不存在负按钮,则隐藏此按钮,将背景图设为半圆角
                layout.findViewById(context.getResources().getIdentifier("bbs_dialog_negative_tv","id", context.getPackageName())).setVisibility(View.GONE);
                // If both button texts are null, both else branches run and both buttons end up
                // hidden.
                layout.findViewById(context.getResources().getIdentifier("bbs_dialog_positive_tv","id", context.getPackageName())).setBackgroundResource(context.getResources().getIdentifier("bbs_shape_corner_down", "drawable", context.getPackageName()));
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(context.getResources().getIdentifier("bbs_dialog_message", "id", context.getPackageName()))).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(context.getResources().getIdentifier("bbs_dialog_content", "id", context.getPackageName()))).removeAllViews();
                ((LinearLayout) layout.findViewById(context.getResources().getIdentifier("bbs_dialog_content", "id", context.getPackageName()))).addView(contentView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // By this point the title, buttons and body have all been applied to the layout, which
            // is set as the dialog's content once more.
            dialog.setContentView(layout);
            // Returned without being shown; the caller must call show().
            return dialog;
        }
    }

}
