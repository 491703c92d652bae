// Stand-in for the Umeng share SDK's UMImage (stubs/): the share stand-in sends text only, so the
// picture is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
