/*
 * Binds a list of ShopVideo items to ViewPager pages, one item view per video, and forwards taps
 * on the like, back, comment, share, avatar and shop controls to a single AdapterEvent listener.
 * Views removed in destroyItem go into a pool, and instantiateItem takes from that pool before
 * inflating, so a reused view brings along its ViewHolder in its tag. Each page adds its video
 * address to PreloadManager when it is created and removes it when destroyed, so preloading
 * follows the pages the pager currently holds.
 */
package com.selretro.lepai.video;

import android.content.Context;
import android.majiaqi.lib.imageloader.ILFactory;
import android.majiaqi.lib.imageloader.ILoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selretro.lepai.R;
import com.selretro.lepai.bean.ShopVideo;
import com.pigrun.send.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟Tiktok
 */
public class Tiktok2Adapter extends PagerAdapter {

    /**
     * Must be set through setOnclickItem before any control is tapped, because every click handler
     * calls it directly.
     */
    private AdapterEvent listener;

    /**
     * Kept by reference from the constructor; a null list counts as zero pages.
     */
    private List<ShopVideo> mVideoBeans;
    /**
     * Detached item views waiting for reuse, each tagged with its ViewHolder.
     */
    private final List<View> mViewPool = new ArrayList<>();

    public interface AdapterEvent {
        /**
         * 点赞事件
         */
        void onIsLike(TextView v, int position, int is_like, int id);

        /**
         * 返回事件
         */
        void onReturn(View v, int position);

        /**
         * 评论事件
         */
        void onComment(TextView v, int position, int id);

        /**
         * 分享事件
         */
        void onShare(View v, int position);

        /**
         * 关注事件
         */
        void onAttention(View v, int position, int userId);

        /**
         * 相关店铺事件
         */
        void onShop(View v, int position, String shop_id);
    }


    public Tiktok2Adapter(List<ShopVideo> videoBeans) {
        this.mVideoBeans = videoBeans;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        Context context = container.getContext();
        View itemView = null;

        // Takes the first pooled view, if there is one, so paging back and forth rebinds existing
        // views instead of inflating new ones.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }

        Tiktok2Adapter.ViewHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false);
            holder = new Tiktok2Adapter.ViewHolder(itemView);
        } else {
            // Pooled views were all built by this adapter, so the tag is the ViewHolder that the
            // ViewHolder constructor stored.
            holder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
        }

        final ShopVideo video = mVideoBeans.get(position);

        // Queues the video for preloading, keyed by its page position; destroyItem later removes
        // the same address.
        PreloadManager.getInstance(context)
                .addPreloadTask(video.getVideo_address(), position);

        // Null cover and avatar URLs become empty strings before they reach the loader, which also
        // gets black or the default head image as its options.
        String surface_plot = video.getSurface_plot() == null ? "" : video.getSurface_plot();
        ILFactory.INSTANCE
                .getLoader()
                .loadNet(holder.mThumb, surface_plot, new ILoader
                        .Options(R.color.black, R.color.black));

        String headimgurl = video.getHeadimgurl() == null ? "" : video.getHeadimgurl();
        ILFactory.INSTANCE
                .getLoader()
                .loadCircle(headimgurl, holder.mImage, new ILoader
                        .Options(R.drawable.my_head_img, R.drawable.my_head_img));

        holder.mTitle.setText(video.getTitle()); //标题
        holder.mContent.setText(video.getContent());    //内容
        holder.mCollect.setText(String.valueOf(video.getLike_count())); //点赞数量
        holder.mNews.setText(String.valueOf(video.getComment_count())); //评论数量

        // An is_like of 1 shows the liked icon, and any other value, 0 included, shows the unliked
        // one.
        if (video.is_like() == 1) {
            holder.mCollect.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtils.INSTANCE.getDrawable(R.drawable.v_yizan)
                    , null, null);
        } else {
            holder.mCollect.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtils.INSTANCE.getDrawable(R.drawable.v_zan)
                    , null, null);
        }

        holder.mCollect.setCompoundDrawablePadding(4);

        //点赞事件
        holder.mCollect.setOnClickListener(v -> {
            // Every bind sets new lambdas that capture this position and video, so on a recycled
            // view a tap reports the page it shows now and not an earlier one.
            listener.onIsLike((TextView) v, position
                    , video.is_like(), video.getId());
        });

        //返回事件
        holder.mIvReturn.setOnClickListener(v -> {
            listener.onReturn(v, position);
        });

        //评论事件
        holder.mNews.setOnClickListener(v -> {
            listener.onComment((TextView) v, position, video.getId());
        });

        //分享事件
        holder.mShare.setOnClickListener(v -> {
            listener.onShare(v, position);
        });

        //关注事件
        holder.mImage.setOnClickListener(v -> {
            listener.onAttention(v, position, video.getUser_id());
        });

        // Records which page this view now shows.
        holder.mPosition = position;

        // Visibility is set in both branches because a pooled view may still show the shop link
        // from an earlier video; a null or empty shop_id hides it.
        if (TextUtils.isEmpty(video.getShop_id())) {
            holder.mShop.setVisibility(View.GONE);
        } else {
            holder.mShop.setVisibility(View.VISIBLE);
            holder.mShop.setOnClickListener(v -> {
                listener.onShop(v, position, video.getShop_id());
            });
        }

        // The view itself is the page key, which isViewFromObject matches by identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        // The position has to still index the list here, because it is used to find the address
        // whose preload task is removed.
        final ShopVideo video = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext())
                .removePreloadTask(video.getVideo_address());
        // Returns the detached view to the pool for the next instantiateItem.
        mViewPool.add(itemView);
    }

    /**
     * Caches a page's child views; every one except the player container is looked up inside the
     * TikTokView, and the holder tags itself onto the root view.
     */
    public static class ViewHolder {

        public TikTokView mTikTokView;

        public ImageView mThumb;
        public FrameLayout mPlayerContainer;
        public TextView mTitle;    //标题
        public TextView mContent;    //内容
        public ImageView mImage;    //头像
        public TextView mCollect;    //点赞
        public ImageView mIvReturn;   //返回
        public TextView mNews;    //评论
        public TextView mShare;    //分享
        public int mPosition;
        public TextView mShop; //相关店铺

        ViewHolder(View itemView) {
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
            mTitle = mTikTokView.findViewById(R.id.tv_title);
            mShop = mTikTokView.findViewById(R.id.tv_shop);
            mContent = mTikTokView.findViewById(R.id.tv_content);
            mImage = mTikTokView.findViewById(R.id.image);
            mCollect = mTikTokView.findViewById(R.id.tv_collect);
            mIvReturn = mTikTokView.findViewById(R.id.iv_return);
            mNews = mTikTokView.findViewById(R.id.tv_news);
            mShare = mTikTokView.findViewById(R.id.tv_share);
            itemView.setTag(this);
        }
    }

    /**
     * Replaces the one listener shared by all pages; already-bound views use the new one too,
     * since their lambdas read this field at tap time.
     */
    public void setOnclickItem(AdapterEvent listener) {
        this.listener = listener;
    }
}
