// Replacement of the maker's base library (android.majiaqi.lib, not published): a BaseQuickAdapter holder with the
// maker's extra setters (network image, visibility, click), each returning this holder for chaining.
package android.majiaqi.lib.ui.recycle.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public CommonViewHolder setText(int id, CharSequence text) {
        super.setText(id, text);
        return this;
    }

    public CommonViewHolder setText_2(int id, String text) {
        return setText(id, text);
    }

    /** Loads url with Glide, with placeholderRes while loading and on error; corners rounded by cornerRadius px. */
    public CommonViewHolder loadImageViewNet(int id, String url, int placeholderRes, int cornerRadius) {
        ImageView view = getView(id);
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        if (cornerRadius > 0) {
            options = options.transform(new RoundedCorners(cornerRadius));
        }
        Glide.with(view).load(url).apply(options).into(view);
        return this;
    }

    /** Visible, or gone. */
    public CommonViewHolder setVisibility(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
