/*
 * Describes one row kind of a BaseRvAdapter: its layout, a one-time view lookup and a data fill on
 * every bind.
 */
package com.baidu.bcpoem.base.uibase.adapter;

import android.view.View;

/** The view of one row type of a {@link BaseRvAdapter}. */
public interface AdapterItem<T> {
    int getLayoutResId();

    void bindViews(View root);

    /** item is null for rows past the data, such as footers. */
    void handleData(T item, int position);
}
