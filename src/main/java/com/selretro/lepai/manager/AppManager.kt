/*
 * Provides one lazily built, lock-guarded instance that runs background tasks on a shared thread
 * pool and holds app-wide constants.
 */
package com.selretro.lepai.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Use:app生命全局管理
 */
class AppManager {
    //app相关的全局管理

    private var cachedThreadPool: ExecutorService? = null

    fun applyCachedThreadPool(runnable: Runnable) {
        // The pool is created on the first call and reused by later ones.
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool()
        }
        cachedThreadPool?.run { execute(runnable) }
    }

    companion object {
        val instances: AppManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppManager()
        }
        //生产环境
        const val BASE_URL = "https://api.example/"
        const val MAX_SELECT_PIC_NUM = 4 //选择图片张数限制
    }
}
