/*
 * Shows a list split into pages of 40 as tabs in a ViewPager, with one fragment per page. onCreate
 * reads the list parameters from the intent and builds page labels from the total count. It then
 * creates a PageFragment for each label, passing the list parameters as arguments, and hooks the
 * tab indicator to the pager. Finally it opens on the first or last page depending on the sort
 * settings.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.PagerFragmentAdapter;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.HorizontalItemBean;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BatchDownloadActivity extends FragmentActivity implements View.OnClickListener {
    private String title;
    private String radioId;
    private int sortType;
    private int order;
    private int hasCopyright;
    private String radioType;

    private int totalCount = 0;
    /**
     * Positions line up with pageItems: fragment i holds page i.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private List<HorizontalItemBean> pageItems;

    protected List<AudioInfo> audioList = new ArrayList<AudioInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_batch_download, null);
        setContentView(view);

        initViews(view);
        // totalCount is set only in initViews, so this must come after it.
        pageItems = buildPages(40, totalCount);

        addPageFragments(pageItems);
        new PagerFragmentAdapter(getSupportFragmentManager(), tabIndicator, viewPager, fragments, pageItems);
        tabIndicator.setViewPager(viewPager);

        // Starts one past the last page, which ViewPager clamps to the last page (or 0 when there
        // are none). Only sortType 1 with order 1, or any other sortType with order -1, opens on
        // the first page.
        int currentItem = fragments.size();

        if (sortType == 1) {
            if (order == 1) {
                currentItem = 0;
            }
        } else {
            if (order == -1) {
                currentItem = 0;
            }
        }
        viewPager.setCurrentItem(currentItem);
    }

    private void addPageFragments(List<HorizontalItemBean> hList) {
        for (int i = 0; i < hList.size(); i++) {
            PageFragment fragment = new PageFragment();
            Bundle bundle = new Bundle();
            // fragment_position tells each fragment which page it holds; the other values repeat
            // the list parameters read from the intent.
            bundle.putInt("fragment_position", i);
            bundle.putString("radio_id", radioId);
            bundle.putInt("radio_sort_type", sortType);
            bundle.putInt("radio_order", order);
            bundle.putString("radio_radio_type", radioType);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    /**
     * Ceiling division gives the page count, and every page but the last reads "start-end". With
     * pageSize 40, a totalNum of 85 gives three pages "1-40", "41-80" and "81-85". A totalNum of
     * 81 gives a last page of just "81", and 0 gives an empty list. pageSize must be non-zero.
     */
    public static List<HorizontalItemBean> buildPages(int pageSize, int totalNum) {
        List<HorizontalItemBean> list = new ArrayList<HorizontalItemBean>();
        int totalPage = totalNum / pageSize;
        int totalNumber = totalPage;
        if ((totalNum % pageSize) == 0) {
            totalNumber = totalPage;
        } else {
            totalNumber = totalNumber + 1;
        }
        for (int i = 0; i <= totalNumber - 1; i++) {
            HorizontalItemBean hBean = null;
            int currentData = i * pageSize + 1;
            hBean = new HorizontalItemBean();
            if (i < totalNumber - 1) {
                hBean.setText(currentData + "-" + (i + 1) * pageSize);
            } else if (currentData == totalNum) {
                hBean.setText(totalNum + "");
            } else {
                hBean.setText(currentData + "-" + totalNum);
            }
            list.add(hBean);
        }
        return list;
    }

    private void initViews(View view) {

        // Defaults when extras are absent: count 0 (no pages), order 1, sortType 0 and
        // hasCopyright 1.
        title = getIntent().getStringExtra("detail_title");
        totalCount = getIntent().getIntExtra("detail_count_num", 0);
        radioId = getIntent().getStringExtra("detail_radio_id");
        order = getIntent().getIntExtra("detail_order", 1);
        radioType = getIntent().getStringExtra("detail_radio_type");
        sortType = getIntent().getIntExtra("detail_sort_type", 0);
        hasCopyright = getIntent().getIntExtra("detail_has_copyright", 1);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        titleStyleUtil.findTitleText(view).setText(getString(R.string.batch_download_text));
        setupTitleBar(titleStyleUtil);
    }

    private void setupTitleBar(TitleStyleUtil titleStyleUtil) {

        // 标题栏返回按钮
        titleStyleUtil.findBackButton(this).setOnClickListener(this);

    }

    public List<AudioInfo> getAudioList() {
        return audioList;
    }

    public int getHasCopyright() {
        return hasCopyright;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_imageView:// 返回按钮
            finish();
            break;
        default:
            break;
        }

    }

}
