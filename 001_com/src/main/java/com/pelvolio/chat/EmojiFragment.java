/*
 * Shows every emoji from EmojiList in a swipeable pager of seven-column grids, with each page
 * ending in a delete entry and a row of dots marking the current page. onViewCreated finds the
 * pager and the dot row, and onActivityCreated then builds the pages once. The pager adapter
 * inflates a grid per page, and each cell tap hands that cell's Emojicon, the delete entry
 * included, to every listener registered through addOnEmojiClickListener. A listener must be added
 * before a tap to receive it.
 */
package com.pelvolio.chat;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmojiFragment extends KaolaBaseFragment {

    private ViewPager pager;
    private LinearLayout indicators;
    /**
     * Each inner list is one page: up to 20 emojis followed by the delete entry.
     */
    private List<List<Emojicon>> pages = new ArrayList<>();

    /**
     * Listeners sit in a HashSet, so adding the same one twice keeps one copy, and the order in
     * which they are called is not fixed.
     */
    public void addOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
        clickListeners.add(onEmojiClickListener);
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(Emojicon emoji);
    }

    private Set<OnEmojiClickListener> clickListeners = new HashSet<>();

    /**
     * Its length sets the number of grid view kinds: ordinary emoji cells and the delete cell.
     */
    private static final int[] viewTypes = new int[]{
            1,
            2
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_emojis, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.emoji_pager);
        indicators = (LinearLayout) view.findViewById(R.id.emoji_indicators);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // index counts emojis on the current page from 0. At 19 the twentieth emoji has just been
        // added, so the page is closed with the delete entry.
        int index = 0;
        List<Emojicon> resList = new ArrayList<>();
        // -1 marks the delete icon
        Emojicon backIcon = Emojicon.fromResource(R.drawable.selector_emoji_del, -1);
        for (int i = 0; i < EmojiList.emojis.length; i++) {
            resList.add(EmojiList.emojis[i]);
            if (index == 19) {
                resList.add(backIcon);
                List<Emojicon> tmp = new ArrayList<>();
                // A copy is stored because resList is cleared and reused for the next page.
                tmp.addAll(resList);
                pages.add(tmp);
                resList.clear();
                index = 0;
            } else
                index++;
        }
        // The remaining emojis form the final page, which also ends with the delete entry.
        // Example: 45 emojis give three pages of 20, 20 and 5 emojis, each plus delete. With
        // exactly 40 emojis the last page holds only the delete entry.
        resList.add(backIcon);
        pages.add(resList);
        pager.setAdapter(pagerAdapter);
        indicators.removeAllViews();
        // Adds one dot per page, in page order, so child i of indicators stands for page i.
        for (int i = 0; i < pages.size(); i++) {
            ImageView v = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.view_dot, indicators, false);
            indicators.addView(v);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        // Called directly so the first dot is selected before any swipe.
        pageChangeListener.onPageSelected(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            // Removing the listener here stops a pager that outlives this fragment from calling
            // back into it.
            pager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so each view is its own key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh grid is inflated on every call, and destroyItem removes it from the
            // container again.
            View v = getActivity().getLayoutInflater().inflate(R.layout.emoji_page_gridview, null);
            GridView gridView = (GridView) v.findViewById(R.id.emoji_page_grid);
            // Seven columns lay out a full 21-cell page as three complete rows.
            gridView.setNumColumns(7);
            int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.normal_2);
            gridView.setHorizontalSpacing(margin);
            gridView.setVerticalSpacing(getActivity().getResources().getDimensionPixelSize(R.dimen.normal_20));
            gridView.setPadding(margin, 0, margin, margin);
            gridView.setSelector(android.R.color.transparent);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setScrollbarFadingEnabled(false);
            EmojiGridAdapter girdAdapter = new EmojiGridAdapter(pages.get(position));
            gridView.setAdapter(girdAdapter);
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                View view = indicators.getChildAt(i);
                // pos % size keeps the match inside the dot range. Each dot is selected only when
                // it stands for pos and is cleared otherwise; a missing child is skipped.
                if (i == pos % size) {
                    if (view != null) {
                        view.setSelected(true);
                    }
                } else {
                    if (view != null) {
                        view.setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (OnEmojiClickListener clickListener : clickListeners
                    ) {
                // The cell's holder, set in getView, carries its Emojicon, so the tapped entry is
                // read from the view and not from the position.
                EmojiGridAdapter.GridViewHolder gridViewHolder = (EmojiGridAdapter.GridViewHolder) view.getTag();
                Emojicon emojicon = gridViewHolder.emoji;
                clickListener.onEmojiClick(emojicon);
            }
        }
    };

    public class EmojiGridAdapter extends BaseAdapter {

        List<Emojicon> emojis = new ArrayList<>();

        public EmojiGridAdapter(List<Emojicon> data) {
            this.emojis = data;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        public Emojicon getEmoji(int position) {
            return emojis.get(position);
        }

        @Override
        public Object getItem(int i) {
            return getEmoji(i);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, because clicks are resolved through the view tag, not the
            // id.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // the delete icon carries the character 0xFFFF
            return getEmoji(position).getValue() == '\uffff' ? 2 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypes.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // Type 1 cells are EmojiconTextView items showing the emoji text, and type 2 is a
            // plain ImageView showing the delete entry's icon. A recycled convertView is reused
            // with its holder, and the list offers one only for the same view type.
            switch (getItemViewType(position)) {
                case 1: {
                    GridViewHolder gridViewHolder;
                    if (convertView == null) {
                        gridViewHolder = new GridViewHolder();
                        v = getActivity().getLayoutInflater().inflate(R.layout.emoji_grid_item, null);
                        gridViewHolder.textView = (EmojiconTextView) v;
                        v.setTag(gridViewHolder);
                    } else {
                        gridViewHolder = (GridViewHolder) convertView.getTag();
                        v = convertView;
                    }
                    Emojicon emoji = getEmoji(position);
                    gridViewHolder.textView.setText(emoji.getEmoji());
                    // The holder's emoji is refreshed on each bind, so a recycled cell reports the
                    // entry it now shows. The delete branch below does the same.
                    gridViewHolder.emoji = emoji;
                    break;
                }
                case 2: {
                    GridViewHolder gridViewHolder;
                    if (convertView == null) {
                        gridViewHolder = new GridViewHolder();
                        v = new ImageView(getActivity());
                        gridViewHolder.iconView = (ImageView) v;
                        v.setTag(gridViewHolder);
                    } else {
                        gridViewHolder = (GridViewHolder) convertView.getTag();
                        v = convertView;
                    }
                    Emojicon back = getEmoji(position);
                    gridViewHolder.iconView.setImageResource(back.getIcon());
                    gridViewHolder.emoji = back;
                }
                break;
            }

            return v;
        }

        public class GridViewHolder {
            EmojiconTextView textView;
            ImageView iconView;
            Emojicon emoji;
        }


    }

}
