package com.selretro.lepai.tools

class CollectionUtil {
    companion object {
        fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
    }
}
