// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.ImageObject, not served.
package com.sina.weibo.sdk.api;

public class ImageObject {

    public String title;
    public String description;
    public String imagePath;
}
