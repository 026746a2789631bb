/*
 * Displays one image in a zoomable PhotoView, loaded with Glide from the path passed in the
 * "mFilePath" extra; the return button closes the screen.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.selretro.lepai.R

class PreviewActivity : CommonActivity() {
    private lateinit var mFilePath: String

    override fun contentViewId(): Int = R.layout.preview_activity

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }

        // The fallback keeps the lateinit field initialized even when the extra is missing.
        mFilePath = intent.getStringExtra("mFilePath") ?: ""

        // fitCenter scales the whole image inside the view, and dontAnimate drops Glide's
        // transition so the image is set directly.
        Glide.with(findViewById<PhotoView>(R.id.photoView)).
        load(mFilePath)
            .apply(RequestOptions().fitCenter().dontAnimate()).into(findViewById<PhotoView>(R.id.photoView))
    }

    override fun bindEvent() {}

    override fun initData() {}
}
