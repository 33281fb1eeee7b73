/*
 * Callback for the floating back button.
 */
package com.daldara.popBack.control;

/** Called when the floating back button is tapped. */
public interface popBackClicked {
    void onBackclick();
}
