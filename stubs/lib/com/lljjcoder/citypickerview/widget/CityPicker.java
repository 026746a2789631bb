// Replacement of citypicker (no registry serves it): a bottom dialog, built in code, with province, city and district
// wheels (Android's NumberPicker) filled from the caller's area list; confirm hands the three names to the listener.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.JsonArea;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    /** Gets the chosen names as (province, city, district); a level without entries gives "". */
    public abstract static class OnCityItemClickListener {
        public abstract void onSelected(String... citySelected);

        public abstract void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private int titleTextColor = Color.BLACK;
        private int confirmTextColor = Color.BLACK;
        private int backgroundPop = 0x99000000;
        private String province = "";
        private String city = "";
        private String district = "";
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Wheel text size in sp (applied from Android 10, where NumberPicker takes it). */
        public Builder textSize(int sp) {
            textSize = sp;
            return this;
        }

        /** Wheel text colour (applied from Android 10, where NumberPicker takes it). */
        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = Color.parseColor(color);
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = Color.parseColor(color);
            return this;
        }

        /** The colour laid over the screen behind the picker; its alpha becomes the dialog's dim amount. */
        public Builder backgroundPop(int color) {
            backgroundPop = color;
            return this;
        }

        /** The province shown first, by name (else the first one). */
        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        /** Taken as callers pass it: NumberPicker always shows three rows. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /** Taken as callers pass it: NumberPicker sets its own row spacing. */
        public Builder itemPadding(int padding) {
            return this;
        }

        /**
         * The list is kept as passed rather than copied, whereas the library's picker loads its
         * own bundled area data.
         */
        public CityPicker build(List<JsonArea.Province> provinces) {
            return new CityPicker(this, provinces);
        }
    }

    private final Builder builder;
    private final List<JsonArea.Province> provinces;
    private final Dialog dialog;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker districtWheel;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder, List<JsonArea.Province> provinces) {
        this.builder = builder;
        this.provinces = provinces;
        Context context = builder.context;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        provinceWheel = wheel(context);
        cityWheel = wheel(context);
        districtWheel = wheel(context);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(builder.confirmTextColor);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        TextView title = new TextView(context);
        title.setText("选择地区");
        title.setTextColor(builder.titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(builder.confirmTextColor);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSelected(name(provinceWheel), name(cityWheel), name(districtWheel));
        });
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(districtWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);

        List<String> names = new ArrayList<>();
        for (JsonArea.Province province : provinces) names.add(province.name);
        fill(provinceWheel, names, builder.province, builder.provinceCyclic);
        fillCities(builder.city, builder.district);
        provinceWheel.setOnValueChangedListener((picker, oldValue, newValue) -> fillCities("", ""));
        cityWheel.setOnValueChangedListener((picker, oldValue, newValue) -> fillDistricts(""));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(Color.alpha(builder.backgroundPop) / 255f);
    }

    public void show() {
        dialog.show();
    }

    private void dismiss() {
        dialog.dismiss();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private NumberPicker wheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                    context.getResources().getDisplayMetrics()));
            wheel.setTextColor(builder.textColor);
        }
        return wheel;
    }

    /** The cities of the province on its wheel, showing the named one; then that city's districts. */
    private void fillCities(String city, String district) {
        List<String> names = new ArrayList<>();
        for (JsonArea.City c : currentProvince().cityList) names.add(c.name);
        fill(cityWheel, names, city, builder.cityCyclic);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        List<String> names = new ArrayList<>();
        List<JsonArea.City> cities = currentProvince().cityList;
        if (!cities.isEmpty()) {
            for (JsonArea.District d : cities.get(cityWheel.getValue()).distinctList) names.add(d.name);
        }
        fill(districtWheel, names, district, builder.districtCyclic);
    }

    private JsonArea.Province currentProvince() {
        return provinces.isEmpty() ? new JsonArea.Province() : provinces.get(provinceWheel.getValue());
    }

    /** Shows names on the wheel ("" alone if there are none), on the given name if present, else the first. */
    private static void fill(NumberPicker wheel, List<String> names, String chosen, boolean cyclic) {
        if (names.isEmpty()) names.add("");
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setDisplayedValues(names.toArray(new String[0]));
        wheel.setValue(Math.max(0, names.indexOf(chosen)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static String name(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }
}
