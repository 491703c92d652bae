// Stand-in for the Umeng share SDK's SHARE_MEDIA (stubs/): only the WeChat targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
