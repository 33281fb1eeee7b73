/*
 * Builds the policy dialog's body text with two kinds of tappable phrase. highlight2 gives link
 * one Runnable per key, each forwarding to the PolicyCallback. link finds every occurrence of its
 * key and covers it with a ClickableSpan in the given colour, without underline.
 */
package com.evvario.permission.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvario.policy.PolicyCallback;

/**
 * Text helpers of the policy dialog.
 */
public class StringUtils {

    /**
     * The text with every occurrence of key1 and key2 in the colour given and tappable: key1 opens
     * the user agreement, key2 the privacy policy, through the callback.
     */
    public static CharSequence highlight2(Context context, String text, String key1, String key2, String color,
                                          final PolicyCallback callback) {
        SpannableString spannable = new SpannableString(text);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // for example one without a leading '#'.
        link(spannable, text, key1, Color.parseColor(color), new Runnable() {
            @Override
            public void run() {
                callback.agreementClick();
            }
        });
        link(spannable, text, key2, Color.parseColor(color), new Runnable() {
            @Override
            public void run() {
                callback.privacyClick();
            }
        });
        return spannable;
    }

    private static void link(SpannableString spannable, String text, String key, final int color, final Runnable onClick) {
        // Each search resumes just after the previous match, so matches never overlap. For
        // example, key "aa" in "aaaa" gets spans at 0 and 2, and a key that is absent gets no
        // span.
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onClick != null) {
                        onClick.run();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    // Turning the underline off replaces ClickableSpan's default link look; the
                    // colour comes from the caller's string, not the theme's link colour.
                    ds.setUnderlineText(false);
                }
            }, i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
