package com.selretro.lepai.live.view.gift

import android.content.Context
import android.majiaqi.lib.common.imp.ISimpleCallback
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.OnItemClickListener
import com.selretro.lepai.bean.Label

/**
 * Picks how many of a gift to send at once. The result is a copy of the gift with that number and its gold
 * multiplied by it; the gift in the panel stays as it was.
 */
class BatchGiftView(private val context: Context) {

    fun show(gift: Gift, callback: ISimpleCallback<Gift>) {
        val counts = listOf(10, 66, 99, 188, 520, 1314).map { Label(it.toString(), "${it}个") }
        ActionSheetTools().showBottomSelectView(context, counts, object : OnItemClickListener<Label> {
            override fun onItemResult(data: Label) {
                val num = data.id.toInt()
                callback.result(Gift().also {
                    it.id = gift.id
                    it.name = gift.name
                    it.img = gift.img
                    it.giftPrice = gift.giftPrice
                    it.gold = gift.gold * num
                    it.num = num
                    it.userId = gift.userId
                    it.userName = gift.userName
                    it.userIcon = gift.userIcon
                })
            }
        })
    }
}
