// Replacement of cy FlowLayout (no registry serves it): gives a FlowLayout one view per item, inflated from the
// caller's layout, bound by the caller and reporting taps.
package com.cy.cyflowlayoutlibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public abstract class FlowLayoutAdapter<T> {
    /** The views of one item, looked up by id. */
    public static class ViewHolder {
        private final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }

        public void setTextColor(int id, int color) {
            ((TextView) itemView.findViewById(id)).setTextColor(color);
        }

        public void setBackgroundResource(int id, int res) {
            itemView.findViewById(id).setBackgroundResource(res);
        }
    }

    private final List<? extends T> list;

    public FlowLayoutAdapter(List<? extends T> list) {
        this.list = list;
    }

    public abstract int getItemLayoutID(int position, T item);

    public abstract void bindDataToView(ViewHolder holder, int index, T bean);

    public abstract void onItemClick(int index, T bean);

    /** Fills the layout with the items' views. */
    void addViews(FlowLayout layout) {
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (int i = 0; i < list.size(); i++) {
            int index = i;
            T item = list.get(i);
            View view = inflater.inflate(getItemLayoutID(i, item), layout, false);
            bindDataToView(new ViewHolder(view), i, item);
            view.setOnClickListener(v -> onItemClick(index, item));
            layout.addView(view);
        }
    }
}
