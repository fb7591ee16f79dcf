/*
 * Plays a paged sequence of guide fragments, one per model supplied by GuidePageLoader, in a
 * ViewPager with a row of indicator dots. The activity passes itself to the loader as listener;
 * onGuidePagesLoaded turns each model into a GuideFragment, attaches the adapter and schedules a
 * jump to page 0 through the handler. Every page change, by swipe or by handler message, goes
 * through pageChangeListener, which starts the chosen fragment's video, stops the others and swaps
 * the dot images. The enter image either opens HomeActivity or just closes, depending on whether a
 * guide extra was passed.
 */
package com.pelvolio.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.GuidePageFragmentResModel;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.presenter.GuidePageLoader;
import com.pelvolio.util.AppPreferenceUtils;

import java.util.ArrayList;

public class GuidePageActivity extends KaolaBaseFragmentActivity implements View.OnClickListener, GuidePageLoader.GuidePageListener,
        GuideFragment.OnGuideErrorListener {
    /**
     * Index of the page treated as current; advanceToNextPage increments it, while onPageSelected
     * overwrites it only for positions inside the fragment list.
     */
    private int currentPage = 0;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView enterImage;
    /**
     * Shared by reference with GuidePagerAdapter, so the order of this list is the page order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    private GuidePageLoader presenter;
    private String guideSource = "";

    /**
     * Runs page moves on the main thread for the SHIFT_ message codes declared below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHIFT_NEXT_PAGE:
                    advanceToNextPage();
                    break;
                
                case SHIFT_FIRST_PAGE:
                    resetToFirstPage();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        initViews();
        // guideSource stays null when the launching intent has no guide extra, which onClick
        // treats as the path to HomeActivity.
        readIntentExtras();

        presenter = new GuidePageLoader(this);
        presenter.loadGuidePages(this);
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        guideSource = intent.getStringExtra("guide");
    }


    @Override
    protected void onPause() {
        super.onPause();
        
        try {
            viewPager.setOffscreenPageLimit(1);
            
        } catch(Throwable t){
            t.printStackTrace();
        }
        
        // Re-enables playback on every fragment, including after onPlaybackError has disabled it.
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            fragments.get(i).setPlayEnabled(true);
            fragments.get(i).onPostInit();
        }
    }

    private static final int SHIFT_NEXT_PAGE = 800;
    private static final int SHIFT_FIRST_PAGE = 200;

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.videoViewPager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        indicatorLayout = (LinearLayout) findViewById(R.id.viewFliper);
        enterImage = (ImageView) findViewById(R.id.guideEnterImg);
        enterImage.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * All fragments are created before the adapter is attached, so the adapter sees the full list
     * at once.
     */
    @Override
    public void onGuidePagesLoaded(ArrayList<GuidePageFragmentResModel> guidePageResModelList) {
        int size = guidePageResModelList.size();
        for (int i = 0; i < size; i++) {
            addGuideFragment(guidePageResModelList.get(i));
        }

        setupAdapter();
        // After 200 ms resetToFirstPage selects page 0, which starts its video and marks its dot.
        handler.sendEmptyMessageDelayed(SHIFT_FIRST_PAGE, 200);
    }


    private void addGuideFragment(GuidePageFragmentResModel guidePageResModel) {
        GuideFragment fragment = new GuideFragment();

        Bundle args = new Bundle();
        args.putString("uri", guidePageResModel.videoUriPath);
        args.putInt("preLoadImgSrc", guidePageResModel.preloadPictureResId);
        args.putInt("animationPicture1", guidePageResModel.animationPicture_1);
        args.putInt("animationPicture2", guidePageResModel.animationPicture_2);
        args.putString("description", guidePageResModel.description);
        args.putInt("animationType", guidePageResModel.animationType);

        fragment.setArguments(args);
        fragments.add(fragment);
    }

    private void setupAdapter(){
      // Keep one page on each side of the current one.
          viewPager.setOffscreenPageLimit(1);

      // Wrap it in a ViewPager Adapter
          viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), fragments));
    }


    /**
     * Turns off and releases video on every fragment, not only the one that failed; onPause turns
     * playback back on.
     */
    @Override
    public void onPlaybackError() {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setPlayEnabled(false);
            fragments.get(i).onVideoRelease();
        }
    }


    private void resetToFirstPage() {
        currentPage = 0;
        // onPageSelected is called directly because setCurrentItem(0) on the page already shown
        // may not notify the listener, and the first video would not start.
        pageChangeListener.onPageSelected(currentPage);
        viewPager.setCurrentItem(currentPage, false);
    }


    public void advanceToNextPage() {
        // There is no upper bound here. onPageSelected updates nothing for a position past the last fragment.
        currentPage += 1;
        pageChangeListener.onPageSelected(currentPage);
        viewPager.setCurrentItem(currentPage, false);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Out-of-range positions, such as those advanceToNextPage produces past the last page,
            // are ignored. The indicator layout must hold an ImageView child for each fragment
            // index, or the child lookup or the cast fails.
            if (position >= 0 && position < fragments.size()) {
                currentPage = position;
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == position) {
                        ((ImageView) (indicatorLayout.getChildAt(position)))
                                .setImageResource(R.drawable.iv_point02);   // selected point
                        fragments.get(position).onVideoStart();

                    } else {
                        ((ImageView) (indicatorLayout.getChildAt(i)))
                                .setImageResource(R.drawable.iv_point01);   // unselected point
                        fragments.get(i).onVideoStop();
                    }
                }
            }
        }

        public void onPageScrollStateChanged(int i) {
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guideEnterImg:
                // Any non-null guide extra, even an empty string, just closes this screen; only a
                // missing extra leads to HomeActivity.
                if(guideSource == null) {
                    enterHome();
                } else {
                    finish();
                }
                break;
            
            default:
                break;
        }
    }

    /**
     * Marks the user as guided before starting HomeActivity; any failure in these steps is
     * swallowed, and if it happens before finish the activity stays open.
     */
    private void enterHome() {
        try {
            AppPreferenceUtils.markUserGuided(getApplicationContext());

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);

            this.finish();

        } catch (Throwable e) {
        }
    }


    /**
     * GuideFragment pager adapter
     */
    private class GuidePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        /**
         * Same list object as the activity's fragments field; if it changes after setAdapter,
         * notifyDataSetChanged is needed for the pager to see the change.
         */
        private ArrayList<BaseFragment> pages;

        public GuidePagerAdapter(android.support.v4.app.FragmentManager fm,
                                 ArrayList<BaseFragment> fragmentList) {
            super(fm);
            pages = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

}
