/*
 * Checks where the personal tab's agent entry leads once the backend has granted the signed-in
 * user an agency of a given level and area. One level opens the agency tree screen; the other
 * opens the shop list directly. The tree screen loads child areas on each row tap and, for a
 * district, opens that district's shop list. The tests confirm through backend.calls which area id
 * the shop request carried.
 */
package com.selretro.lepai.personal

import com.selretro.lepai.R
import com.selretro.lepai.activity.AgentActivity
import com.selretro.lepai.activity.AgentShopActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.idleUntil
import com.selretro.lepai.signedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AgentTest {
    private val user = signedIn()
    private val backend = appWithBackend()

    /** The personal tab of an agent of this level and area, after a tap on its agent entry. */
    private fun agentEntry(level: String, areaId: String) = run {
        // The grant comes before personalTab builds the main screen, so the tap asks a backend
        // that already knows the agency. The wait covers the backend round trip before the entry
        // starts its screen, and next() then reads that screen.
        backend.personal.grantAgency(user, level, areaId)
        personalTab().also {
            it.tap(R.id.btnAgent)
            idleUntil { shadowOf(it).peekNextStartedActivity() != null }
        }
    }

    @Test
    fun expandsTheAgencyTreeLevelByLevelAndListsTheShopsOfAnArea() {
        val tab = agentEntry("3", "283")
        val agency = tab.next(AgentActivity::class.java)
        assertEquals("市级代理", agency.text(R.id.tvTitle))
        idleUntil { agency.texts().containsAll(listOf("地区：济南市", "地区：青岛市")) }
        agency.row(R.id.dataView, 0).performClick()
        idleUntil { agency.texts().containsAll(listOf("地区：市中区", "地区：历下区", "代理：小王")) }
        // Row 2 of the expanded list opens a shop list titled for that district, and the last shop
        // request must carry area id 2333.
        agency.row(R.id.dataView, 2).performClick()
        val shops = agency.next(AgentShopActivity::class.java)
        assertEquals("历下区商家", shops.text(R.id.tvTitle))
        idleUntil { shops.texts().containsAll(listOf("商家：历下便利店", "地址：济南市历下区泉城路1号")) }
        assertEquals("2333", backend.calls("/api/Agent/getMySonShop").last().str("area_id"))
    }

    @Test
    fun aDistrictAgentGoesToTheShopsOfItsAreaAndAnAreaWithoutShopsSaysSo() {
        val shops = agentEntry("4", "2333").next(AgentShopActivity::class.java)
        assertEquals("商家", shops.text(R.id.tvTitle))
        idleUntil { backend.calls("/api/Agent/getMySonShop").any { it.str("user_token") == user.token } }
        assertEquals("2333", backend.calls("/api/Agent/getMySonShop").last().str("area_id"))

        // A second agentEntry call re-grants the same user at the other level and builds a fresh
        // main screen, so the district screen above plays no part in this half.
        val agency = agentEntry("3", "283").next(AgentActivity::class.java)
        idleUntil { agency.texts().contains("地区：济南市") }
        agency.row(R.id.dataView, 0).performClick()
        idleUntil { agency.texts().contains("地区：市中区") }
        agency.row(R.id.dataView, 1).performClick()
        // A district without shops only shows a toast and starts no screen; the null next activity
        // checks the second part.
        assertEquals("暂无商家信息", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(agency).nextStartedActivity)
    }
}
