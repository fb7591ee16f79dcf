/*
 * Bundles what one guide page shows: a video URI string, int ids for a preload picture and two
 * animation pictures, an animation type and a description, all set by one constructor into public
 * fields.
 */
package com.pelvolio.dao.model;

public class GuidePageFragmentResModel{
    /**
     * Arguments are positional and four of them are int, so swapping the two animation pictures or
     * the type compiles without complaint.
     */
    public GuidePageFragmentResModel(String videoUriPath, int preloadPictureResId, int animationPicture_1, int animationPicture_2, int animationType, String description) {
        this.videoUriPath = videoUriPath;
        this.preloadPictureResId = preloadPictureResId;
        this.animationPicture_1 = animationPicture_1;
        this.animationPicture_2 = animationPicture_2;
        this.animationType = animationType;
        this.description = description;
    }

    public String videoUriPath;

    /**
     * 预加载的静态图片
     */
    public int preloadPictureResId;

    /**
     * 动画,第一张图片
     */
    public int animationPicture_1;

    /**
     * 动画,第二张图片
     */
    public int animationPicture_2;

    /**
     * 动画类型
     */
    public int animationType;
    public static final int TYPE_ANIMATION_DEFAULT = 0;
    public String description;
}
