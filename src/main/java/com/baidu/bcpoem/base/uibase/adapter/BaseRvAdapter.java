/*
 * Builds rows from AdapterItem objects chosen by view type. Each view holder carries its own item,
 * whose views are looked up once when created and refilled on every bind.
 */
package com.baidu.bcpoem.base.uibase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** RecyclerView adapter whose rows are {@link AdapterItem}s made per view type. */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseRvAdapter.ItemHolder> {
    private List<T> data;

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final AdapterItem item;

        ItemHolder(View view, AdapterItem item) {
            super(view);
            this.item = item;
        }
    }

    public BaseRvAdapter(List<T> data) {
        // A null list becomes an empty one, so getItemCount never sees null.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        // Returns the live list, not a copy, and changes to it need a notify call to appear on
        // screen.
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public abstract AdapterItem<T> onCreateItem(int viewType);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterItem<T> item = onCreateItem(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        item.bindViews(view);
        return new ItemHolder(view, item);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // With getItemCount as written, position always falls within the data. A subclass that
        // counts extra rows gets null for them.
        holder.item.handleData(position < data.size() ? data.get(position) : null, position);
    }
}
