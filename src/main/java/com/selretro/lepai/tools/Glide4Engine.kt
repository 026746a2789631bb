package com.selretro.lepai.tools

import com.zhihu.matisse.engine.ImageEngine

/**
 * The pickers' image engine: Android's own picker draws the thumbnails.
 */
class Glide4Engine : ImageEngine
