/*
 * Builds the fixed list of onboarding guide pages and hands it to a listener in one synchronous
 * call. loadGuidePages turns each bundled raw video into an android.resource URI string and pairs
 * it with a static drawable and two animation drawables. It appends each resulting model to the
 * guidePages field, then passes that same list to GuidePageListener.onGuidePagesLoaded.
 */
package com.pelvolio.presenter;

import android.content.Context;
import android.net.Uri;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.GuidePageFragmentResModel;
import com.pelvolio.util.DeviceInfo;

import java.util.ArrayList;

public class GuidePageLoader {

    private GuidePageListener listener;
    /**
     * Filled only by loadGuidePages; the listener receives this list object itself.
     */
    private ArrayList<GuidePageFragmentResModel> guidePages = new ArrayList<>();

    public GuidePageLoader(GuidePageListener presenterListener) {
        listener = presenterListener;
    }

    /**
     * Load guide page information. The information is hardcoded in this function.
     */
    public void loadGuidePages(Context context) {
        String pkgName = DeviceInfo.getPackageName(context);
        String rawFilePrefix = "android.resource://" + pkgName + "/";

        String videoRes = Uri.parse(rawFilePrefix + R.raw.guide_video_1).toString();
        GuidePageFragmentResModel page1 = new GuidePageFragmentResModel(
                videoRes, R.drawable.guide_video_static_1, R.drawable.guide_anim_1_1,
                R.drawable.guide_anim_1_2, 0, "第一个页面所有资源");

        videoRes = Uri.parse(rawFilePrefix + R.raw.guide_video_2).toString();
        GuidePageFragmentResModel page2 = new GuidePageFragmentResModel(videoRes,
                R.drawable.guide_video_static_2,
                R.drawable.guide_anim_2_1,
                R.drawable.guide_anim_2_2,
                0,
                "第二个页面所有资源");

        videoRes = Uri.parse(rawFilePrefix + R.raw.guide_video_4).toString();
        GuidePageFragmentResModel page4 = new GuidePageFragmentResModel(videoRes,
                R.drawable.guide_video_static_4,
                R.drawable.guide_anim_4_1,
                R.drawable.guide_anim_4_2,
                0,
                "第四个页面所有资源");

        videoRes = Uri.parse(rawFilePrefix + R.raw.guide_video_5).toString();
        GuidePageFragmentResModel page5 = new GuidePageFragmentResModel(videoRes,
                R.drawable.guide_video_static_5,
                R.drawable.guide_anim_5_1,
                R.drawable.guide_anim_5_2,
                0,
                "第五个页面所有资源");

        // The listener receives the pages in insertion order, built from resources numbered 1, 2,
        // 4 and then 5; the fifth constructor argument is 0 for each of them.
        guidePages.add(page1);
        guidePages.add(page2);
        guidePages.add(page4);
        guidePages.add(page5);
        // The callback runs on the caller's thread before loadGuidePages returns. The listener is
        // stored unchecked by the constructor, so it must be non-null here.
        listener.onGuidePagesLoaded(guidePages);
    }

    /**
     * Implemented by the owner of the loader to receive the built page list.
     */
    public interface GuidePageListener {
        void onGuidePagesLoaded(ArrayList<GuidePageFragmentResModel> pages);
    }
}
