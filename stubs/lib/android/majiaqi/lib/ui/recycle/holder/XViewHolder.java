// Replacement of the maker's base library (android.majiaqi.lib, not published): the row holder of XBaseAdapter and
// MJBaseAdapter; each setter returns the holder so calls can be chained.
package android.majiaqi.lib.ui.recycle.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class XViewHolder extends RecyclerView.ViewHolder {

    public XViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }

    public XViewHolder setText(int id, CharSequence text) {
        this.<TextView>getView(id).setText(text);
        return this;
    }

    /** Visible, or gone. */
    public XViewHolder setVisibility(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public XViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
