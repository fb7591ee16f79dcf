/*
 * Binds a discover row that shows the first two operate items of the page content, each with a
 * name, a round image and a play button. Each play button carries its item as a tag. create always
 * builds a new SmartRadioItemView but reuses a recycled view's layout, and the holder stored in
 * its tag. A play click plays an album when rtype is "0" and a radio when it is "3". Any other
 * rtype opens a fixed web page in SpecialFragment through the activity's navigator.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.ThrottledClickListener;

import java.util.List;

/*
 * 智能电台视图项
 */
public class SmartRadioItemView extends BaseDiscoverItemView {

	/**
	 * Every row's two images share these options: round cropping and a default round placeholder.
	 */
	private static ImageOptions imageOptions = new ImageOptions();

	static
	{
		imageOptions.setLoadingRes(R.drawable.ic_default_round_150_150);
		imageOptions.setCircle(true);
	}
	
	private static class SmartRadioViewHolder {
		private UniversalView item1Img;
		private UniversalView item2Img;
		private ImageButton item1Play;
		private ImageButton item2Play;
		private TextView leftText;
		private TextView rightText;
	}

	// <editor-fold desc="构造函数">
	public static SmartRadioItemView create(Activity activity, DiscoverListViewItem pagedata, View convertView) {
		SmartRadioItemView decadesItemView = new SmartRadioItemView(activity, pagedata, convertView);
		return decadesItemView;
	}

	private SmartRadioItemView(Activity activity, DiscoverListViewItem pagedata, View convertview) {
		super(activity, pagedata);

		SmartRadioViewHolder smartRadioItemViewHolder;
		// A new layout is inflated and its views are cached in a holder stored as the tag. A
		// recycled view reuses that holder.
		if (convertview == null)
		{
			itemView = activity.getLayoutInflater().inflate(R.layout.discover_smart_radio_item, null);
			smartRadioItemViewHolder = new SmartRadioViewHolder();

			smartRadioItemViewHolder.item1Img = (UniversalView) itemView.findViewById(R.id.smart_radio_item1_img);
			smartRadioItemViewHolder.item1Img.setOptions(imageOptions);

			smartRadioItemViewHolder.item2Img = (UniversalView) itemView.findViewById(R.id.smart_radio_item2_img);
			smartRadioItemViewHolder.item2Img.setOptions(imageOptions);

			smartRadioItemViewHolder.item1Play = (ImageButton) itemView.findViewById(R.id.smart_radio_item1_play);
			smartRadioItemViewHolder.item2Play = (ImageButton) itemView.findViewById(R.id.smart_radio_item2_play);

			smartRadioItemViewHolder.leftText = (TextView) itemView.findViewById(R.id.smart_radio_left_textView);
			smartRadioItemViewHolder.rightText = (TextView) itemView.findViewById(R.id.smart_radio_right_textView);

			itemView.setTag(smartRadioItemViewHolder);
		}
		else
		{
			itemView = convertview;
			smartRadioItemViewHolder = (SmartRadioViewHolder) itemView.getTag();
		}

		// Only content type 1 is bound. Other types, a null list or an empty list leave the views
		// as inflated or as last bound.
		if (pageContent.getContentType() == 1)
		{
			List<OperateData> dataListItems = pageContent.getOperateListItems();
			if(dataListItems!=null)
			{
				int size = dataListItems.size();
				if(size>0)
				{
					OperateData operateData0 = dataListItems.get(0);
					smartRadioItemViewHolder.leftText.setText(operateData0.getRname());
					smartRadioItemViewHolder.item1Img.setUri(operateData0.getPic());
					ImageLoader.getInstance().display(smartRadioItemViewHolder.item1Img);
					smartRadioItemViewHolder.item1Play.setTag(operateData0);
					// clickListener is a field initializer, which Java runs after super() and
					// before this constructor body, so it is already set here.
					smartRadioItemViewHolder.item1Play.setOnClickListener(clickListener);

					// With exactly one item the right slot is not touched, so a recycled view
					// keeps its earlier text, image and tag there.
					if(size != 1){
						OperateData operateData1 = dataListItems.get(1);
						smartRadioItemViewHolder.rightText.setText(operateData1.getRname());
						smartRadioItemViewHolder.item2Img.setUri(operateData1.getPic());
						ImageLoader.getInstance().display(smartRadioItemViewHolder.item2Img);
						smartRadioItemViewHolder.item2Play.setTag(operateData1);
						smartRadioItemViewHolder.item2Play.setOnClickListener(clickListener);
					}
				}
			}
		}
	}
	// </editor-fold>

	// <editor-fold desc="事件相关">
	/*
         * 相应item中点击事件
         */
	private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
		@Override
		public void onValidClick(View v) {
			// The tag is the bound OperateData. The instanceof test also rejects the null tag of a
			// button that was never bound.
			Object obj = v.getTag();
			if (obj instanceof OperateData) {
				OperateData operateData = (OperateData) obj;
				String rType = operateData.getRtype();
				// rid is turned into a string with String.valueOf for both playback calls.
				if ("0".equals(rType)) {
					PlaybackManager.getInstance(activity).playAlbumById(activity, String.valueOf(operateData.getRid()));
				} else if ("3".equals(rType)) {
					PlaybackManager.getInstance(activity).playRadioById(activity, String.valueOf(operateData.getRid()));
				} else {
					openUrl("http://m.radio.example/update.html");
				}
			}

		}
	};
	// </editor-fold>

	// <editor-fold desc="业务逻辑">
	private void openUrl(String url) {
		// Null or empty URLs are ignored. activity must be a KaolaBaseFragmentActivity, or the
		// cast throws ClassCastException.
		if (url != null && url.length() > 0) {
			Bundle bundle = SpecialFragment.newArguments(url, false, null, "");
			((KaolaBaseFragmentActivity) activity).getNavigator().addFragment(SpecialFragment.class, bundle);
		}
	}
	// </editor-fold>


}
