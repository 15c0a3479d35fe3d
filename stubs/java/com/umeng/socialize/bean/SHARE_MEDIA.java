// Stand-in for Umeng share's SHARE_MEDIA: the social platforms.
package com.umeng.socialize.bean;

/**
 * Far fewer platforms than the library's.
 */
public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
