/*
 * Shows product spec groups, each with a title and a FlowLayout of option labels the user can pick
 * from. The map holds, per group position, the chosen option index as a string, where "" means
 * none chosen. update resets every group to option "0" and groupChange reports the selection. Each
 * label click toggles that group's choice, redraws and reports again. The callback receives the
 * chosen option names and indices, concatenated in group order.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.XViewHolder
import android.text.TextUtils
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.cy.cyflowlayoutlibrary.FlowLayout
import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.product.SpecGroup

class SpaceLabelAdapter : XBaseAdapter<SpecGroup.Spec>() {
    /**
     * Keys are group positions in the adapter data. Values are option indexes as strings, and ""
     * marks an empty choice.
     */
    private var map: ArrayMap<Int, String> = ArrayMap()
    private var selectCallback: SelectCallback? = null

    fun update(data: List<SpecGroup.Spec>) {
        map.clear()
        for (i in data.indices) {
            // Every group starts with its first option selected.
            map.put(i, "0")
        }
        refresh(data)
        // Reports the default selection at once, so a callback set before update sees it.
        groupChange()
    }

    interface SelectCallback {
        fun onChange(specName: String, ids: String)
    }

    override fun onBindMyViewHolder(
        viewHolder: XViewHolder,
        data: SpecGroup.Spec,
        position: Int,
    ) {
        viewHolder.apply {
            setText(R.id.groupName, data.title)
            val flowLayout: FlowLayout = getView(R.id.flowLayout)
            // A new flow adapter is built on every bind. Position, captured here, is the group
            // index used for all map lookups below.
            flowLayout.adapter = object : FlowLayoutAdapter<String?>(data.value) {
                override fun getItemLayoutID(position: Int, item: String?): Int {
                    return R.layout.spec_label_adapter_view
                }

                override fun bindDataToView(holder: ViewHolder?, index: Int, bean: String?) {
                    // Example: with map[2] = "1", label index 1 in group 2 is drawn white on the
                    // chosen background.
                    val equals = TextUtils.equals(map[position], index.toString())

                    holder?.setText(R.id.nameView, bean)
                    holder?.setTextColor(R.id.nameView,
                        ContextCompat.getColor(viewHolder.context,
                            if (equals) {
                                R.color.white
                            } else {
                                R.color.color_3
                            }))

                    holder?.setBackgroundResource(R.id.nameView,
                            if (equals) { R.drawable.spec_label_choose_bg } else {
                                R.drawable.spec_label_bg
                            }
                    )
                }

                override fun onItemClick(index: Int, bean: String?) {
                    // Clicking the already-chosen label clears the group. Any other label replaces
                    // the choice, so at most one option per group is selected.
                    if (TextUtils.equals(map[position], index.toString())) {
                        map.put(position, "")
                    } else {
                        map.put(position, index.toString())
                    }
                    notifyDataSetChanged()
                    groupChange()
                }
            }
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): XViewHolder {
        val buildHolderView = buildHolderView(parent, R.layout.product_spce_group_adapter_view)
        return XViewHolder(buildHolderView)
    }

    fun setCallback(selectCallback: SelectCallback) {
        this.selectCallback = selectCallback
    }

    internal fun groupChange() {
        val ids = StringBuilder("")
        val names = StringBuilder("")
        // ArrayMap keeps Int keys ordered by their hash, which is the value itself, so groups are
        // visited in ascending position order.
        val set = map.keys
        for (key in set) {
            val index: String = map[key] ?: ""
            if (!TextUtils.isEmpty(index)) {
                ids.append(index)
                // Looks up the option label by its stored index. Example: selections {0:"1", 1:"",
                // 2:"0"} give ids "10" and names value[1] of group 0 followed by value[0] of group
                // 2.
                val name = getData()[key].value[index.toInt()]
                names.append(name)
            }
        }
        selectCallback?.onChange(names.toString(), ids.toString())
    }
}
