// Replacement of bigkoo pickerview (no registry serves it): gets the positions chosen in an OptionsPickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** options1 is the chosen position in the list given to setPicker; the others are 0 (one wheel). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
