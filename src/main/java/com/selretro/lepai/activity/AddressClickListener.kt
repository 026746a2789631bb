/*
 * Turns a tap on the address field into a province/city/district picker built from the area data
 * that AreaCallback supplied. When the user confirms, the three chosen names are joined into the
 * address TextView. The same names are then matched against the same JsonArea tree to fill the
 * activity's provideCode, cityCode and districtCode. All three codes are cleared first, so a level
 * that finds no match stays empty instead of keeping an earlier selection.
 */
package com.selretro.lepai.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.selretro.lepai.R
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker

/**
 * The callback is held only to reach its activity; result feeds both the picker's columns and the
 * name-to-id lookup.
 */
class AddressClickListener(private val callback: AreaCallback, private val result: JsonArea) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A new picker is built on each tap, starting at the preset names; only the province
        // column wraps around.
        val picker = CityPicker.Builder(callback.activity.context)
                .textSize(20)
                .titleTextColor("#333333")
                .backgroundPop(-1620679065)
                .province("山东省")
                .city("济南市")
                .district("市中区")
                .textColor(Color.parseColor("#333333"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(5)
                .itemPadding(10)
                .confirTextColor("#333333")
                .build(result.dataList)

        picker.show()

        picker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener() {
            override fun onSelected(vararg citySelected: String?) {
                // Indexes 0 to 2 are read as province, city and district; names are joined with no
                // separator, e.g. "A", "B", "C" gives "ABC".
                val builder = StringBuilder()
                        .append(citySelected[0])
                        .append(citySelected[1])
                        .append(citySelected[2])

                callback.activity.findViewById<TextView>(R.id.tvAddress).text = builder.toString()

                // Resetting before the search keeps codes from mixing the previous choice with the
                // new one.
                callback.activity.provideCode = ""
                callback.activity.cityCode = ""
                callback.activity.districtCode = ""

                // Matching is by exact name; the outer loops do not stop on a match, so a later
                // entry with the same name would overwrite the id.
                for (proModel in result.dataList) {
                    if (proModel.name == citySelected[0]) {
                        callback.activity.provideCode = proModel.id

                        // An empty city or district name skips that level, leaving its code empty.
                        if (!TextUtils.isEmpty(citySelected[1])) {
                            for (city in proModel.cityList) {
                                if (city.name == citySelected[1]) {
                                    callback.activity.cityCode = city.id

                                    if (!TextUtils.isEmpty(citySelected[2])) {
                                        for (disModel in city.distinctList) {
                                            if (disModel.name == citySelected[2]) {
                                                callback.activity.districtCode = disModel.id
                                                // Only the district loop ends here; the city and
                                                // province loops keep scanning.
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onCancel() {}

        })
    }

}
