/*
 * Checks the home tab, categories, product search and nearby shops from a signed-in main screen at
 * a fixed location, against a test backend. Each test builds the screen with mainScreen, taps
 * entries, and follows started intents with follow or started. The texts shown in list rows are
 * read through the laid-out RecyclerViews. Results are checked against what the screens show, the
 * intents they start and the parameters recorded by the backend.
 */
package com.selretro.lepai.home

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.BaseWebActivity
import com.selretro.lepai.activity.ContactActivity
import com.selretro.lepai.activity.CustomAmapRouteActivity
import com.selretro.lepai.activity.IntegralMallActivity
import com.selretro.lepai.activity.LHMainProductActivity
import com.selretro.lepai.activity.LPProductActivity
import com.selretro.lepai.activity.LPZProductActivity
import com.selretro.lepai.activity.MainNearByShopActivity
import com.selretro.lepai.activity.ProductDetailsActivity
import com.selretro.lepai.activity.SearchActivity
import com.selretro.lepai.activity.SearchStoreActivity
import com.selretro.lepai.activity.ShopMainActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.LocationResult
import com.selretro.lepai.fragment.HomeFragment
import com.selretro.lepai.fragment.SortFragment
import com.selretro.lepai.idleUntil
import com.selretro.lepai.pin.PinHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit builds a fresh instance for each test, so every test gets its own backend and the
     * calls it records.
     */
    private val backend = appWithBackend()

    @Test
    fun homeShowsItsSectionsAndEachEntryOpensItsScreen() {
        val main = mainScreen()
        val home = main.tab(HomeFragment::class.java)
        // Waits for both nearby shops, since the list may be empty right after setup.
        idleUntil { home.rows(R.id.nearByDataView).size == 2 }

        assertTrue(home.rows(R.id.nearByDataView)[0].contains("示例果蔬店"))
        // The latitude sent is the one mainScreen puts in the lepai.location property.
        assertEquals("36.65", backend.calls("/api/Business/getBusinessList").last().str("latitude"))
        assertTrue(home.rows(R.id.lpDataView).isNotEmpty())
        assertTrue(home.rows(R.id.lpzDataView)[0].contains("东北大米 5kg"))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvNews).visibility)

        // Maps each home entry view to the screen it must start.
        val entries = mapOf(R.id.tvGroupZone to PinHomeActivity::class.java, R.id.tvGoldExchange to IntegralMallActivity::class.java,
            R.id.btnLP to LPProductActivity::class.java, R.id.btnLH to LHMainProductActivity::class.java,
            R.id.btnLPZ to LPZProductActivity::class.java, R.id.tvNearbyStores to MainNearByShopActivity::class.java,
            R.id.ivNews to ContactActivity::class.java, R.id.searchKey to SearchActivity::class.java)
        // started() consumes one intent per click, so each click is checked against its own start.
        for ((entry, screen) in entries) {
            home.findViewById<View>(entry).performClick()
            assertEquals(screen.name, main.started().component!!.className)
        }

        ((home.findViewById<ViewGroup>(R.id.bannerCount).getChildAt(0) as ViewPager).getChildAt(0)).performClick()
        assertEquals("1", main.started().getStringExtra("shop_id"))
        home.tapRow(R.id.nearByDataView, 1)
        assertEquals("2", main.started().getStringExtra("shop_id"))

        home.findViewById<View>(R.id.tvPayQRcode).performClick()
        // This start can come later, so the test waits by peeking, which leaves the intent in the
        // queue, and then consumes it with started().
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val web = main.started()
        assertEquals(BaseWebActivity::class.java.name, web.component!!.className)
        assertEquals("http://oil.example/tuanyou", web.getStringExtra("url"))
    }

    @Test
    fun categoriesShowTheirProductsAndAProductOpens() {
        val main = mainScreen()
        // The second button of the bottom bar shows the categories tab.
        main.findViewById<ViewGroup>(R.id.mainBottom).getChildAt(1).performClick()
        val sort = main.tab(SortFragment::class.java)
        idleUntil { sort.rows(R.id.dataView).size == 2 }
        assertEquals(listOf("水果生鲜", "茶饮冲调"), sort.rows(R.id.categoryView))
        assertEquals(listOf("红富士苹果", "砂糖橘"), sort.rows(R.id.dataView))
        // The first category's id, 21, is the one requested before any tap.
        assertEquals("21", backend.calls("/api/Autotrophy/getGoodsList").last().str("cate_id"))

        // Tapping the second category requests id 22 and replaces the products with its single
        // item.
        sort.tapRow(R.id.categoryView, 1)
        idleUntil { sort.rows(R.id.dataView) == listOf("明前龙井") }
        assertEquals("22", backend.calls("/api/Autotrophy/getGoodsList").last().str("cate_id"))

        sort.tapRow(R.id.dataView, 0)
        val product = main.started()
        assertEquals(ProductDetailsActivity::class.java.name, product.component!!.className)
        assertEquals("201", product.getStringExtra("goodId"))
    }

    @Test
    fun searchRefusesAnEmptyKeywordAndOpensAFoundProduct() {
        val main = mainScreen()
        main.tab(HomeFragment::class.java).findViewById<View>(R.id.searchKey).performClick()
        val search = main.follow(SearchActivity::class.java)

        // The request count before the empty search must match the count after it, showing no
        // request was sent.
        val searches = backend.calls("/api/product/searchGoods").size
        search.findViewById<View>(R.id.tvSearch).performClick()
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        assertEquals(searches, backend.calls("/api/product/searchGoods").size)

        search.findViewById<EditText>(R.id.etSearch).setText("苹果")
        search.findViewById<View>(R.id.tvSearch).performClick()
        idleUntil { search.content().rows(R.id.dataView).isNotEmpty() }
        // The search sends type 2 along with the keyword.
        assertEquals("2", backend.calls("/api/product/searchGoods").last().str("type"))
        assertTrue(search.content().rows(R.id.dataView).single().contains("红富士苹果"))

        search.content().tapRow(R.id.dataView, 0)
        assertEquals("101", search.started().getStringExtra("goodId"))
    }

    @Test
    fun aSearchThatFindsNothingSaysSoAndKeepsTheLastResults() {
        val main = mainScreen()
        main.tab(HomeFragment::class.java).findViewById<View>(R.id.searchKey).performClick()
        val search = main.follow(SearchActivity::class.java)
        search.findViewById<EditText>(R.id.etSearch).setText("龙井")
        search.findViewById<View>(R.id.tvSearch).performClick()
        idleUntil { search.content().rows(R.id.dataView).isNotEmpty() }

        // The second keyword finds nothing: a toast reports it and the first search's single row
        // stays.
        search.findViewById<EditText>(R.id.etSearch).setText("西瓜")
        search.findViewById<View>(R.id.tvSearch).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "未搜索到相关商品" }
        assertTrue(search.content().rows(R.id.dataView).single().contains("明前龙井"))
    }

    @Test
    fun nearbyShopsByCategoryLeadToARouteToTheShop() {
        val main = mainScreen()
        main.tab(HomeFragment::class.java).findViewById<View>(R.id.tvNearbyStores).performClick()
        val nearby = main.follow(MainNearByShopActivity::class.java)
        idleUntil { nearby.content().rows(R.id.shopDataView).size == 1 }
        assertTrue(nearby.content().rows(R.id.shopDataView)[0].contains("示例果蔬店"))

        // Selecting the second tab replaces the list with the tea shop.
        nearby.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        idleUntil { nearby.content().rows(R.id.shopDataView).getOrNull(0)?.contains("示例茶叶店") == true }

        // tvGo inside the first row opens the route screen with the shop's address as its end.
        nearby.content().tapRow(R.id.shopDataView, 0, R.id.tvGo)
        val route = nearby.follow(CustomAmapRouteActivity::class.java)
        assertEquals("山东省济南市历下区泉城路2号", route.findViewById<TextView>(R.id.tvEnd).text.toString())
    }

    @Test
    fun aShopFoundByNameIsRoutedToOnlyFromAKnownLocation() {
        val main = mainScreen()
        main.tab(HomeFragment::class.java).findViewById<View>(R.id.tvNearbyStores).performClick()
        val nearby = main.follow(MainNearByShopActivity::class.java)
        nearby.findViewById<View>(R.id.etSearch).performClick()
        val search = nearby.follow(SearchStoreActivity::class.java)
        search.findViewById<EditText>(R.id.etSearch).setText("茶叶")
        search.findViewById<View>(R.id.tvSearch).performClick()
        idleUntil { search.content().rows(R.id.dataView).isNotEmpty() }
        assertTrue(search.content().rows(R.id.dataView).single().contains("示例茶叶店"))

        // Config.currentPoint is shared state. The test saves it and swaps in an empty
        // LocationResult, so the route button shows the toast and starts nothing.
        val located = Config.currentPoint
        Config.currentPoint = LocationResult()
        search.content().tapRow(R.id.dataView, 0, R.id.rightBtn)
        assertEquals("未获取到当前位置", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(search).nextStartedActivity)

        // With the location restored, the same tap opens the route screen.
        Config.currentPoint = located
        search.content().tapRow(R.id.dataView, 0, R.id.rightBtn)
        assertEquals(CustomAmapRouteActivity::class.java.name, search.started().component!!.className)
    }
}
