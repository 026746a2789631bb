// Plain stand-in of the Umeng share SDK (a share service, not rebuilt): the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
