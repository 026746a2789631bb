package com.selretro.lepai.version

import com.selretro.lepai.bean.BaseResult

class APKResult : BaseResult() {
    var data: APkVersion? = null
}

class APkVersion {
    var versionCode: Int = 0
    var versionName: String? = null
    var content: String? = null
    var url: String? = null
}
