/*
 * Supplies images to a nine-grid image view: each cell loads its path with rounded corners through
 * the ILFactory loader and opens PreviewActivity when tapped.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.content.Intent
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.widget.ImageView
import com.selretro.lepai.R
import com.selretro.lepai.activity.PreviewActivity
import com.jaeger.ninegridimageview.NineGridImageViewAdapter

class NineImageAdapter : NineGridImageViewAdapter<String>() {
    /**
     * One options object is shared by every cell, built with the background color for both
     * arguments.
     */
    private val option: ILoader.Options =
        ILoader.Options(R.color.background, R.color.background)

    override fun onDisplayImage(context: Context, imageView: ImageView, t: String) {
        // The scale type is set on the shared options again before each load.
        option.setScaleType(
            ImageView.ScaleType.CENTER_CROP
        )
        ILFactory.getLoader().loadCorner(t, imageView, 15, option)
        imageView.setOnClickListener {
            // The tapped image's path goes to the preview under mFilePath; FLAG_ACTIVITY_NEW_TASK
            // lets the start work from a non-Activity context.
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra("mFilePath",t)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
