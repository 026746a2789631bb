package com.selretro.lepai.tools

import com.selretro.lepai.base.GlideImageLoader
import com.youth.banner.Banner
import com.youth.banner.Transformer

/**
 * The detail pages' image banner: the images turn every three seconds, with dots in the middle.
 */
fun Banner.config(images: List<*>) {
    setBannerStyle(1)
    setImageLoader(GlideImageLoader())
    setImages(images)
    setBannerAnimation(Transformer.Default)
    isAutoPlay(true)
    setDelayTime(3000)
    setIndicatorGravity(6)
    start()
}

@JvmName("configOf")
fun config(banner: Banner, images: List<*>) = banner.config(images)
