// Replacement of BaseRecyclerViewAdapterHelper's node tree adapter (no registry serves it): a tree of BaseNodes as
// rows, drawn by one BaseNodeProvider per view type; expanding a node inserts its child rows, collapsing removes them.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {
    private final SparseArray<BaseNodeProvider> providers = new SparseArray<>();

    public BaseNodeAdapter() {
        super(0);
    }

    /** The view type of the row at position: the itemViewType of the provider that draws it. */
    protected abstract int getItemType(List<BaseNode> data, int position);

    public void addNodeProvider(BaseNodeProvider provider) {
        provider.setAdapter(this);
        providers.put(provider.getItemViewType(), provider);
    }

    /** Takes the top-level nodes; the rows are they and the children of the expanded ones. */
    @Override
    public void setList(Collection<? extends BaseNode> list) {
        super.setList(list == null ? null : rows(list));
    }

    /** Expands the node at position if it is collapsed, else collapses it; the node's row is re-bound with payload. */
    public void expandOrCollapse(int position, boolean animate, boolean notify, Object payload) {
        // animate: RecyclerView's item animator already animates the inserted and removed rows.
        BaseExpandNode node = (BaseExpandNode) getItem(position);
        if (node.isExpanded()) {
            collapse(position, notify, payload);
        } else {
            expand(position, notify, payload);
        }
    }

    public void collapse(int position) {
        collapse(position, true, null);
    }

    /** Expands the node at position and collapses its expanded siblings. */
    public void expandAndCollapseOther(int position) {
        BaseNode node = getItem(position);
        BaseNode parent = parentOf(node);
        List<BaseNode> siblings = new ArrayList<>();
        for (BaseNode row : getData()) {
            if (parentOf(row) == parent) {
                siblings.add(row);
            }
        }
        for (BaseNode sibling : siblings) {
            if (sibling != node && sibling instanceof BaseExpandNode && ((BaseExpandNode) sibling).isExpanded()) {
                collapse(getData().indexOf(sibling));
            }
        }
        expand(getData().indexOf(node), true, null);
    }

    private void expand(int position, boolean notify, Object payload) {
        BaseExpandNode node = (BaseExpandNode) getItem(position);
        if (node.isExpanded()) {
            return;
        }
        node.setExpanded(true);
        List<BaseNode> children = rows(children(node));
        getData().addAll(position + 1, children);
        if (notify) {
            notifyItemChanged(position, payload);
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    private void collapse(int position, boolean notify, Object payload) {
        BaseExpandNode node = (BaseExpandNode) getItem(position);
        if (!node.isExpanded()) {
            return;
        }
        int count = rows(children(node)).size();
        node.setExpanded(false);
        getData().subList(position + 1, position + 1 + count).clear();
        if (notify) {
            notifyItemChanged(position, payload);
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    /** The nodes, each followed by the rows of its children when it is expanded (or is not expandable). */
    private static List<BaseNode> rows(Collection<? extends BaseNode> nodes) {
        List<BaseNode> rows = new ArrayList<>();
        for (BaseNode node : nodes) {
            rows.add(node);
            if (!(node instanceof BaseExpandNode) || ((BaseExpandNode) node).isExpanded()) {
                rows.addAll(rows(children(node)));
            }
        }
        return rows;
    }

    private static List<BaseNode> children(BaseNode node) {
        List<BaseNode> children = node.getChildNode();
        return children == null ? new ArrayList<>() : children;
    }

    /** The row whose children hold node, or null for a top-level node. */
    private BaseNode parentOf(BaseNode node) {
        for (BaseNode row : getData()) {
            if (children(row).contains(node)) {
                return row;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseNodeProvider provider = providers.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                provider.onClick(holder, v, getItem(position), position);
            }
        });
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseNode item) {
        providers.get(holder.getItemViewType()).convert(holder, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            providers.get(holder.getItemViewType()).convert(holder, getItem(position), payloads);
        }
    }
}
