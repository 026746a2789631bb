/*
 * Checks that WXPayEntryActivity turns each WeChat pay response into an EventBean of type 33 whose
 * position carries the error code as text. A subscriber on the default EventBus collects those
 * events while onResp is fed responses directly.
 */
package com.selretro.lepai.wxapi

import com.selretro.lepai.bean.EventBean
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {
    class Waiting {
        val results = mutableListOf<String>()

        @Subscribe
        fun onEvent(bean: EventBean) {
            if (bean.eventType == 33) results.add(bean.position)
        }
    }

    @Test
    fun weChatsPayResultReachesTheWaitingScreensAsEvent33() {
        val waiting = Waiting().also { EventBus.getDefault().register(it) }
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // WeChat is not installed here, so no intent carries its answer: the entry gives the answer WeChat would
        listOf(0, -1, -2).forEach { code -> entry.onResp(PayResp().apply { errCode = code }) }
        EventBus.getDefault().unregister(waiting)

        // Default Subscribe methods run on the posting thread, so all three events arrive in order
        // before this check.
        assertEquals(listOf("0", "-1", "-2"), waiting.results)
    }
}
