// Replacement of BaseRecyclerViewAdapterHelper's node tree entity (no registry serves it): a row of a node tree.
package com.chad.library.adapter.base.entity.node;

import java.util.List;

public abstract class BaseNode {
    /** The children shown under this node when it is expanded; null for a leaf. */
    public abstract List<BaseNode> getChildNode();
}
