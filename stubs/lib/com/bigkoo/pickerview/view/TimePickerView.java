// Replacement of bigkoo pickerview (no registry serves it): a date picker dialog (Android's DatePicker) that hands the
// chosen day to its OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Only year, month and day can be chosen; the library's picker can also show hours, minutes and
 * seconds.
 */
public class TimePickerView extends BasePickerView {
    private final DatePicker datePicker;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, int cancelColor, int submitColor) {
        super(context, cancelColor, submitColor);
        this.listener = listener;
        datePicker = new DatePicker(context);
        setWheels(datePicker);
    }

    public void setDate(Calendar date) {
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View v) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        listener.onTimeSelect(chosen.getTime(), v);
    }
}
