/*
 * Builds the search guide screen: hot search words, recent search history and a "guess you like"
 * album grid, each shown or hidden by its own data. Hot words are read from preferences on a
 * background task and history words on the UI thread; both are laid out as wrapping rows of tag
 * views, sized by measuring each word with a detached TextView. Tapping a tag, or opening with a
 * KEY_CONTENT argument, goes through doSearch, which stores the word as a recent tag, rebuilds the
 * history rows and hands the word to the SearchTopView given by setSearchTopView. The grid is
 * filled when the presenter calls showGuessULike, and scroll changes after the first 1200 ms
 * report grid items as exposed, each item once. Without a SearchTopView set before onCreateView,
 * the search from the arguments does nothing.
 */
package com.pelvolio.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.h.presenter.GuessULikePresenter;
import com.pelvolio.h.presenter.GuessULikeView;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CallbackEvent;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.NoScrollGridView;
import com.pelvolio.widget.SearchTopView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class SearchGuideFragment extends PresenterFragment implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener, GuessULikeView, PlayerControl {

    /**
     * Simple class name, also passed to the presenter as its identifier in createSearchPresenter.
     */
    public static final String TAG = SearchGuideFragment.class.getSimpleName();

    private View rootView;
    private ScrollView scrollView;
    private SearchTopView searchTopView;
    private View recentInfoLayout;
    private LinearLayout historyWordsLayout, hotWordsLayout, guessLikeInfoLayout, hotSearchAllLayout;
    private NoScrollGridView guessLikeGridView;

    /**
     * Inflated with no parent and never added to the screen; measureTextWidth and
     * measureTextHeight overwrite its text on each call to measure words for the tag layout.
     */
    private TextView measureTextView;

    /**
     * Starts false on each onCreateView; once a scroll after the 1200 ms window sets it, every
     * later scroll reports exposure without checking the time.
     */
    private boolean hasScrolled;
    private long createTime;

    /**
     * Replaced in the background task of loadHotWords, then read in its onPostExecute on the UI
     * thread.
     */
    private ArrayList<String> hotWords = new ArrayList<>();
    private ArrayList<String> historyWords = new ArrayList<>();
    /**
     * Read from the arguments and may become null there; TextUtils.isEmpty in
     * openSearchOrHideKeyboard treats null like empty, so the keyboard is hidden.
     */
    private String keyContent = "";
    private String guessLikeTitle;
    /**
     * Makes showHotWords build the hot rows once per fragment instance; later calls do nothing
     * even if hotWords changed.
     */
    private boolean hotWordsLoaded;
    /**
     * Set in initGuessLikeViews before any adapter exists; getView uses it as both width and
     * height of each cover.
     */
    private int guessLikeItemWidth;

    /**
     * Shared by every hot and history tag; the Boolean tag set in fillWordLayout tells which
     * section the tapped word came from.
     */
    private ThrottledClickListener wordClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // The tag is the boxed hot flag, so its string form parses back to true or false.
                boolean hotWord = Boolean.parseBoolean(textView.getTag().toString());
                EventBus.getDefault().post(hotWord ? "1" : "3", "REPORT_TYPE");
                // Removes padding that fillWordLayout may have added for display, so the search
                // runs on the stored word and not on the padded text.
                String words = stripEmSpace(textView.getText().toString());
                if (!TextUtils.isEmpty(words)) {
                    words = words.trim();
                    doSearch(words, hotWord);
                    // The event type is 2 for a hot word and 3 for a history word.
                    reportSearchEvent(words, hotWord ? 2 : 3);
                }
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // initGuessLikeViews casts the presenter to GuessULikePresenter, which the declared return
        // type of createSearchPresenter guarantees for any override.
        return createSearchPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_guide, container, false);

        // With a null parent the root layout params from XML are not applied; the view is used
        // only for measuring.
        measureTextView = (TextView) inflater.inflate(R.layout.item_measure_size_text, null)
                .findViewById(R.id.item_textView);
        rootView.findViewById(R.id.search_recent_clear_textView).setOnClickListener(this);

        // initHotWordViews assigns scrollView, which the listener registration below needs, and
        // readArguments comes last because doSearch rebuilds the history rows from rootView.
        initGuessLikeViews();
        initHotWordViews();
        reportPageShow();
        readArguments();

        hasScrolled = false;
        createTime = System.currentTimeMillis();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        return rootView;
    }

    @Override
    public void onScrollChanged() {
        if (!hasScrolled) {
            long currentTime = System.currentTimeMillis();
            // Example: a scroll 800 ms after creation returns without reporting; one at 1500 ms
            // sets hasScrolled and reports, and from then on every scroll reports.
            if (currentTime - createTime < 1200) {
                return;
            }
            hasScrolled = true;
        }
        reportGuessLikeExposure();

    }

    /**
     * Finds the grid's top on screen by walking up the parents, adding each top and subtracting
     * the scroll offsets, then takes the first and last children whose top and bottom fall
     * strictly between 0 and the visible window height and asks the adapter to report that range.
     */
    public void reportGuessLikeExposure() {
        if (guessLikeGridView == null) {
            return;
        }
        int scrollY = guessLikeGridView.getScrollY();
        int totalTop = guessLikeGridView.getTop();
        View viewparent = (View) guessLikeGridView.getParent();

        //判断父view是不是空，父view是否为根布局,如果是跳出
        while ((viewparent != null) && (guessLikeGridView.getRootView() != viewparent)) {
            scrollY += viewparent.getScrollY();
            totalTop += viewparent.getTop();
            viewparent = (View) viewparent.getParent();
        }
        // Example: a grid 900 px below the root inside a scroll view scrolled by 400 px gives
        // totalTop 500.
        totalTop = totalTop - scrollY;
        Rect bounds = new Rect();
        guessLikeInfoLayout.getWindowVisibleDisplayFrame(bounds);
        // The height of the window's visible display frame is the lower limit a child must stay
        // above to count as visible.
        int bottom = bounds.height();
        ListAdapter adapter = guessLikeGridView.getAdapter();
        if (adapter instanceof GuessLikeAdapter) {
            int begin = guessLikeGridView.getFirstVisiblePosition();
            int end = guessLikeGridView.getLastVisiblePosition();
            // The first and last visible positions are -1 when nothing is laid out, which ends the
            // check.
            if (begin < 0 || end < 0) {
                return;
            }

            // A child whose top is at or above 0 is not taken as the start, so a row cut off at
            // the top is left out until it is scrolled fully into view.
            int start = -1, end1 = -1;
            for (int i = begin; i <= end; i++) {
                int top1 = guessLikeGridView.getChildAt(i).getTop() + totalTop;
                if (top1 > 0 && top1 < bottom) {
                    start = i;
                    break;
                }
            }

            for (int i = end; i >= begin; i--) {
                int bottom1 = guessLikeGridView.getChildAt(i).getBottom() + totalTop;
                if (bottom1 > 0 && bottom1 < bottom) {
                    end1 = i;
                    break;
                }
            }

            // Reports only when both a top and a bottom inside the window were found.
            if (start >= 0 && end1 >= 0) {
                ((GuessLikeAdapter) adapter).reportItemsExposure(start, end1);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener added in onCreateView so scroll callbacks stop once the view
        // hierarchy is destroyed.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
        }
        super.onDestroyView();
    }

    private void initGuessLikeViews() {
        guessLikeInfoLayout = (LinearLayout) rootView.findViewById(R.id.search_guess_you_like_info_layout);
        guessLikeGridView = (NoScrollGridView) rootView.findViewById(R.id.search_guess_you_like_gridView);
        // A transparent selector, so tapping a grid cell draws no highlight.
        guessLikeGridView.setSelector(new ColorDrawable(0));

        Context context = getSafeContext();
        int screenW = DeviceInfo.getShortSide(context);
        int standardXMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.standard_middle_margin);
        // Four margins are two outer edges plus two gaps between three columns; example: short
        // side 1080 and margin 30 give (1080 - 120) / 3 = 320 px per column.
        guessLikeItemWidth = (screenW - standardXMargin * 4) / 3;
        guessLikeGridView.setColumnWidth(guessLikeItemWidth);

        // With no connection nothing is requested, so showGuessULike is not called and the section
        // keeps its layout default.
        if(NetworkUtils.isNetworkConnected(context)) {
            ((GuessULikePresenter)presenter).requestGuessULike(this);
        }

        // Used as the module name in the click statistics of the adapter.
        guessLikeTitle = getResources().getString(R.string.guess_you_like_str);
    }

    /**
     * Feeds the guess-you-like grid: binds square covers, names and pay marks, opens the album
     * page and sends statistics when a cover is tapped, and reports exposure of item ranges once
     * per item.
     */
    private class GuessLikeAdapter extends BaseAdapter {

        /**
         * Keyed by list position, so getGuessItem returns null for a position that was never
         * filled.
         */
        private SparseArray<GuessAlbumItem> items = new SparseArray<>();
        private LayoutInflater inflater;
        private ImageOptions imageOptions = new ImageOptions();
        /**
         * Attached to every cover image; the GuessAlbumItem set as the cover's tag identifies
         * which album was tapped.
         */
        private ThrottledClickListener clickListener = new ThrottledClickListener(SearchGuideFragment.this) {
            @Override
            public void onValidClick(View view) {
                switch (view.getId()) {
                    case R.id.search_guess_you_like_cover_imageView:
                        GuessAlbumItem searchResultBean = (GuessAlbumItem) view.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_RADIO_ID", String.valueOf(searchResultBean.getId()));
                        bundle.putString("KEY_RESOURCE_TYPE", searchResultBean.getType());
                        // The bundle carries the album id as text and its resource type, while the
                        // pay type decides in PayControlUtil how the page is opened.
                        PayControlUtil.getInstance().openAlbumPage(getActivity(),bundle,searchResultBean.getPayType(),String.valueOf(searchResultBean.getId()),0);

                        //统计点击事件
                        CallbackEvent ce = new CallbackEvent(5);
                        ce.setPageId("200008");
                        ce.setCallback(searchResultBean.getCallback());
                        StatisticsManager2.getInstance(KaolaApplication.appContext).submitBatchEvent(ce);

                        // The refer sent here is the 1-based grid position that getView wrote into
                        // the item.
                        CommonEvent commonEvent = new CommonEvent();
                        commonEvent.setEventCode("300016");
                        commonEvent.setPageId("200008");
                        commonEvent.setResourceId(String.valueOf(searchResultBean.getId()));
                        commonEvent.setEventType(searchResultBean.getType());
                        commonEvent.setPlayMode(String.valueOf(-1));
                        commonEvent.setRefer(searchResultBean.getRefer());
                        commonEvent.setResourceName(searchResultBean.getName());
                        commonEvent.setModuleName(guessLikeTitle);
                        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent(commonEvent);
                        break;
                    default:
                        break;
                }
            }
        };

        public GuessLikeAdapter(Context context, ArrayList<GuessAlbumItem> searchResultBeans) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageOptions.setRotation(context.getResources()
                    .getDimensionPixelOffset(R.dimen.all_image_radius_size));

            fillItems(searchResultBeans);
        }

        /**
         * Writes entries at indices 0 to size - 1 and leaves any entries at higher indices in
         * place; a null list changes nothing.
         */
        private void fillItems(ArrayList<GuessAlbumItem> searchResultBeans) {

            if (searchResultBeans != null) {
                int size = searchResultBeans.size();
                for (int i = 0; i < size; i++) {
                    items.put(i, searchResultBeans.get(i));
                }
            }
        }

        public void updateItems(ArrayList<GuessAlbumItem> searchResultBeans) {
            fillItems(searchResultBeans);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts the stored keys, so after fillItems this is the largest list size seen so
            // far.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getGuessItem(position);
        }

        public GuessAlbumItem getGuessItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder searchGuessULikeViewHolder;
            // The first inflate of a cell sizes both the cover and the image square to
            // guessLikeItemWidth; recycled cells keep those sizes and reuse their holder from the
            // tag.
            if (convertView == null) {
                searchGuessULikeViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_guess_you_like_item, parent, false);
                searchGuessULikeViewHolder.coverImage = (ImageView) convertView.findViewById(R.id.search_guess_you_like_cover_imageView);
                searchGuessULikeViewHolder.coverImage.setOnClickListener(clickListener);
                searchGuessULikeViewHolder.universalImage = (UniversalView) convertView.findViewById(R.id.search_guess_you_like_imageView);
                searchGuessULikeViewHolder.universalImage.setOptions(imageOptions);
                searchGuessULikeViewHolder.nameText = (TextView) convertView.findViewById(R.id.search_guess_you_like_textView);
                searchGuessULikeViewHolder.cornerMark = (ImageView) convertView.findViewById(R.id.search_guess_you_like_cover_left_corner_mark);
                // The casts require both images to sit inside a RelativeLayout in the item layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchGuessULikeViewHolder.universalImage.getLayoutParams();
                layoutParams.width = guessLikeItemWidth;
                layoutParams.height = guessLikeItemWidth;
                RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) searchGuessULikeViewHolder.coverImage.getLayoutParams();
                viewLayoutParams.width = guessLikeItemWidth;
                viewLayoutParams.height = guessLikeItemWidth;
                convertView.setTag(searchGuessULikeViewHolder);
            } else {
                searchGuessULikeViewHolder = (ViewHolder) convertView.getTag();
            }

            GuessAlbumItem searchResultBean = getGuessItem(position);
            if (searchResultBean != null) {
                // The tag is read back by clickListener when the cover is tapped.
                searchGuessULikeViewHolder.coverImage.setTag(searchResultBean);

                // The image URL is rewritten with UrlUtil2 before the loader displays it.
                searchGuessULikeViewHolder.universalImage.setUri(UrlUtil2.resizeImageUrl("/250_250", searchResultBean.getImg()));
                ImageLoader.getInstance().display(searchGuessULikeViewHolder.universalImage);

                searchGuessULikeViewHolder.nameText.setText(searchResultBean.getName());

                // Writes the 1-based position into the shared item so a later click reports it;
                // position 0 becomes "1".
                searchResultBean.setRefer(String.valueOf(position + 1));
                PayControlUtil.getInstance().setPayViewVisible(searchResultBean.getPayType(),searchGuessULikeViewHolder.cornerMark);
            }
            return convertView;
        }

        /**
         * Does nothing unless both indices are below the item count; example: with 6 items a range
         * 2 to 4 reports items 2, 3 and 4, while 5 to 7 reports none.
         */
        public void reportItemsExposure(int startPosition, int endPosition) {
            int size = items.size();
            if (size > startPosition && size > endPosition) {
                CallbackEvent callbackEvent;

                StringBuilder reports = new StringBuilder();

                for (int i = startPosition; i <= endPosition; i++) {
                    GuessAlbumItem item = items.get(i);
                    // The reported flag is kept on the item object itself, so scrolling back over
                    // an item does not send its exposure again.
                    if (!item.isReported()) {
                        item.setReported(true);
                        //统计曝光事件
                        callbackEvent = new CallbackEvent(4);
                        callbackEvent.setPageId("200008");
                        callbackEvent.setCallback(item.getCallback());
                        StatisticsManager2.getInstance(KaolaApplication.appContext).submitBatchEvent(callbackEvent);
                    }
                }
            }
        }

        private class ViewHolder {
            private ImageView coverImage, cornerMark;
            private UniversalView universalImage;
            private TextView nameText;
        }
    }


    /**
     * Reads the search word passed in and searches with it at once; unless the screen was opened
     * from RadioDetailFragment, the keyboard is shown or hidden 500 ms later.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyContent = bundle.getString("KEY_CONTENT");

            //电台详情咋进入，不需要显示键盘
            if (!RadioDetailFragment.class.getName()
                    .equals(bundle.getString("key_come_from"))) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openSearchOrHideKeyboard();
                    }
                }, 500);
            }

            // A null or empty KEY_CONTENT is passed through, and doSearch then does nothing.
            doSearch(keyContent, true);
        }
    }

    /**
     * doSearch, setTitle and the delayed keyboard toggle use this view; if it is set only after
     * onCreateView, the argument search in readArguments has no effect.
     */
    public void setSearchTopView(SearchTopView searchTopView) {
        this.searchTopView = searchTopView;
    }

    private void initHotWordViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.search_info_layout);
        hotSearchAllLayout = (LinearLayout) rootView.findViewById(R.id.hot_search_all_layout);
        hotWordsLayout = (LinearLayout) rootView.findViewById(R.id.search_guide_hot_words_linearLayout);
        // Any touch on the scroll area hides the keyboard; returning false leaves the event to the
        // ScrollView so it still scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DeviceInfo.hideKeyboard(getActivity());
                return false;
            }
        });
        loadHotWords();
    }

    /**
     * Reads the hot tags on a background task and, on the UI thread, hides the hot section when
     * the list is empty or builds it and scrolls back to the top.
     */
    public void loadHotWords() {
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                hotWords = AppPreferenceUtils.getHotTags(getSafeContext());
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (hotWords.size() == 0) {
                    ViewUtils.setVisibility(hotSearchAllLayout, View.GONE);
                } else {
                    ViewUtils.setVisibility(hotSearchAllLayout, View.VISIBLE);
                    showHotWords();
                    // Posted so the scroll to the top runs after the new rows have been laid out.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 0);
                        }
                    });
                }
            }
        }.execute();

    }

    /**
     * When the word contains the whole padding resource string, every occurrence of that string's
     * first character is removed; if nothing would remain, the original word is returned
     * unchanged.
     */
    private String stripEmSpace(String words) {
        String one4Emsp = getAppResources().getString(R.string.one_of_four_emsp_str);
        char[] emsps = one4Emsp.toCharArray();
        if (words.contains(one4Emsp)) {
            char[] stringChars = words.toCharArray();
            StringBuilder stringBuilder = new StringBuilder();
            for (char value : stringChars) {
                if (value != emsps[0]) {
                    stringBuilder.append(String.valueOf(value));
                }
            }
            if (stringBuilder.length() > 0) {
                words = stringBuilder.toString();
            }
        }
        return words;
    }


    /**
     * Lays words out as a simple flow: each row is a horizontal LinearLayout, and a word goes into
     * the current row while its measured width is less than the remaining width. Example with
     * usable width 1000, margin 20 and widths 400, 500, 300: 400 leaves 580, 500 leaves 60, and
     * 300 opens a new row where, as the last word, it leaves 700.
     */
    private void fillWordLayout(Context context, LinearLayout wordLayout, ArrayList<String> displayWords, boolean hot) {
        // Clears earlier rows so repeated calls, such as each history refresh, rebuild from
        // scratch.
        if (wordLayout.getChildCount() > 0) {
            wordLayout.removeAllViews();
        }
        Resources resources = context.getResources();
        int standardXMargin = resources.getDimensionPixelOffset(R.dimen.standard_middle_margin);

        // The usable width comes from the device's short side minus the two outer margins, not
        // from the measured width of wordLayout.
        int fillWidth = DeviceInfo.getShortSide(context);
        int realFillWidth = fillWidth - (standardXMargin * 2);
        int leaveWidth = realFillWidth;
        int standardMargin = resources.getDimensionPixelOffset(R.dimen.standard_margin);

        int itemWidth;
        LinearLayout.LayoutParams itemLayoutParams, rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This bottom margin between rows is the same dimension the two-row height limit adds per
        // row below.
        rowLayoutParams.bottomMargin = standardXMargin;
        LinearLayout subChildLayout = new LinearLayout(context);
        subChildLayout.setOrientation(LinearLayout.HORIZONTAL);
        subChildLayout.setLayoutParams(rowLayoutParams);
        ColorStateList mTextColor = null;
        if (hot) {
            mTextColor = resources.getColorStateList(R.color.search_hot_table_text_selector);
        }

        TextView itemTextView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wordLayout.addView(subChildLayout);
        int wordsSize = displayWords.size();
        for (int i = 0; i < wordsSize; i++) {
            String word = displayWords.get(i);
            //屏显控制
            if (StringUtils.needsEmSpacePadding(word)) {
                String mOne4EmspStr = resources.getString(R.string.one_of_four_emsp_concat_str);
                word = StringUtils.format(mOne4EmspStr, new Object[]{word});
            }
            itemWidth = measureTextWidth(word);
            if (itemWidth < realFillWidth) {
                // The remaining width drops by the item width plus the margin, except for the last
                // word, which needs no trailing gap.
                if (itemWidth < leaveWidth) {
                    //单个标签按视图需求宽度填充,最后一个标签不需要预留边距

                    if (i < wordsSize - 1) {
                        //如果不是最后一个标签就需要加上间距所以需要两个空间间隔的长度
                        leaveWidth -= (itemWidth + standardMargin);
                    } else {
                        //最后一个标签
                        leaveWidth -= (itemWidth);
                    }

                    itemTextView = (TextView) inflater.inflate(R.layout.item_auto_text, subChildLayout, false);
                    itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams
                            .WRAP_CONTENT);
                    itemLayoutParams.rightMargin = standardMargin;

                    itemTextView.setText(word);
                    if (hot) {
                        itemTextView.setTextColor(mTextColor);
                        itemTextView.setBackgroundResource(R.drawable.selector_search_hot_label);
                    }
                    itemTextView.setOnClickListener(wordClickListener);
                    // The boxed hot flag is read back in wordClickListener to choose the report
                    // type and statistics reference.
                    itemTextView.setTag(hot);
                    itemTextView.setLayoutParams(itemLayoutParams);
                    subChildLayout.addView(itemTextView);
                } else {
                    subChildLayout = new LinearLayout(context);
                    subChildLayout.setLayoutParams(rowLayoutParams);
                    subChildLayout.setOrientation(LinearLayout.HORIZONTAL);
                    leaveWidth = realFillWidth;
                    wordLayout.addView(subChildLayout);
                    // A new empty row is started and the same word is tried again; since its width
                    // is below realFillWidth, the retry always fits and the loop cannot repeat
                    // forever.
                    i--;//当前卖弄布局还没填充，所以需要重新循环一次
                }
            } else {
                //占下行布局，需要截取显示
                subChildLayout = new LinearLayout(context);
                subChildLayout.setLayoutParams(rowLayoutParams);
                subChildLayout.setOrientation(LinearLayout.HORIZONTAL);
                wordLayout.addView(subChildLayout);
                // Setting the remaining width to 0 forces the next word onto a new row, because no
                // measured width is below 0.
                leaveWidth = 0;

                // A word wider than a full row gets a row of its own at the full usable width, so
                // the TextView cuts it to that width.
                itemTextView = (TextView) inflater.inflate(R.layout.item_auto_text, subChildLayout, false);
                itemLayoutParams = new LinearLayout.LayoutParams(realFillWidth, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                itemLayoutParams.rightMargin = standardMargin;

                //占下行布局
                itemTextView.setText(word);
                if (hot) {
                    itemTextView.setTextColor(mTextColor);
                    itemTextView.setBackgroundResource(R.drawable.selector_search_hot_label);
                }
                itemTextView.setOnClickListener(wordClickListener);
                itemTextView.setTag(hot);
                itemTextView.setLayoutParams(itemLayoutParams);
                subChildLayout.addView(itemTextView);
            }
        }

        //需要控制取前两行
        if (!hot){
            // Measuring with 0, 0 uses an unspecified spec, so the height is the natural height of
            // all rows. The limit adds one text height and one middle margin per row; example:
            // text 60 and margin 30 give 180, and a measured 270 is cut to 180.
            wordLayout.measure(0,0);
            int totalHeight = wordLayout.getMeasuredHeight();
            int textHeight = measureTextHeight("高度");
            int twoRowsHeight = (textHeight + (getResources().getDimensionPixelOffset(R.dimen.standard_middle_margin))) * 2;
            if (totalHeight > twoRowsHeight) {
                ViewGroup.LayoutParams params = wordLayout.getLayoutParams();
                params.height = twoRowsHeight;
            }
        }

    }

    /**
     * Measures with an unspecified spec, so the width is the text's natural width without
     * wrapping; it reuses one shared view, so calls must stay on the UI thread.
     */
    private int measureTextWidth(String text) {
        measureTextView.setText(text);
        measureTextView.measure(0, 0);
        int width = measureTextView.getMeasuredWidth();
        return width;
    }

    private int measureTextHeight(String text) {
        measureTextView.setText(text);
        measureTextView.measure(0, 0);
        return measureTextView.getMeasuredHeight();
    }

    public void showHotWords() {
        if(!hotWordsLoaded) {
            hotWordsLoaded = true;
            ArrayList<String> tempStr = new ArrayList<>();
            // Lists longer than eight are cut to their first eight words; shorter lists are laid
            // out whole.
            if (hotWords != null && hotWords.size() > 8) {
                for (int i=0; i<8; i++){
                    tempStr.add(hotWords.get(i));
                }
                fillWordLayout(getSafeContext(), hotWordsLayout, tempStr, true);

            } else {
                fillWordLayout(getSafeContext(), hotWordsLayout, hotWords, true);
            }
        }

    }

    /**
     * Reloads the recent tags from preferences on each call; the history views are looked up the
     * first time only, and the section is hidden when the list is empty.
     */
    public void showHistoryWords() {
        historyWords = AppPreferenceUtils.getRecentTags(KaolaApplication.appContext);
        if (recentInfoLayout == null) {
            recentInfoLayout = rootView.findViewById(R.id.recent_info_layout);
            historyWordsLayout = (LinearLayout) rootView.findViewById(R.id.search_guide_history_words_linearLayout);
            recentInfoLayout.findViewById(R.id.search_recent_clear_textView).setOnClickListener(this);
        }

        if (ListUtil.isEmpty(historyWords)) {
            ViewUtils.setVisibility(recentInfoLayout, View.GONE);
        } else {
            ViewUtils.setVisibility(recentInfoLayout, View.VISIBLE);
            fillWordLayout(getSafeContext(), historyWordsLayout, historyWords, false);
        }
    }

    @Override
    public void showGuessULike(GuessAlbumListData guessAlbumListData) {
        showGuessLike(guessAlbumListData);
    }

    private void showGuessLike(GuessAlbumListData guessAlbumListData) {
        // Null data hides the section; otherwise the existing adapter takes the new list, or a new
        // adapter is set on the first call.
        if (guessAlbumListData == null) {
            //隐藏为你推荐内容
            ViewUtils.setVisibility(guessLikeInfoLayout, View.GONE);
        } else {
            ViewUtils.setVisibility(guessLikeInfoLayout, View.VISIBLE);
            ListAdapter searchResultAdapter = guessLikeGridView.getAdapter();
            if (searchResultAdapter instanceof GuessLikeAdapter) {
                ((GuessLikeAdapter) searchResultAdapter).updateItems(guessAlbumListData.getDataList());
            } else {
                guessLikeGridView.setAdapter(new GuessLikeAdapter(getSafeContext(), guessAlbumListData.getDataList()));
            }

        }
    }

    protected GuessULikePresenter createSearchPresenter() {
        return new GuessULikePresenter(getSafeContext(), TAG);
    }

    /**
     * ref is sent as the event type: 2 for a hot word and 3 for a history word.
     */
    private void reportSearchEvent(String keyword, int ref) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPageId("200008");
        commonEvent.setEventCode("300048");
        commonEvent.setKeyword(keyword);
        commonEvent.setEventType(String.valueOf(ref));
        StatisticsManager2.getInstance(getSafeContext()).dispatchEvent(commonEvent);
    }

    private void refreshHistoryWords() {
        // showHistoryWords assigns a freshly loaded list to historyWords right after this.
        historyWords.clear();
        //初始化历史标签
        showHistoryWords();
    }

    @Override
    public void onClick(View view) {
        // Clears the history in memory and in preferences, rebuilds the now empty section, which
        // hides it, and scrolls back to the top after layout.
        switch (view.getId()) {
            case R.id.search_recent_clear_textView:
                historyWords.clear();
                AppPreferenceUtils.clearRecentTags(getActivity());
                refreshHistoryWords();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
                break;
        }
    }

    private void openSearchOrHideKeyboard() {
        //打开键盘或隐藏键盘
        if (searchTopView != null) {
            if (!TextUtils.isEmpty(keyContent)) {
                searchTopView.showKeyboard();
            } else {
                DeviceInfo.hideKeyboard(getActivity());
            }
        }
    }

    public void doSearch(String keyword, boolean addHistory) {
        // Needs both a SearchTopView and a non-empty keyword; the word is stored and the history
        // rows are rebuilt before the top view runs the search, so the word already shows as a
        // recent tag.
        if (searchTopView != null && !StringUtils.isEmpty(keyword)) {
            AppPreferenceUtils.addRecentTag(getActivity(), keyword);
            refreshHistoryWords();
            searchTopView.setSearchText(keyword);
            searchTopView.hideKeyboard();
            //搜索回调展示搜索结果页面
            searchTopView.search(keyword);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshHistoryWords();
        }
    }

    @Override
    public void setTitle(String title) {
        searchTopView.hideKeyboard();
        AppPreferenceUtils.addRecentTag(getActivity(), title);
        refreshHistoryWords();
    }

    @Override
    public int getPlayState() {
        // Returns a fixed state of 0.
        return 0;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Any exception from the back press is swallowed, including one from getActivity returning
        // null after the fragment is detached.
        try {
            getActivity().onBackPressed();
        }catch (Exception e){

        }
    }

    @Override
    public void release() {

    }

    private void reportPageShow() {
        // Runs once per onCreateView, so the page show is logged each time the view is rebuilt.
        StatisticsManager2.getInstance(getActivity()).logEvent(getActivity(), "200008");
    }
}
