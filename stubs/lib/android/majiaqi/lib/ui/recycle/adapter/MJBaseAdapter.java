// Replacement of the maker's base library (android.majiaqi.lib, not published): a RecyclerView adapter over a list
// with one row layout, bound by the subclass's convert; a row tap goes to the OnItemClickListener.
package android.majiaqi.lib.ui.recycle.adapter;

import android.content.Context;
import android.majiaqi.lib.ui.recycle.holder.XViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MJBaseAdapter<T> extends RecyclerView.Adapter<XViewHolder> {
    private final Context context;
    private final List<T> data;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MJBaseAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.data = new ArrayList<>(list);
        this.layoutId = layoutId;
    }

    protected abstract void convert(Context mContext, XViewHolder holder, T t, int position);

    /** Replaces the items. */
    public void updateData(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /** Adds the items after the present ones. */
    public void appendData(List<T> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The item at position, or null when there is none. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        XViewHolder holder = new XViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        convert(context, holder, data.get(position), position);
    }
}
