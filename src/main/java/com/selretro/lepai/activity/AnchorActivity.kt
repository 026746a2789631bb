/*
 * Shows another user's profile: it fetches the homepage record for the user id passed in the
 * intent and fills in the header, counters, follow button, address and call actions from it. It
 * then builds two tabs, and choosing a tab swaps the grid adapter's list between that user's works
 * and liked videos. The homepage response drives tab selection, so bindEvent must already have
 * created the lateinit mVideosAdapter by then. Follow state is kept in isFocused, which the follow
 * button reads on each click and getUserBeFocused updates after each successful call.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.VideosAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.AnchorEntity
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.LocationResult
import com.selretro.lepai.bean.ShopVideo
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.GDMapHelper
import com.selretro.lepai.video.TikTok2Activity
import com.pigrun.send.util.UIUtils
import android.majiaqi.lib.common.imp.ISimpleCallback
import kotlinx.android.synthetic.main.activity_anchor.*

class AnchorActivity : BaseAppActivity() {

    private val mPersonalModel = PersonalModel()

    // 1 means followed and any other value is treated as not followed; it is read at click time,
    // so it must stay in step with the label.
    var isFocused = 0
    private lateinit var mVideosAdapter: VideosAdapter

    val gdMapHelper: GDMapHelper by lazy {
        GDMapHelper()
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_anchor
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            finish()
        }

        val list = arrayListOf<ShopVideo>()

        // The adapter starts empty and gets content only when a tab is selected.
        mVideosAdapter =
            VideosAdapter(mContext, list, R.layout.adapter_videos_p)

        mVideosAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Copies whichever list is showing (works or likes) into a new list for the
                // player, and position indexes into that copy.
                val list = arrayListOf<ShopVideo>()
                list.addAll(mVideosAdapter.resource)
                TikTok2Activity.start(
                    mContext,
                    position,
                    list
                )
            }
        })
        dataView.layoutManager = GridLayoutManager(mContext, 3)
        dataView.adapter = mVideosAdapter
        // With nested scrolling off, the grid takes no part in nested scrolling with its parent.
        dataView.isNestedScrollingEnabled = false
        val animator = dataView.itemAnimator
        // A zero change duration removes the change animation when the items are updated.
        animator?.changeDuration = 0
    }

    override fun initData() {
        val userID = intent.getStringExtra("userID")
        // A missing extra becomes an empty string, which is still sent with the request.
        getMyHomepage(userID ?: "")
    }

    fun mTabLayouts(
        worksNum: String,
        likeNum: String,
        worksVideo: List<ShopVideo>,
        likeVideo: List<ShopVideo>
    ) {
        // Labels carry the counts, so a worksNum of "12" gives "作品12".
        val list = arrayListOf<String>()
        list.add("作品$worksNum")
        list.add("喜欢$likeNum")

        // The listener is registered before the tabs are added, so the selection made while adding
        // or selecting tab 0 already loads the works list.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab?) {
                val tabPosition = p0?.position
                // A null tab, or any position other than 0 or 1, matches no branch and leaves the
                // grid unchanged.
                when (tabPosition) {
                    0 -> {
                        mVideosAdapter.updateData(worksVideo as MutableList)
                    }

                    1 -> {
                        mVideosAdapter.updateData(likeVideo as MutableList)
                    }
                }
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

        })

        list.forEach {
            mTabLayout.addTab(mTabLayout.newTab().setText(it))
        }
        // Selects the works tab explicitly so the works list is shown first.
        mTabLayout.getTabAt(0)?.select()
    }

    fun getMyHomepage(userId: String) {
        showLoadingProgress("")
        mPersonalModel.getMyHomepage(
            userId,
            object : BaseCallback<AnchorEntity> {
                override fun onSuccess(result: AnchorEntity) {
                    cancelLoadingProgress()

                    Glide.with(mContext)
                        .load(result.data?.headimgurl.toString())
                        .apply(
                            RequestOptions().circleCrop().error(R.drawable.my_head_img)
                                .dontAnimate()
                        )
                        .into(ivImage)

                    // Missing data or a missing flag counts as 0, meaning not followed.
                    isFocused = result.data?.is_focused ?: 0

                    if (isFocused == 1) {
                        tvIsAttention.text = "已关注"
                    } else {
                        tvIsAttention.text = "关注"
                    }

                    // The handler reads isFocused when it is clicked, not when it is created, so
                    // after a successful follow the next click sends type 2 (unfollow).
                    tvIsAttention.setOnClickListener {
                        if (isFocused == 1) {
                            getUserBeFocused(userId, 2)
                        } else {
                            getUserBeFocused(userId, 1)
                        }
                    }

                    tvName.text = result.data?.nickname.toString()
                    // If uniq_id is null, the template prints the text "null".
                    tvZBH.text = "星河号：${result.data?.uniq_id}"

                    // Calling toString on a null count shows the literal text "null".
                    tvAttention.text = result.data?.attention_num.toString()
                    tvPraise.text = result.data?.won_praise_num.toString()
                    tvFenSi.text = result.data?.be_attention_num.toString()

                    // Missing counts default to "0" and missing video lists default to empty, so
                    // both tabs always get built.
                    val worksNum = result.data?.works_num ?: "0"
                    val likeNum = result.data?.like_num ?: "0"
                    val worksVideo = result.data?.this_video ?: arrayListOf()
                    val likeVideo = result.data?.like_video_list ?: arrayListOf()
                    mTabLayouts(worksNum, likeNum, worksVideo, likeVideo)

                    tvAddress.text = result.data?.address ?: "未设置地址信息"

                    tvAddress.setOnClickListener {
                        // Navigation needs a non-empty address and a lat and lng above zero, so a
                        // missing or 0.0 lat shows the toast instead.
                        if (TextUtils.isEmpty(result.data?.address) || (result.data?.lat
                                ?: 0.0) <= 0 || (result.data?.lng ?: 0.0) <= 0
                        ) {
                            EasyToast.DEFAULT.show("商家地址信息缺失，无法导航")
                        } else {
                            // The helper is created on first use. Once it reports a location,
                            // navigation runs from Config.currentPoint to the profile's
                            // coordinates, and the reported data is not read here. The !!
                            // operators depend on the check above having found non-null data.
                            gdMapHelper.start(object : ISimpleCallback<LocationResult> {
                                override fun result(data: LocationResult) {
                                    UIUtils.nav(
                                        Config.currentPoint,
                                        result.data!!.lat,
                                        result.data!!.lng,
                                        result.data!!.address ?: ""
                                    )
                                }
                            })
                        }
                    }

                    btnCall.setOnClickListener {
                        if (TextUtils.isEmpty(result.data?.tel)) {
                            EasyToast.DEFAULT.show("商家未留下联系方式")
                        } else {
                            // Starting the dial intent can throw, for example when no app handles
                            // it, and the catch turns that into a toast.
                            try {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:${result.data?.tel ?: ""}")
                                    )
                                )
                            } catch (e: Exception) {
                                EasyToast.DEFAULT.show("拨号功能：${e.message}")
                            }
                        }
                    }

                    // The shop block is visible only when is_shop is exactly 1.
                    shopInfoView.visibility = if (result.data?.is_shop == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                // On failure the spinner is hidden, the server's message is shown, and the page
                // stays empty.
                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    // type 1 follows the user, type 2 unfollows
    fun getUserBeFocused(beFocusedId: String, type: Int) {
        // The label and isFocused change only after the server reports success, so on error the
        // previous follow state stays as it was.
        showLoadingProgress("")
        mPersonalModel.getUserBeFocused(
            beFocusedId,
            type,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    // Any type other than 1 or 2 still hides the spinner but changes nothing.
                    when (type) {
                        1 -> {
                            tvIsAttention.text = "已关注"
                            isFocused = 1
                        }
                        2 -> {
                            tvIsAttention.text = "关注"
                            isFocused = 0
                        }
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })

    }
}
