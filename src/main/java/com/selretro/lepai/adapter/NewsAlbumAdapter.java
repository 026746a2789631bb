/*
 * Backs an image picker grid: a list of chosen image URLs, plus a trailing upload tile while fewer
 * than four images are held. update replaces the list and refreshes the view. getCount decides
 * whether the upload slot exists. getView loads each listed URL through Glide with one shared set
 * of request options and wires a delete button that removes that entry. The slot past the end of
 * the list shows a local upload drawable with the delete button hidden.
 */
package com.selretro.lepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selretro.lepai.R;
import com.selretro.lepai.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsAlbumAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private LayoutInflater inflater;
    private final RequestOptions options;

    /**
     * Returns the live backing list, so callers that change it directly skip notifyDataSetChanged
     * and must refresh the adapter themselves.
     */
    public List<String> getList() {
        return mList == null ? new ArrayList<>() : mList;
    }

    public NewsAlbumAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        // Built once and reused by every getView call, so all remote image loads share the same
        // crop, placeholder, error and cache settings.
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.zhanwei3) //加载成功之前占位图
                .error(R.drawable.zhanwei3)    //加载错误之后的错误图
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存原始图片和转换后的图片
                .skipMemoryCache(true); // 不使用内存缓存;
    }

    public void update(List<String> list) {
        mList.clear();
        // When CollectionUtil reports the input empty, an empty list is added instead, which
        // leaves only the upload tile on screen.
        if (CollectionUtil.Companion.isEmpty(list)) {
            list = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Starts at one to count the upload tile: 2 images give 3 slots (two images and the tile),
        // 3 images give 4, and 4 images give 5, which is over 4, so only the 4 images are returned
        // and the tile is dropped.
        int size = 1;
        if (mList != null) {
            size += mList.size();
        }
        if (size > 4) {
            return mList.size();
        }

        return size;
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view property set below must be set again on each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_image_view, parent, false);
        }
        //获取控件
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.albumImage);
        final ImageView delete = (ImageView) convertView.findViewById(R.id.ivDelete);
        //点击事件 - 删除
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.remove(position);
                notifyDataSetChanged();
            }
        });

        // Positions inside the list are chosen images, and the one position past its end is the
        // upload tile.
        if (position < mList.size()) {
            String imageUrl = mList.get(position);
            //已选图片
            Glide.with(mContext).load(imageUrl).apply(options).into(imageView);
            delete.setVisibility(View.VISIBLE);
        } else {
            //本地资源图片
            Glide.with(mContext).load(R.drawable.evaluate_upload).into(imageView);
            delete.setVisibility(View.GONE);
        }
        return convertView;
    }
}
