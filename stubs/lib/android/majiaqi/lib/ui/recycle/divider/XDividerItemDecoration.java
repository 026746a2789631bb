// Replacement of the maker's base library (android.majiaqi.lib, not published): draws a divider under the rows of a
// vertical list: the given drawable, or a 1px grey line when none is given.
package android.majiaqi.lib.ui.recycle.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class XDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int height;
    private final boolean afterLastRow;

    // orientation: every caller passes VERTICAL, the only one drawn.
    public XDividerItemDecoration(Context context, int orientation, int drawableRes) {
        this(ContextCompat.getDrawable(context, drawableRes), false);
    }

    /** afterLastRow: the last row gets a divider too. */
    public XDividerItemDecoration(Context context, int orientation, int drawableRes, boolean afterLastRow) {
        this(ContextCompat.getDrawable(context, drawableRes), afterLastRow);
    }

    public XDividerItemDecoration(Context context, int orientation, boolean afterLastRow) {
        this(new ColorDrawable(0xFFE5E5E5), afterLastRow);
    }

    private XDividerItemDecoration(Drawable divider, boolean afterLastRow) {
        this.divider = divider;
        // A shape or colour without a size of its own is drawn 1px high.
        this.height = Math.max(divider.getIntrinsicHeight(), 1);
        this.afterLastRow = afterLastRow;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + height);
                divider.draw(canvas);
            }
        }
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return afterLastRow || position < parent.getAdapter().getItemCount() - 1;
    }
}
