// Replacement of the maker's base library (android.majiaqi.lib, not published): a RecyclerView adapter over a list;
// the subclass makes and binds the rows, and click and long-click listeners get the row's item and position.
package android.majiaqi.lib.ui.recycle.adapter;

import android.majiaqi.lib.ui.recycle.holder.XViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class XBaseAdapter<T> extends RecyclerView.Adapter<XViewHolder> {
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;
    private AnimationType itemAnimation;
    private int lastAnimatedPosition = -1;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(T item, int position);
    }

    public abstract XViewHolder getViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMyViewHolder(XViewHolder viewHolder, T data, int position);

    public int getMyViewType(int position) {
        return 0;
    }

    /** Inflates layoutId as a row of parent. */
    public View buildHolderView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public List<T> getData() {
        return data;
    }

    /** The item at position, or null when there is none. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Replaces the items; null leaves the list empty. */
    public void refresh(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void append(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void removeData(T item) {
        removeData(data.indexOf(item));
    }

    public void removeData(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            // Rows bind their position; re-bind them all so the ones below the removed row get theirs.
            notifyDataSetChanged();
        }
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnLongClickListener(OnItemLongClickListener<T> listener) {
        onItemLongClickListener = listener;
    }

    /** Rows slide in as they are first shown. */
    public void showItemAnim(AnimationType type) {
        itemAnimation = type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getMyViewType(position);
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        XViewHolder holder = getViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(data.get(position), position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            onItemLongClickListener.onItemLongClick(data.get(position), position);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        onBindMyViewHolder(holder, data.get(position), position);
        if (itemAnimation == AnimationType.TRANSLATE_FROM_RIGHT && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            holder.itemView.startAnimation(animation);
        }
    }
}
