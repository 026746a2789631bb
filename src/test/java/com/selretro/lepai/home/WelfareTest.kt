/*
 * Walks the welfare tab, reached through the third button of the main screen's bottom bar. The
 * path goes from a category's products to a product group's sub-categories and then to one
 * product's details. Tapping a category reloads the product list, so the test goes to category 1
 * and back to 0 and checks each reload by its rows before opening the first product. The details
 * page must show the sale price and the face value with two decimals.
 */
package com.selretro.lepai.home

import android.view.ViewGroup
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.fuli.FLProductPage
import com.selretro.lepai.fuli.FuLiMainFragment
import com.selretro.lepai.fuli.ThirdPage
import com.selretro.lepai.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelfareTest {

    @Test
    fun welfareCategoriesLeadToAProductsDetails() {
        val main = mainScreen()
        // Child index 2 of the bottom bar is the welfare tab.
        main.findViewById<ViewGroup>(R.id.mainBottom).getChildAt(2).performClick()
        val welfare = main.tab(FuLiMainFragment::class.java)
        idleUntil { welfare.rows(R.id.dataView).size == 2 }
        assertEquals(listOf("话费充值", "视频会员"), welfare.rows(R.id.categoryView))
        assertEquals(listOf("移动话费", "联通话费"), welfare.rows(R.id.dataView))
        // Category 1 must replace the two phone-credit products with its single product; category
        // 0 must bring the two back.
        welfare.tapRow(R.id.categoryView, 1)
        idleUntil { welfare.rows(R.id.dataView) == listOf("影视月卡") }
        welfare.tapRow(R.id.categoryView, 0)
        idleUntil { welfare.rows(R.id.dataView).size == 2 }

        welfare.tapRow(R.id.dataView, 0)
        // The product group page must carry the tapped product's name as its title and show two
        // sub-categories.
        val third = main.follow(ThirdPage::class.java)
        assertEquals("移动话费", third.findViewById<TextView>(R.id.tvTitle).text.toString())
        idleUntil { third.content().rows(R.id.dataView).size == 2 }
        assertEquals(listOf("全国通用", "省内专用"), third.content().rows(R.id.categoryView))
        // Sub-category 1 must narrow the list to its one product, which is then opened.
        third.content().tapRow(R.id.categoryView, 1)
        idleUntil { third.content().rows(R.id.dataView) == listOf("省内话费 30元") }

        third.content().tapRow(R.id.dataView, 0)
        val product = third.follow(FLProductPage::class.java)
        idleUntil { product.findViewById<TextView>(R.id.tvName).text.toString() == "省内话费 30元" }
        // Price labels are prefixed and formatted to two decimals, for example a 30 face value
        // reads 面值：30.00.
        assertEquals("售价：29.70", product.findViewById<TextView>(R.id.purchase_price).text.toString())
        assertEquals("面值：30.00", product.findViewById<TextView>(R.id.face_value).text.toString())
    }
}
