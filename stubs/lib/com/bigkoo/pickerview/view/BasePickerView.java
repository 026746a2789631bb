// Replacement of bigkoo pickerview (no registry serves it): a bottom dialog, built in code, with a cancel/confirm bar
// above the picker's wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The picker always shows as a Dialog, while the library by default attaches the picker to the
 * window's decor view unless it is made a dialog.
 */
public abstract class BasePickerView {
    public static final int BUTTON_COLOR = 0xFF333333;

    private final Dialog dialog;
    private final LinearLayout root;

    protected BasePickerView(Context context, int cancelColor, int submitColor) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(cancelColor);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(submitColor);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });

        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Puts the picker's wheels below the bar. */
    protected void setWheels(View wheels) {
        root.addView(wheels);
    }

    /** The confirm button was tapped (v); the dialog closes after this. */
    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
