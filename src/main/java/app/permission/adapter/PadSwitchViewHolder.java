/*
 * Wraps one device row and caches its child views by id in a SparseArray, so repeated binds call
 * findViewById only once per id. The setters return the holder so calls can be chained.
 */
package app.permission.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class PadSwitchViewHolder extends RecyclerView.ViewHolder {
     public final View itemView;
     public final SparseArray<View> views;

     public PadSwitchViewHolder(Context context, View itemView) {
          super(itemView);
          this.itemView = itemView;
          this.views = new SparseArray<>();
     }

     // Looks the view up once and caches it by id
     public <T extends View> T getView(int id) {
          View view = views.get(id);
          // An id that is not in the layout caches null, so it is looked up again on every call.
          if (view == null) {
               view = itemView.findViewById(id);
               views.put(id, view);
          }
          // Unchecked cast: a wrong target type fails with ClassCastException at the caller, not
          // here.
          return (T) view;
     }

     public PadSwitchViewHolder setImageRes(int id, int res) {
          ((ImageView) getView(id)).setImageResource(res);
          return this;
     }

     public PadSwitchViewHolder setImageUri(int id, Uri uri) {
          ((SimpleDraweeView) getView(id)).setImageURI(uri);
          return this;
     }
}
