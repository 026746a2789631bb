/*
 * Supplies tag views from a generic data list and writes text only for String items. Data arrives
 * through onlyAddAll, which appends, or clearAndAddAll, which replaces; both refresh the view.
 * Through OnInitSelectedPosition it reports as initially selected just the index given to the
 * constructor.
 */
package com.selretro.lepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretro.lepai.R;
import com.selretro.lepai.view.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final List<T> mDataList;
    private final Context mContext;
    /**
     * Index that isSelectedPosition reports as selected; a value outside the data range selects
     * nothing.
     */
    private final int listnum;

    public TagAdapter(Context context,int listnum) {
        mContext = context;
        this.listnum=listnum;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call with a null parent and never reuses convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView tv_tag = view.findViewById(R.id.tv_tag);
        T t = this.mDataList.get(position);
        // Items of any other type leave the TextView with whatever text the layout defines.
        if(t instanceof String) {
            tv_tag.setText((String)t);
        }
        return view;
    }

    public void onlyAddAll(List<T> strings) {
        mDataList.addAll(strings);
        notifyDataSetChanged();
    }

    /**
     * Clears first so old tags don't remain, then relies on onlyAddAll for the single refresh.
     */
    public void clearAndAddAll(List<T> strings) {
        mDataList.clear();
        onlyAddAll(strings);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Only the one position equal to listnum counts as selected.
        if (position==listnum){
            return true;
        }
        return false;
    }
}
