// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA), not on Maven Central.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
