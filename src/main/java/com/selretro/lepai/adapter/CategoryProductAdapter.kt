/*
 * Lists category labels and highlights one selected row through a single index, drawing it in the
 * theme colour with its underline shown. The selection can be set by position, by label id or
 * together with new data, and each path refreshes the list.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.Label

class CategoryProductAdapter(context: Context, resources: MutableList<Label>, layout: Int) :
  MJBaseAdapter<Label>(context, resources, layout) {

  /**
   * Index of the highlighted row, starting at the first row.
   */
  private var isSelect = 0

  override fun convert(mContext: Context, holder: MJBaseViewHolder, t: Label, position: Int) {
    holder.setText(R.id.categoryName, t.title)
      .setTextColor(
        R.id.categoryName,
        ContextCompat.getColor(
          mContext,
          if (position == isSelect) R.color.colorThemeLight else R.color.color_3
        )
      )
      .setVisible(R.id.line, position == isSelect)
  }

  fun checkCategoryWithRefresh(position: Int): Label {
    isSelect = position
    notifyDataSetChanged()
    return getItem(position)
  }

  /**
   * Searches by id in a linear pass; the first match becomes selected. With no match it returns
   * null and keeps the current highlight.
   */
  fun findHomeClassifyPosition(id: String): Label? {
    var item: Label? = null
    for (index in 0 until resource.size) {
      if (TextUtils.equals(resource[index].id, id)) {
        item = resource[index]
        isSelect = index
        notifyDataSetChanged()
        break
      }
    }
    return item
  }

  fun updateData(data: MutableList<Label>, position: Int): Label {
    // The index is set before the data is replaced, so the refresh draws the new highlight.
    isSelect = position
    super.updateData(data)
    return getItem(position)
  }
}
