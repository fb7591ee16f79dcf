/*
 * Binds a discover row with a header image and two ScrollTopView text views fed from operate
 * items: the mark view shows each item's getRname value and the content view its description.
 * create reuses a recycled view's instance through the holder tag and binds only content type 1. A
 * tap on a description goes back through its index to onTextClick. onTextClick picks the operate
 * item from the current page content and passes it to handleOperateData.
 */
package com.pelvolio.home.anchordiscover;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.ScrollTextBean;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.discover.BaseDiscoverItemView;
import com.pelvolio.home.discover.DiscoverListViewItem;

import java.util.ArrayList;
import java.util.List;

public class ScrollTextItemView extends BaseDiscoverItemView {


	private static class ScrollTextViewHolder {
		ScrollTextItemView owner;
		RelativeLayout container;
		ScrollTopView markView;
		ScrollTopView contentView;
		ImageView headView;
	}

	private ScrollTextViewHolder holder;
	private List<OperateData> operateItems;

	/**
	 * A recycled convertView must carry a ScrollTextViewHolder tag. For content types other than
	 * 1, the operate list and texts are not rebound, so a reused view keeps what it showed before.
	 */
	public static ScrollTextItemView create(Activity activity,
                                            DiscoverListViewItem discoverListViewItem, View convertView , boolean isDiscover) {
		ScrollTextItemView scrollTextItemView;
		if (convertView == null) {
			scrollTextItemView = new ScrollTextItemView(activity, discoverListViewItem , isDiscover);
			scrollTextItemView.getItemView().setTag(scrollTextItemView.holder);
		} else {
			ScrollTextViewHolder audioItemViewHolder = (ScrollTextViewHolder) convertView
					.getTag();
			scrollTextItemView = audioItemViewHolder.owner;
			scrollTextItemView.holder = audioItemViewHolder;
			scrollTextItemView.activity = activity;
		}
		scrollTextItemView.pageContent = discoverListViewItem.getPageContentData();
		if(scrollTextItemView.pageContent.getContentType() == 1) {
            scrollTextItemView.operateItems = scrollTextItemView.pageContent.getOperateListItems();
            scrollTextItemView.initEventBus();
        }
		return scrollTextItemView;
	}

	@Override
	protected boolean needEventBus() {
		return true;
	}

	/**
	 * Builds two lists with matching positions, where index i holds item i's description and its
	 * Rname, and hands them to the content and mark views. The mark view gets flag true and the
	 * content view false. Only content clicks are wired, and each one reports the bean's position.
	 */
	private void initEventBus() {
		List<ScrollTextBean> nameList = new ArrayList<ScrollTextBean>();
		List<ScrollTextBean> markList = new ArrayList<ScrollTextBean>();


		int size = operateItems.size();
        for (int i = 0; i < size; i++) {
            OperateData data = operateItems.get(i);
            ScrollTextBean nameVo = new ScrollTextBean(data.getDes(), i);
            nameList.add(nameVo);

            ScrollTextBean markVo = new ScrollTextBean(data.getRname(), i);
            markList.add(markVo);
        }
		if (null != nameList && nameList.size() > 0) {
			holder.contentView.setArticles(nameList, false);
		}
		if (null != markList && markList.size() > 0) {
			holder.markView.setArticles(markList, true);
		}
        holder.contentView.setClickListener(new OnItemClickListener<ScrollTextBean>() {

            @Override
            public void onItemClick(View v, ScrollTextBean t) {
                onTextClick(t.getPos());
            }
        });

	}

	public ScrollTextItemView(Activity activity,
                              DiscoverListViewItem pageContentData, boolean isDiscover) {
		super(activity, pageContentData);
		this.activity = activity;
		holder = new ScrollTextViewHolder();
		itemView = activity.getLayoutInflater().inflate(
				R.layout.item_anchor_discover_scroll_text, null);
		holder.owner = this;
		holder.container = (RelativeLayout) itemView.findViewById(R.id.text_layout);
		holder.markView = (ScrollTopView) itemView.findViewById(R.id.text_mark);
		holder.contentView = (ScrollTopView) itemView.findViewById(R.id.text_content);
		holder.headView = (ImageView) itemView.findViewById(R.id.head_view);
        // measure(0, 0) passes unspecified specs, so the header reports its natural height before
        // layout. The vertical line is then sized to that height minus the small margin.
        holder.headView.measure(0, 0);
        View view = itemView.findViewById(R.id.vertical_line_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        layoutParams.height = holder.headView.getMeasuredHeight() - activity.getResources().getDimensionPixelOffset(R.dimen.standard_small_margin);
        // isDiscover is used only here at construction, so a recycled instance keeps the header
        // image it was built with.
        if(isDiscover){
            holder.headView.setImageResource(R.drawable.kaola_headline);
        }else{
            holder.headView.setImageResource(R.drawable.anchor_head_icon);
        }
	}

	/**
	 * Maps a clicked position to an operate item of the current page content, using the modulo so
	 * positions past the list wrap round. Example: position 7 with three items gives index 1 and
	 * refer "2", the one-based index. A null page content or an empty list does nothing.
	 */
	public void onTextClick(int position){
        if(pageContent != null) {
            List<OperateData> operateDatas = pageContent.getOperateListItems();
            if(operateDatas == null || operateDatas.size() == 0) {
               return;
            }

            int size = operateDatas.size();
            int index = position % size;
            OperateData operateData = operateDatas.get(index);
            operateData.setIsPickPage(isPickPage);
            operateData.setRefer(String.valueOf(index + 1));
            handleOperateData(operateData);

        }
    }

}
