// Replacement of BaseRecyclerViewAdapterHelper's view holder (no registry serves it): looks up the row's
// views by id; each setter returns the holder so calls can be chained.
package com.chad.library.adapter.base.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }

    public BaseViewHolder setText(int id, CharSequence value) {
        this.<TextView>getView(id).setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        this.<TextView>getView(id).setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int imageResId) {
        this.<ImageView>getView(id).setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setBackgroundResource(int id, int backgroundRes) {
        getView(id).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
        return this;
    }

    /** Visible, or invisible (the view keeps its space). */
    public BaseViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** Gone (the view takes no space), or visible. */
    public BaseViewHolder setGone(int id, boolean gone) {
        getView(id).setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }
}
