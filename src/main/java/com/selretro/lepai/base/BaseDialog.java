package com.selretro.lepai.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog of one layout. The content view is set and reader() called in the constructor, so subclasses look their
 * views up before show(). Java, so that subclasses override reader with nullable or non-null parameters.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(getContext()).inflate(getView(), null);
        setContentView(view);
        reader(getContext(), view);
    }

    public abstract int getView();

    public abstract void reader(Context context, View view);
}
