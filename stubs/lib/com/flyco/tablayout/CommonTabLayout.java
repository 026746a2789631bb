// Replacement of FlycoTabLayout (no registry serves it): a row of equal tabs, each an optional icon over a title
// with a message badge, and a thin underline; a tap selects the tab and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Titles use fixed colours and the layout's attributes are ignored here, whereas the library reads
 * text colours, indicator and underline from them.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int UNSELECTED_COLOR = 0xFF999999;

    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final ArrayList<ImageView> icons = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<TextView> msgs = new ArrayList<>();
    private final Paint underlinePaint = new Paint();
    private int underlineGravity = Gravity.BOTTOM;
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        underlinePaint.setColor(0xFFE5E5E5);
    }

    /**
     * An empty list is accepted here and leaves no tabs, whereas the library throws
     * IllegalStateException for null or empty tab data.
     */
    public void setTabData(ArrayList<CustomTabEntity> data) {
        tabs.clear();
        icons.clear();
        titles.clear();
        msgs.clear();
        removeAllViews();
        tabs.addAll(data);
        for (int i = 0; i < tabs.size(); i++) {
            addView(newTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        showSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Selects the tab without telling the listener. */
    public void setCurrentTab(int position) {
        currentTab = position;
        showSelection();
    }

    /** Gravity.TOP or Gravity.BOTTOM: the side the underline is drawn on. */
    public void setUnderlineGravity(int gravity) {
        underlineGravity = gravity;
        invalidate();
    }

    /**
     * The count is always shown as written here, whereas the library shows a small dot for zero or
     * less and caps large counts at 99+.
     */
    public void showMsg(int position, int count) {
        TextView msg = msgs.get(position);
        msg.setText(String.valueOf(count));
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        msgs.get(position).setVisibility(GONE);
    }

    public TextView getMsgView(int position) {
        return msgs.get(position);
    }

    /** Moves the badge from its place at the tab's top centre: right by leftDp, up by bottomDp. */
    public void setMsgMargin(int position, float leftDp, float bottomDp) {
        float density = getResources().getDisplayMetrics().density;
        msgs.get(position).setTranslationX(leftDp * density);
        msgs.get(position).setTranslationY(-bottomDp * density);
    }

    private View newTab(final int position) {
        int iconSize = dp(24);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        column.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setText(tabs.get(position).getTabTitle());
        column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(dp(8));
        TextView msg = new TextView(getContext());
        msg.setBackground(badge);
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(10);
        msg.setGravity(Gravity.CENTER);
        msg.setMinWidth(dp(16));
        msg.setPadding(dp(4), 0, dp(4), 0);
        msg.setVisibility(GONE);

        FrameLayout tab = new FrameLayout(getContext());
        tab.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tab.addView(msg, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        tab.setOnClickListener(v -> onTap(position));
        icons.add(icon);
        titles.add(title);
        msgs.add(msg);
        return tab;
    }

    private void onTap(int position) {
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        setCurrentTab(position);
        if (listener != null) listener.onTabSelect(position);
    }

    private void showSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == currentTab;
            int icon = selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon();
            icons.get(i).setImageResource(icon);
            icons.get(i).setVisibility(icon == 0 ? GONE : VISIBLE);
            titles.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This stub always draws a one-pixel light grey line across the full width; the library
        // draws an underline only when its height attribute is set.
        int top = underlineGravity == Gravity.TOP ? 0 : getHeight() - 1;
        canvas.drawRect(0, top, getWidth(), top + 1, underlinePaint);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
