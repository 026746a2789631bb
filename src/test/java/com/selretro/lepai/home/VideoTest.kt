/*
 * Tests the short-video player that opens from a shop's video tab: liking, commenting, sharing,
 * going to the shop or the author's page, and following the author. backend comes from
 * appWithBackend for each test instance, and calls(path) on it gives the requests sent to a path,
 * whose parameters the assertions read. player() opens the first of shop 1's two videos and page()
 * finds a page by position; both tests start there. A like made in one player must still show when
 * the same video is opened again from the author's works.
 */
package com.selretro.lepai.home

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.AnchorActivity
import com.selretro.lepai.activity.ShopMainActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.dialog.VideoCommentActivityDialog
import com.selretro.lepai.fragment.ShopVideoFragment
import com.selretro.lepai.idleUntil
import com.selretro.lepai.signedIn
import com.selretro.lepai.video.TikTok2Activity
import com.selretro.lepai.video.Tiktok2Adapter
import com.selretro.lepai.video.VerticalViewPager
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Read after each like and unlike through calls("/api/video/videoLike").last() to check the
     * type parameter sent.
     */
    private val backend = appWithBackend()
    private val app = RuntimeEnvironment.getApplication()

    /** The player, started from the first of the two videos on shop 1's video tab. */
    private fun player(): TikTok2Activity {
        // Shop 1 is chosen by the shop_id extra. The tab lambda looks the fragment up again on
        // every call, because the video tab's view appears only after the shop details load.
        val shopPage = Robolectric.buildActivity(ShopMainActivity::class.java,
            Intent(app, ShopMainActivity::class.java).putExtra("shop_id", "1")).setup().get()
        // the tab comes with the shop's details
        val tab = { shopPage.supportFragmentManager.fragments.firstOrNull { it is ShopVideoFragment }?.view }
        idleUntil { tab()?.findViewById<RecyclerView>(R.id.dataView)?.adapter?.itemCount == 2 }
        val videos = tab()!!.findViewById<RecyclerView>(R.id.dataView)
        // the list alone is laid out: the whole shop page at full height takes too long
        videos.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        videos.layout(0, 0, videos.measuredWidth, videos.measuredHeight)
        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return shopPage.follow(TikTok2Activity::class.java)
    }

    /** The page of the video at this position. */
    private fun TikTok2Activity.page(position: Int): Tiktok2Adapter.ViewHolder {
        val vvp = content().layOut().findViewById<VerticalViewPager>(R.id.vvp)
        // Each child of the pager carries its Tiktok2Adapter.ViewHolder as its tag. The child
        // whose mPosition matches is returned, and first() throws if no created child holds that
        // position.
        return (0 until vvp.childCount).map { vvp.getChildAt(it).tag as Tiktok2Adapter.ViewHolder }.first { it.mPosition == position }
    }

    @Test
    fun aVideoIsLikedCommentedSharedAndLeadsToItsAuthor() {
        signedIn()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val player = player()
        val page = player.page(0)
        // The first video's title is 果园采摘; its like count starts at 3, as the tap below takes it
        // to 4.
        assertEquals("果园采摘", page.mTitle.text.toString())

        // A like raises the count from 3 to 4, and the last videoLike request must carry type 1.
        page.mCollect.performClick()
        idleUntil { page.mCollect.text.toString() == "4" }
        assertEquals("1", backend.calls("/api/video/videoLike").last().str("type"))

        // The comment screen opens with one comment. A sent comment is appended as the second row,
        // and the page's comment counter must read 2.
        page.mNews.performClick()
        val comments = player.follow(VideoCommentActivityDialog::class.java)
        idleUntil { comments.content().rows(R.id.dataView).size == 1 }
        comments.findViewById<EditText>(R.id.etComment).setText("想买一箱")
        comments.findViewById<View>(R.id.btnSend).performClick()
        idleUntil { comments.content().rows(R.id.dataView).size == 2 }
        assertEquals(true, comments.content().rows(R.id.dataView)[1].contains("想买一箱"))
        assertEquals("2", page.mNews.text.toString())

        // Sharing must use the video's title and offer exactly these two targets, in this order.
        page.mShare.performClick()
        assertEquals("果园采摘", ShareAction.last!!.media.title)
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), ShareAction.last!!.displayList)

        // The shop button must start an intent carrying the video's shop_id, which is 1.
        page.mShop.performClick()
        assertEquals("1", player.started().getStringExtra("shop_id"))

        page.mImage.performClick()
        val author = player.follow(AnchorActivity::class.java)
        // The author's page lists two works, each row being the title and the description joined
        // by a space.
        idleUntil { author.findViewById<TextView>(R.id.tvName).text.toString() == "果园老王" }
        assertEquals(listOf("果园采摘 清晨现摘的苹果", "到店指南 门店位置和停车"), author.content().rows(R.id.dataView))
        // the author's works play again with the like kept, and it is taken back there
        author.content().tapRow(R.id.dataView, 0)
        // This is a new player instance. Its page 0 must still read 4, and unliking there must
        // drop the count to 3 and send type 0.
        val again = author.follow(TikTok2Activity::class.java).page(0)
        assertEquals(listOf("果园采摘", "4"), listOf(again.mTitle.text.toString(), again.mCollect.text.toString()))
        again.mCollect.performClick()
        idleUntil { again.mCollect.text.toString() == "3" }
        assertEquals("0", backend.calls("/api/video/videoLike").last().str("type"))
    }

    @Test
    fun aFollowStaysOnTheNextVisitUntilUnfollowed() {
        val user = signedIn()
        val player = player()
        // Each visit taps the avatar on page 0 of the same player, so the second visit is a new
        // author screen that must load the follow state again.
        fun visit(): AnchorActivity {
            player.page(0).mImage.performClick()
            val author = player.follow(AnchorActivity::class.java)
            idleUntil { author.findViewById<TextView>(R.id.tvName).text.toString() == "果园老王" }
            return author
        }

        val first = visit()
        // 关注 is the unfollowed label and 已关注 the followed one. After the follow, tab 1 must list
        // the author's single other work.
        assertEquals("关注", first.findViewById<TextView>(R.id.tvIsAttention).text.toString())
        first.findViewById<View>(R.id.tvIsAttention).performClick()
        idleUntil { first.findViewById<TextView>(R.id.tvIsAttention).text.toString() == "已关注" }
        first.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        assertEquals(listOf("新茶上市 明前绿茶"), first.content().rows(R.id.dataView))

        val second = visit()
        // The follow must survive into the new screen. Unfollowing there must leave this user's
        // follow set on the backend empty.
        assertEquals("已关注", second.findViewById<TextView>(R.id.tvIsAttention).text.toString())
        second.findViewById<View>(R.id.tvIsAttention).performClick()
        idleUntil { second.findViewById<TextView>(R.id.tvIsAttention).text.toString() == "关注" }
        assertEquals(emptySet<String>(), backend.home.follows(user))
    }
}
