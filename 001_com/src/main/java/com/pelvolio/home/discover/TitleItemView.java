/*
 * Binds a discover section title row. It shows the name and a divider whose presence also sets the
 * top margin. It shows a description only for component type 6, and a "more" control when hasmore
 * is 1. create wraps a new TitleItemView around a new or recycled layout, whose holder is kept in
 * the view tag. Tapping "more" logs event 300016, with page code 200020 on the pick page and
 * 200014 elsewhere. It then opens a destination chosen by moreType, mostly using the content's
 * related value.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.anchors.NewAnchorListFragment;
import com.pelvolio.home.HandPickFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

import org.simple.eventbus.EventBus;

/**
 * 发现页标题项
 *
 */
public class TitleItemView extends BaseDiscoverItemView {
	/**
	 * 获得一个TitleItemView的实例.
	 *
     * @param activity 父容器
     * @param listViewItem 数据
     * @param convertView itemView
     *
     * @return TitleItemView
     */
	public static TitleItemView create(Activity activity, DiscoverListViewItem listViewItem, View convertView) {
		TitleItemView titleItemView = new TitleItemView(activity, listViewItem, convertView);
		return titleItemView;
	}
	
	/**
	 * 构造函数.
	 *
     * @param activity 父容器
     * @param listViewItem 数据
     * @param convertView itemView
	 */
	private TitleItemView(Activity activity, DiscoverListViewItem listViewItem, View convertView) {
		super(activity, listViewItem);
		TitleViewHolder itemViewHolder;

		// A recycled view supplies its cached holder through the tag, so the lookups are skipped.
		if (convertView == null) {
			itemViewHolder = new TitleViewHolder();
			itemView = this.activity.getLayoutInflater().inflate(R.layout.discover_title_item, null);
			itemViewHolder.lineView = itemView.findViewById(R.id.discover_title_item_line_view);
			itemViewHolder.mainLayout = itemView.findViewById(R.id.discover_title_item_main_layout);
			itemViewHolder.nameText = (TextView) itemView.findViewById(R.id.discover_title_name);
			itemViewHolder.descText = (TextView) itemView.findViewById(R.id.discover_title_desc);
			itemViewHolder.moreLayout = itemView.findViewById(R.id.discover_title_more_layout);
			itemView.setTag(itemViewHolder);
		} else {
			itemView = convertView;
			itemViewHolder = (TitleViewHolder) itemView.getTag();
		}

		// With null page content nothing is rebound, and a recycled row keeps its earlier state.
		if (pageContent != null) {
			itemViewHolder.nameText.setText(pageContent.getName());
			// The view may be recycled, so both branches set the divider and the margin instead of
			// relying on defaults. mainLayout must sit in a LinearLayout for the params cast to
			// hold.
			if (listViewItem.showDividerLine) {
				// 间隔线控制
				ViewUtils.setVisibility(itemViewHolder.lineView, View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemViewHolder.mainLayout.getLayoutParams();
				layoutParams.topMargin = itemView.getResources().getDimensionPixelOffset(
						R.dimen.standard_x_margin);
			} else {
				ViewUtils.setVisibility(itemViewHolder.lineView, View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemViewHolder.mainLayout.getLayoutParams();
				layoutParams.topMargin = 0;
			}

			// 是否展示描述文字
			if (pageContent.getDesc() != null && pageContent.getComponentType() == 6) {
				ViewUtils.setVisibility(itemViewHolder.descText, View.VISIBLE);
				itemViewHolder.descText.setText(pageContent.getDesc());
			} else {
				ViewUtils.setVisibility(itemViewHolder.descText, View.GONE);
			}

			// 是否显示右边更多按钮
			if (pageContent.getHasmore() == 1) {
				ViewUtils.setVisibility(itemViewHolder.moreLayout, View.VISIBLE);
				// clickListener is a field initializer, which runs after super() and before this
				// body, so it is non-null here.
				itemViewHolder.moreLayout.setOnClickListener(clickListener);
			} else {
				ViewUtils.setVisibility(itemViewHolder.moreLayout, View.GONE);
			}
		}
	}
	

	private static class TitleViewHolder {
		private View lineView;
		private View mainLayout;
		private TextView nameText;
		private TextView descText;
		private View moreLayout;
	}

	// <editor-fold desc="业务逻辑">
	private ThrottledClickListener clickListener = new ThrottledClickListener(this) {

		@Override
		public void onValidClick(View view) {
			String pageCode = "200014";
			if(isPickPage){
				pageCode = "200020";
			}
			StatisticsManager2.getInstance(activity).logAudioAreaEvent("300016", pageCode,
					"", "", String.valueOf(pageContent.getId()));
			int moreType = pageContent.getMoreType();

			switch (moreType) {
			case 1:
				// relatedValue must parse as an int. Otherwise the exception is swallowed and
				// nothing opens, though event 300016 has already been logged.
				String idStr = pageContent.getRelatedValue();
				Bundle data = new Bundle();
				try {
					int id = Integer.valueOf(idStr);
					data.putInt("id", id);
					data.putString("KEY_AREATAG", String.valueOf(pageContent.getId()));
					((KaolaBaseFragmentActivity) activity).getNavigator().addFragment(HandPickFragment.class, data);
				} catch (Exception e) {
				}
				break;
			case 8:
				// Both broadcast-list cases pass 1 and null. moreType 8 passes 2 as the last
				// argument and moreType 3 passes -1.
				PageNavigator.openBroadcastList(activity, 1, null, 2);
				break;
			case 4:
				// Posts true under the tag "SWITCH_LIVE_TAB_MSG" to the default EventBus.
				// Subscribers to that tag decide what happens.
				EventBus.getDefault().post(true, "SWITCH_LIVE_TAB_MSG");
				break;
			case 2:
				// Logs a second event, 200021, before opening SpecialFragment with the related
				// value as its URL argument.
				StatisticsManager2.getInstance(activity).logEvent(activity, "200021");
				Bundle subjectData = new Bundle();
				subjectData.putString("com.beltevel.myradio.pelvolio.home.discover.URL", pageContent.getRelatedValue());
				((KaolaBaseFragmentActivity) activity).getNavigator().addFragment(SpecialFragment.class, subjectData);
				break;
			case 10:
				String relatedValue = pageContent.getRelatedValue();
				PageNavigator.openHotPlaying(activity, relatedValue);
				break;
			case 3:
				PageNavigator.openBroadcastList(activity, 1, null, -1);
				break;
			case 6:
				// 更多打开新主播、电台页面
				String refer = pageContent.getRelatedValue();
				String id = null;
				String type = null;
				String sortType = null;
				// relatedValue must be non-null because split is called on it directly. For
				// "id=12&type=3&sorttype=1" the parse gives id "12", type "3" and sortType "1".
				// The offsets 3, 9 and 5 skip "id=", "sorttype=" and "type=". sorttype is tested
				// before type because it contains "type", and any pair containing "id" anywhere
				// goes to id.
				String[] array = refer.split("&");
				if (array != null) {
					for (String str : array) {
						if (str.contains("id")) {
							id = str.substring(3);
						} else if (str.contains("sorttype")) {
							sortType = str.substring(9);
						} else if (str.contains("type")) {
							type = str.substring(5);
						}
					}
				}

				// With none of the three keys found, nothing opens.
				if (StringUtils.isEmpty(id) && StringUtils.isEmpty(type)
						&& StringUtils.isEmpty(sortType)) {
					return;
				}

				// A non-numeric value makes parseInt throw. The trace is printed and nothing
				// opens.
				try {
					Bundle bundle = new Bundle();
					NewAnchorListFragment.NewAnchorListData newAnchorListData = new NewAnchorListFragment.NewAnchorListData();
					if (!StringUtils.isEmpty(id)) {
						newAnchorListData.setId(Integer.parseInt(id));
					}
					if (!StringUtils.isEmpty(type)) {
						newAnchorListData.setType(Integer.parseInt(type));
					}
					if (!StringUtils.isEmpty(sortType)) {
						newAnchorListData.setSortType(Integer.parseInt(sortType));
					}
					bundle.putParcelable("GET_NEW_ANCHOR_LIST_DATA", newAnchorListData);
					// 设置标题
					if (!StringUtils.isEmpty(pageContent.getName())) {
						bundle.putString("NEW_ANCHOR_TITLE", pageContent.getName());
					}
					((KaolaBaseFragmentActivity) activity).getNavigator().addFragment(NewAnchorListFragment.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// moreType 9 stops after the event logged above, and unknown types open the fixed
			// update page.
			case 9:
				break;
			default:
				OperateIntentUtil.openUrl(activity, "http://m.radio.example/update.html");
				break;
			}
		}
	};
	
	// </editor-fold>
}
