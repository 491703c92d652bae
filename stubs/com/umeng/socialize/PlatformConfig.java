// Stand-in for the Umeng share SDK's PlatformConfig (stubs/): the WeChat keys are not needed here.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * Empty body: the keys are dropped, while Umeng's PlatformConfig keeps them.
     */
    public static void setWeixin(String appId, String appKey) {
    }
}
