// Stand-in for the Weibo SDK's WebpageObject: the shared page.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;

    // the stand-in shows no preview
    public void setThumbImage(Bitmap bitmap) {
    }
}
