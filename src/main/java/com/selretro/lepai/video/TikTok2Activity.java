/*
 * Shows a vertical, swipeable feed of shop videos passed in through the launching Intent, with one
 * shared VideoView that is moved into whichever page is selected and played there. initView wires
 * the pager and adapter, fills the list from the extras, then posts startPlay so the pager's
 * children exist before they are scanned. The adapter's callbacks handle liking, sharing,
 * comments, the anchor page, the shop page and closing. A PreloadManager caches nearby videos, and
 * it is paused while the pager scrolls and resumed when it stops. EventBus ties this screen to the
 * comment dialog: a 90012 event raises the comment count on the TextView saved from the last
 * comment tap, and each successful like posts a 90011 event.
 */
package com.selretro.lepai.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.selretro.lepai.R;
import com.selretro.lepai.activity.AnchorActivity;
import com.selretro.lepai.activity.ShopMainActivity;
import com.selretro.lepai.bean.CommonEntity;
import com.selretro.lepai.bean.EventBean;
import com.selretro.lepai.bean.ShopVideo;
import com.selretro.lepai.dialog.VideoCommentActivityDialog;
import com.selretro.lepai.imp.BaseCallback;
import com.selretro.lepai.model.PersonalModel;
import com.selretro.lepai.utils.Utils1;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * mVideoView is not declared in this class; it comes from BaseActivity and is assigned in
 * initVideoView.
 */
public class TikTok2Activity extends BaseActivity<VideoView> {

    private static final String KEY_INDEX = "index";
    private static final String KEY_LIST = "list";

    /**
     * The list is read back by addData and the index by initView, which selects and plays that
     * page.
     */
    public static void start(Context context, int index, ArrayList<ShopVideo> list) {
        Intent i = new Intent(context, TikTok2Activity.class);
        i.putExtra(KEY_INDEX, index);
        i.putParcelableArrayListExtra(KEY_LIST, list);
        context.startActivity(i);
    }

    private final PersonalModel mPersonalModel = new PersonalModel();
    private final List<ShopVideo> mVideoList = new ArrayList<>();
    private TikTokController mController;
    private VerticalViewPager mViewPager;
    private Tiktok2Adapter mTiktok2Adapter;
    /**
     * Position of the page that is playing now. It starts at 0, so onPageSelected(0) returns early
     * and the first video is started only by the posted startPlay call in initView.
     */
    private int mCurPos;
    /**
     * The comment counter of the last page whose comment button was tapped; onEvent writes the new
     * count here.
     */
    private TextView tvComment;
    /**
     * Assigned in initView after the pager listener is installed; the listener reads it only once
     * scrolling begins.
     */
    private PreloadManager mPreloadManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tiktok2;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    private Drawable drawableLikeOff;
    private Drawable drawableLikeOn;

    @Override
    protected void initView() {
        //注册EventBus
        EventBus.getDefault().register(this);
        setStatusBarTransparent();
        super.initView();
        initViewPager();
        initVideoView();
        mPreloadManager = PreloadManager.getInstance(this);

        // Must run after initViewPager, because it notifies the adapter created there.
        addData(null);
        final int index = getIntent().getIntExtra(KEY_INDEX, 0);
        mViewPager.setCurrentItem(index);
        // Posted so the pager has laid out its child views first; startPlay finds the page by
        // scanning those children.
        mViewPager.post(() -> startPlay(index));
    }

    private void initVideoView() {
        drawableLikeOff = getResources().getDrawable(R.drawable.v_zan);
        drawableLikeOn = getResources().getDrawable(R.drawable.v_yizan);

        mVideoView = new VideoView<>(this);
        // Looping keeps the current video repeating until the user swipes to another page.
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
    }

    private void initViewPager() {
        mViewPager = (VerticalViewPager) findViewById(R.id.vvp);
        // Keeps up to four pages on each side attached, so neighbours stay among the children that
        // startPlay scans.
        mViewPager.setOffscreenPageLimit(4);
        mTiktok2Adapter = new Tiktok2Adapter(mVideoList);
        mTiktok2Adapter.setOnclickItem(new Tiktok2Adapter.AdapterEvent() {
            @Override
            public void onIsLike(TextView tvFabulous, int position, int is_like, int videoID) {
                // is_like of 1 means the video is already liked, so the request sends "0" to
                // unlike; any other value sends "1" to like.
                if (is_like == 1) {
                    getVideoLike("0", videoID, position, tvFabulous);
                } else {
                    getVideoLike("1", videoID, position, tvFabulous);
                }
            }

            @Override
            public void onShare(View tvFabulous, int position) {
                ShopVideo shopVideo = mVideoList.get(position);
                // From API 23 on, all four runtime permissions must already be granted to share.
                // Otherwise they are requested with request code 1, and that tap shares nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int READ_EXTERNAL_STORAGE_PERMISSION = ActivityCompat.checkSelfPermission(TikTok2Activity.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                    int READ_PHONE_STORAGE_LOCATION_PERMISSION = ActivityCompat.checkSelfPermission(TikTok2Activity.this, "android.permission.ACCESS_FINE_LOCATION");
                    int RECORD_READ_PHONE_STORAGE_PERMISSION = ActivityCompat.checkSelfPermission(TikTok2Activity.this, "android.permission.READ_PHONE_STATE");
                    int LOCATION_EXTERNAL_STORAGE_PERMISSION = ActivityCompat.checkSelfPermission(TikTok2Activity.this, "android.permission.READ_EXTERNAL_STORAGE");
                    if (READ_EXTERNAL_STORAGE_PERMISSION == PackageManager.PERMISSION_GRANTED
                            && READ_PHONE_STORAGE_LOCATION_PERMISSION == PackageManager.PERMISSION_GRANTED
                            && RECORD_READ_PHONE_STORAGE_PERMISSION == PackageManager.PERMISSION_GRANTED
                            && LOCATION_EXTERNAL_STORAGE_PERMISSION == PackageManager.PERMISSION_GRANTED) {
                        shareVideo(shopVideo.getVideo_address(),shopVideo.getTitle(),shopVideo.getContent(),shopVideo.getHeadimgurl());
                    } else {
                        String[] PERMISSIONS_STORAGE = {
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.READ_PHONE_STATE",
                                "android.permission.READ_EXTERNAL_STORAGE"
                        };
                        ActivityCompat.requestPermissions(TikTok2Activity.this, PERMISSIONS_STORAGE, 1);
                    }
                } else {
                    shareVideo(shopVideo.getVideo_address(),shopVideo.getTitle(),shopVideo.getContent(),shopVideo.getHeadimgurl());
                }
            }

            //点击评论
            @Override
            public void onComment(TextView tvComment, int position, int videoID) {
                // Saved so that onEvent can update this counter after a comment is posted in the
                // dialog.
                TikTok2Activity.this.tvComment = tvComment;
                // The position travels to the dialog and comes back in the 90012 EventBean, where
                // onEvent uses it to find the list entry.
                startActivity(new Intent(TikTok2Activity.this, VideoCommentActivityDialog.class).putExtra("id", videoID).putExtra("position", position));

            }

            //进入主播页
            @Override
            public void onAttention(View tvFabulous, int position, int userID) {
                startActivity(new Intent(mContext, AnchorActivity.class).putExtra("userID", userID + ""));
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

            }

            //进入商铺
            @Override
            public void onShop(View tvFabulous, int position, String shopID) {
                startActivity(new Intent(mContext, ShopMainActivity.class).putExtra("shop_id", shopID));
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
            }

            //返回
            @Override
            public void onReturn(View tvFabulous, int position) {
                finish();
            }
        });
        mViewPager.setAdapter(mTiktok2Adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Page that was current when the last drag began; set in onPageScrollStateChanged.
            private int mCurItem;
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position == mCurItem) {
                    return;
                }
                // For example, if dragging starts on page 3 and the pager reports page 2, the user
                // is scrolling back, so mIsReverseScroll becomes true.
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Reselecting the playing page would restart its video, so it is skipped.
                if (position == mCurPos) {
                    return;
                }
                startPlay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The start page is recorded only when a drag begins. Settling and idle states
                // keep the value that onPageScrolled compares against.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                // Preloading around mCurPos runs only while the pager is idle and pauses during
                // drags and settles, in the direction of the last scroll.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    /**
     * 滑动到新的位置，开始播放该位置的视频
     *
     * @param position item位置
     */
    private void startPlay(int position) {
        // Only attached children are searched; if no child's ViewHolder has this position, nothing
        // plays and mCurPos keeps its old value. The cast assumes each child's tag is a
        // Tiktok2Adapter.ViewHolder.
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition != position) continue;
            //释放之前的
            mVideoView.release();
            Utils1.removeViewFormParent(mVideoView);

            ShopVideo shopVideo = mVideoList.get(position);

            //边播边存
            String playUrl = mPreloadManager.getPlayUrl(shopVideo.getVideo_address());
            L.i("startPlay: position: " + position + "  url: " + playUrl);
            mVideoView.setUrl(playUrl);
            //每次播放视频时，都要将controller添加到VideoView中。
            mController.addControlComponent(viewHolder.mTikTokView, true);
            // Index 0 places the video beneath the page's other views in the container.
            viewHolder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.start();
            mCurPos = position;
            break;
        }
    }

    //添加数据
    public void addData(View view) {
        // Appends to the list, so each call adds the Intent's videos again. The View parameter is
        // not read, and initView passes null.
        mVideoList.addAll(getIntent().getParcelableArrayListExtra(KEY_LIST));
        mTiktok2Adapter.notifyDataSetChanged();
    }

    //评论数加一
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEvent(EventBean eventBean) {
        // Only 90012 events are handled here. The position is sent as a String, and
        // Integer.parseInt throws if it is not numeric.
        if (eventBean.getEventType() == 90012) {
            int position = Integer.parseInt(eventBean.getPosition());

            ShopVideo shopVideo = mVideoList.get(position);
            // Raises the stored count and shows it on the TextView saved in onComment.
            shopVideo.setComment_count(shopVideo.getComment_count() + 1);
            mVideoList.set(position, shopVideo);
            tvComment.setText(shopVideo.getComment_count() + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //一定要移除所有的预加载任务
        mPreloadManager.removeAllPreloadTask();
        //清除所有缓存
        ProxyVideoCacheManager.clearAllCache(this);
    }

    /**
     * type "1" likes and "0" unlikes videoID. On success, the list entry at position and the given
     * TextView are updated together: like_count 5 with type "1" becomes 6 with the filled icon,
     * and type "0" becomes 4 with the outline icon.
     */
    public void getVideoLike(final String type, int typeId, final int position, final TextView tvFabulous) {
        mPersonalModel.getVideoLike(type, typeId, new BaseCallback<CommonEntity>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(CommonEntity date) {
                if (type.equals("1")) {
                    ShopVideo shopVideo = mVideoList.get(position);
                    shopVideo.set_like(1);
                    shopVideo.setLike_count(shopVideo.getLike_count() + 1);
                    mVideoList.set(position, shopVideo);
                    tvFabulous.setCompoundDrawablesWithIntrinsicBounds(null, drawableLikeOn, null, null);
                    tvFabulous.setCompoundDrawablePadding(4);
                    tvFabulous.setText(Integer.toString(shopVideo.getLike_count()));
                } else {
                    ShopVideo shopVideo = mVideoList.get(position);
                    shopVideo.set_like(0);
                    shopVideo.setLike_count(shopVideo.getLike_count() - 1);
                    tvFabulous.setCompoundDrawablesWithIntrinsicBounds(null, drawableLikeOff, null, null);
                    tvFabulous.setCompoundDrawablePadding(4);
                    tvFabulous.setText(Integer.toString(shopVideo.getLike_count()));
                }
                // Posted after either branch with an empty position, so subscribers learn that a
                // like state changed.
                EventBus.getDefault().post(new EventBean(90011, ""));

            }

            @Override
            public void onError(@NotNull String message) {
                // On failure, only the server message is shown; the entry and the TextView stay
                // unchanged.
                Toast.makeText(TikTok2Activity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a UMVideo from the URL, title, description and thumbnail image, and opens a share
     * panel listing only WeChat and WeChat Moments.
     */
    private void shareVideo(final String Videourl,final String VideoTitleStr, final String VideoDescStr,final  String VideoPictureStr) {

        UMImage VideoPictureImgUM = new UMImage(this, VideoPictureStr);
        UMVideo UMVideo = new UMVideo(Videourl);
        UMVideo.setTitle(VideoTitleStr);  //视频的标题
        UMVideo.setThumb(VideoPictureImgUM);  //视频的缩略图
        UMVideo.setDescription(VideoDescStr); //视频的描述

        new ShareAction(TikTok2Activity.this)
                .withMedia(UMVideo)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .open();
    }

}
