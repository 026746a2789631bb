// Replacement of the maker's base library (android.majiaqi.lib, not published): a RecyclerView adapter over a list
// with one row layout and CommonViewHolder rows, bound by the subclass's onBindMyViewHolder.
package android.majiaqi.lib.ui.recycle.adapter;

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonLoadMoreAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private final List<T> data = new ArrayList<>();
    private final int layoutId;

    public CommonLoadMoreAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    protected abstract void onBindMyViewHolder(CommonViewHolder holder, T item, int position);

    public List<T> getData() {
        return data;
    }

    /** Replaces the items. */
    public void refresh(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        onBindMyViewHolder(holder, data.get(position), position);
    }
}
