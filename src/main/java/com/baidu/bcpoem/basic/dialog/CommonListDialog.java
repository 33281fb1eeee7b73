/*
 * Shows a title over a single-choice list built from fragment arguments. Before showing, a caller
 * builds the arguments with getArgumentsBundle, passes them to setArguments and sets the listener.
 * onCreateView then reads the keys title, items and checked back.
 */
package com.baidu.bcpoem.basic.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.baidu.packagesdk.R;

/** A titled list to choose one item from; the choice goes to the listener and closes the dialog. */
public class CommonListDialog extends DialogFragment {
    /**
     * Kept only in this instance and not in the arguments, so a dialog the system recreates has no
     * listener and a tap just closes it.
     */
    private CommonListItemClickListener listener;

    public interface CommonListItemClickListener {
        void onItemSelected(int position);
    }

    public void setItemClickListener(CommonListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a Bundle but does not attach it; onCreateView reads getArguments, which is null if
     * setArguments was never called.
     */
    public Bundle getArgumentsBundle(String title, String[] items, int checkedPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putStringArray("items", items);
        bundle.putInt("checked", checkedPosition);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basic_dialog_common_list, container, false);
        ((TextView) view.findViewById(R.id.tv_list_dialog_title)).setText(getArguments().getString("title"));
        ListView listView = view.findViewById(R.id.lv_list_dialog);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                getArguments().getStringArray("items")));
        listView.setItemChecked(getArguments().getInt("checked"), true);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            // Dismisses first, then reports the position, which indexes the items array given in
            // the arguments.
            dismiss();
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
        return view;
    }
}
