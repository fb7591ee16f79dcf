package com.pelvolio.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 批量下载界面
 */
public class BatchDownloadActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private TabPageIndicator tabPageIndicator;// 导航栏
    private ViewPager viewPager;// 详情主界面
    private ArrayList<HorizontalItemBean> pageItems; // 分页标题数据集合

    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 即将适配到主界面上的fragment集合

    private String title;// 标题文字
    private int countNum = 0;// 下载内容数量
    private String radioId;// 电台id
    private int order;// 排序方式（1 或 -1）
    private String radioType;// 电台类型
    private int sortType;

    protected ArrayList<AudioInfo> audioInfos = new ArrayList<>();// 音频集合

    private int hasCopyright;// 是否含有版权信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_PageIndicatorDownload);
        View contextView = View.inflate(this, R.layout.activity_batch_download, null);
        setContentView(contextView);
        initViews(contextView);
        readIntent();
        // setupPager must follow readIntent, because the page count and every fragment's arguments
        // come from the extras.
        setupPager();
    }

    /**
     * 给每个页面设置标题文字
     */
    private void setupPager() {
        pageItems = buildPageRanges(40, countNum);// 将集合页数存起来
        createPageFragments(pageItems);// 创建每个页面的fragment

        // 适配器在构造时绑定到导航栏和 ViewPager
        new TabPagerAdapter(getSupportFragmentManager(),
                tabPageIndicator, viewPager, fragments, pageItems);

        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setOnPageChangeListener(this);

        // Starts on the first tab when sortType is 1 with order 1, or sortType is not 1 with order
        // -1; otherwise the index equals the page count, one past the last tab, which ViewPager
        // clamps to the last page.
        int currentPage = fragments.size();
        if (sortType == 1) {
            if (order == 1) {
                currentPage = 0;
            }
        } else {
            if (order == -1) {
                currentPage = 0;
            }
        }

        viewPager.setCurrentItem(currentPage);
        // Called directly for the starting tab; its range check skips any index outside the
        // fragment list.
        onPageSelected(currentPage);
    }

    /**
     * 创建每个页面的fragment
     *
     * @param hList 创建页面总数的集合数据
     */
    private void createPageFragments(List<HorizontalItemBean> hList) {
        // Each fragment's arguments carry its own position plus the radio id, sort type, order and
        // radio type read from the intent.
        for (int i = 0; i < hList.size(); i++) {
            BatchDownloadFragment batchDownloadFragment = new BatchDownloadFragment(); // 创建每个tab的fragment
            Bundle data = new Bundle();
            data.putInt("fragment_position", i); // 将fragment的位置放到bundle中，到子fragment中再获取
            data.putString("radio_id", radioId);
            data.putInt("radio_sort_type", sortType);
            data.putInt("radio_order", order);
            data.putString("radio_radio_type", radioType);
            batchDownloadFragment.setArguments(data);
            fragments.add(batchDownloadFragment);
        }
    }

    /**
     * 根据索引，计算一共存在多少页，（每个tab的内容标题）
     *
     * @param pageSize  每页多少条数据
     * @param totalNum  总共多少条数据
     * @return ArrayList(标题名字集合)
     */
    public static ArrayList<HorizontalItemBean> buildPageRanges(int pageSize,
                                                                int totalNum) {
        ArrayList<HorizontalItemBean> list = new ArrayList<HorizontalItemBean>();
        // The page count is totalNum / pageSize rounded up: with 40 and 85, 85 / 40 is 2 with
        // remainder 5, giving 3 pages labelled "1-40", "41-80" and "81-85". A totalNum of 0 gives
        // an empty list, and pageSize must not be 0.
        int consult = totalNum / pageSize;
        int fragmentPageCount = -1;
        if (totalNum % pageSize == 0) {// 是否可以被每页条数整除
            fragmentPageCount = consult;
        } else {
            fragmentPageCount = consult + 1;
        }
        for (int i = 0; i <= fragmentPageCount - 1; i++) {
            int currentData = i * pageSize + 1;
            HorizontalItemBean hBean = new HorizontalItemBean();
            if (i < fragmentPageCount - 1) {
                hBean.setText(currentData + "-" + (i + 1) * pageSize);

            } else {
                // A last page holding a single item shows just that number, e.g. 81 items give
                // "1-40", "41-80" and "81".
                if (currentData == totalNum) {
                    hBean.setText(String.valueOf(totalNum));

                } else {
                    hBean.setText(currentData + "-" + totalNum);
                }

            }
            list.add(hBean);
        }
        return list;
    }

    /**
     * 初始化控件
     *
     * @param contextView
     */
    private void initViews(View contextView) {
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();

        titleStyleUtil.getMiddleTextView(contextView).setText(getString(R.string.batch_download_text));
        setupTitleClick(titleStyleUtil);
    }

    /**
     * 读取传入的参数
     *
     */
    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("detail_title");
        // When the extras are absent, countNum defaults to 0, which yields no tabs, while order
        // and hasCopyright default to 1.
        countNum = intent.getIntExtra("detail_count_num", 0);
        radioId = intent.getStringExtra("detail_radio_id");
        order = intent.getIntExtra("detail_order", 1);
        radioType = intent.getStringExtra("detail_radio_type");
        sortType = intent.getIntExtra("detail_sort_type", 0);
        hasCopyright = intent.getIntExtra("detail_has_copyright", 1);
    }

    /**
     * 设置标题点击事件
     */
    private void setupTitleClick(TitleBarHelper titleStyleUtil) {
        titleStyleUtil.getLeftImageView(this).setOnClickListener(this);
    }


    /**
     * 获取音频信息的集合
     *
     * @return
     */
    public ArrayList<AudioInfo> getAudioInfos() {
        return audioInfos;
    }

    /**
     * 获取是否带有版权
     *
     * @return
     */
    public int getHasCopyright() {
        return hasCopyright;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageView:
                finish();
                // The same slide transition follows finish here and the default back handling in
                // onBackPressed.
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Indices outside the fragment list, such as the page count setupPager may pass, are
        // ignored; each valid selection notifies subscribers of this tag on the default EventBus.
        if (position >= 0 && position < fragments.size()) {
            BatchDownloadFragment mFragment = (BatchDownloadFragment) fragments.get(position);
            mFragment.reportPageStatistics();

            EventBus.getDefault().post(true, "view_pager_page_change");
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 友盟数据统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 友盟数据统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
