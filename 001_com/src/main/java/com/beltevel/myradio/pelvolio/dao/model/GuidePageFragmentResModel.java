/*
 * Bundles what one guide page needs: a video URI string, int ids for a preload picture and two
 * animation pictures, an animation type and a description text.
 */
package com.beltevel.myradio.pelvolio.dao.model;

public class GuidePageFragmentResModel {
    /**
     * The zero value for animationType; no other type constant is defined here.
     */
    public static final int TYPE_ANIMATION_DEFAULT = 0;
    public String description;
    public String videoUriPath;
    public int preloadPictureResId;
    public int animationType;
    public int animationPicture_1;
    public int animationPicture_2;

    /**
     * The argument order differs from the field order, with description last after animationType;
     * all fields stay public and writable after construction.
     */
    public GuidePageFragmentResModel(String videoUriPath, int preloadPictureResId,
                                     int animationPicture_1, int animationPicture_2,
                                     int animationType, String description) {

        this.videoUriPath = videoUriPath;
        this.preloadPictureResId = preloadPictureResId;
        this.animationPicture_1 = animationPicture_1;
        this.animationPicture_2 = animationPicture_2;
        this.animationType = animationType;
        this.description = description;

    }
}
