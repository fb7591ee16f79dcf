/*
 * Builds one discover-page section: a title with the module's count, an optional "more" button,
 * and a non-scrolling list of live programmes capped at five rows. The static createView inflates
 * the section once and keeps the section object in the root view's tag, so a recycled view gets
 * back its own widgets. Tapping "more" sends action 2 through the throttled listener, and
 * handleAction then opens the ongoing-live list and reports a banner click. Tapping a row reads
 * the LiveData stored on that row and asks HomeActivity to play it.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.live.livinglist.OngoingLiveListFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.NoScrollListView;

import java.util.List;

public class LiveDiscoverNewLiveView extends LiveDiscoverItem {


    private NoScrollListView listView;
    private TextView moreView;
    private TextView titleView;

    /**
     * With no contentView, a new section object is built and its widgets are looked up once. A
     * recycled view is expected to carry a LiveDiscoverNewLiveView in its tag, because the else
     * branch casts the tag straight to that type.
     */
    public static View createView(LiveDiscoverViewData pageContent, View contentView, Activity activity, String sourceName) {
        LiveDiscoverNewLiveView mLiveDiscoverNewLiveView;
        if (contentView == null) {
            mLiveDiscoverNewLiveView = new LiveDiscoverNewLiveView(activity, pageContent);
            contentView = activity.getLayoutInflater().inflate(R.layout.item_new_discover_live, null);
            mLiveDiscoverNewLiveView.listView = (NoScrollListView) contentView.findViewById(R.id.item_new_live_listview);
            mLiveDiscoverNewLiveView.moreView = (TextView) contentView.findViewById(R.id.live_discover_live_more);
            mLiveDiscoverNewLiveView.titleView = (TextView) contentView.findViewById(R.id.live_discover_live_title);
            contentView.setTag(mLiveDiscoverNewLiveView);
        } else {
            mLiveDiscoverNewLiveView = (LiveDiscoverNewLiveView) contentView.getTag();
        }
        // Only 1 shows the more button and 0 hides it; any other value leaves the button as it
        // was, which for a recycled view is its previous state.
        int hasmore = pageContent.getPageContent().getHasmore();
        String moduleName = pageContent.getPageContent().getName();
        // Example: module name "Hot" with count 12 gives "Hot  (12)", with two spaces before the
        // bracket.
        StringBuffer title = new StringBuffer(moduleName);
        title.append("  ").append("(").append(pageContent.getPageContent().getCount()).append(")");
        mLiveDiscoverNewLiveView.titleView.setText(title.toString());
        if(hasmore==1){
            ViewUtils.setVisibility(mLiveDiscoverNewLiveView.moreView, View.VISIBLE);
            mLiveDiscoverNewLiveView.moreView.setOnClickListener(mLiveDiscoverNewLiveView.moreClickListener);
        }else if(hasmore==0){
            ViewUtils.setVisibility(mLiveDiscoverNewLiveView.moreView, View.GONE);
        }

        // An adapter is created only for a list that has none, so a recycled view keeps the
        // adapter and rows it was first given. A null PageContentData leaves the list without an
        // adapter, and the next call tries again.
        NewLiveAdapter adapter = (NewLiveAdapter) mLiveDiscoverNewLiveView.listView.getAdapter();
        if (adapter == null) {
            PageContentData contentData = pageContent.getPageContent();
            if (contentData != null) {
                List<LiveData> dataList = contentData.getLiveDatas();
                NewLiveAdapter<LiveData> newLiveAdapter = new NewLiveAdapter<>(dataList, activity);
                mLiveDiscoverNewLiveView.listView.setAdapter(newLiveAdapter);
            }
        }
        return contentView;
    }

    /**
     * Reacts only to the more button's id and sends action code 2, the code handleAction handles.
     */
    private ThrottledClickListener moreClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.live_discover_live_more:
                    dispatchThrottled(2, null, null);
                    break;
                default:
                    break;
            }
        }
    };

    public LiveDiscoverNewLiveView(Activity activity, LiveDiscoverViewData pageContent) {
        super(activity, pageContent);
    }

    @Override
    protected void handleAction(int action, Object data, String sourceName) {
        // Only action 2 is handled: it opens OngoingLiveListFragment with no arguments and then
        // reports the click against this section's pageContent. Any other action is ignored.
        switch (action) {

            case 2:
                activity.getNavigator().openFragment(OngoingLiveListFragment.class, null);
                BannerStatistics.reportBannerClick(activity,pageContent,sourceName);
                break;
        }
    }

    /**
     * Adapter for the section's list that shows no more than maxCount rows of the given LiveData
     * list.
     */
    private static class NewLiveAdapter<T extends LiveData> extends BaseAdapter {
        private List<T> items;
        private final int maxCount = 5;
        private LayoutInflater inflater;
        private Activity activity;
        private ImageOptions programPicOptions;
        private ImageOptions avatarOptions;

        /**
         * Two option sets: avatars load circular with the user placeholder, and covers load with
         * rounded corners of all_image_radius_size and the default placeholder.
         */
        public NewLiveAdapter(List<T> items, Activity activity) {
            this.items = items;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            programPicOptions=new ImageOptions();
            avatarOptions=new ImageOptions();
            avatarOptions.setCircle(true);
            programPicOptions.setCornerRadius(activity.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
            programPicOptions.setLoadingRes(R.drawable.ic_default);
            avatarOptions.setLoadingRes(R.drawable.ic_user_photo_default);

        }

        @Override
        public int getCount() {
            // Caps the row count. For example, 8 items give 5 rows and 3 items give 3. The items
            // list must not be null, since size() is called on it.
            return items.size() <= maxCount ? items.size() : maxCount;
        }

        public T getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }


        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_new_live, parent, false);
                holder.coverImage = (UniversalView) convertView.findViewById(R.id.new_live_imageView);
                holder.avatarImage = (UniversalView) convertView.findViewById(R.id.new_live_anchor_imageView);
                holder.contentText = (TextView) convertView.findViewById(R.id.new_live_content_textView);
                holder.anchorText = (TextView) convertView.findViewById(R.id.new_live_anchor_textView);
                holder.statusText = (TextView) convertView.findViewById(R.id.new_live_item_status_living);

                holder.likeNumText = (TextView) convertView.findViewById(R.id.new_live_like_num_textView);
                holder.listenNumText = (TextView) convertView.findViewById(R.id.new_live_listen_num_textView);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.new_live_is_v_textView);
                holder.lockIcon=(ImageView) convertView.findViewById(R.id.item_live_author_v_iv_lock_state);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final T item = getItemAt(position);
            // 锁图标消逝与显示
            if (item.getLockType() != 0) {
                ViewUtils.setVisibility(holder.lockIcon, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.lockIcon, View.GONE);
            }

            holder.avatarImage.setUri(UrlUtil2.resizeImageUrl("/100_100", item.getAvatar()));
            // Options are set before display, so each load uses the circle crop for the avatar and
            // the rounded corners for the cover.
            holder.avatarImage.setOptions(avatarOptions);
            ImageLoader.getInstance().display(holder.avatarImage);
            holder.coverImage.setUri(UrlUtil2.resizeImageUrl("/250_250", item.getProgramPic()));
            holder.coverImage.setOptions(programPicOptions);
            ImageLoader.getInstance().display(holder.coverImage);

            // Keyed tags are stored apart from the unkeyed holder tag, so the position and the
            // item saved here don't replace the ViewHolder.
            convertView.setTag(R.id.position, position);
            holder.contentText.setText(item.getProgramName());
            holder.anchorText.setText(item.getComperes());

            int sex = item.getGender();
            // Gender 0 shows the man icon on the right of the anchor name and 1 shows the woman
            // icon. Any other value clears the drawables, so a recycled row drops the old icon.
            if (sex == 0) {
                holder.anchorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
            } else if (sex == 1) {
                holder.anchorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
            } else {
                holder.anchorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The V badge appears only when getIsVanchor is exactly 1.
            if(item.getIsVanchor()==1){
                ViewUtils.setVisibility(holder.vipIcon, View.VISIBLE);
            }else{
                ViewUtils.setVisibility(holder.vipIcon, View.GONE);
            }

            // The count stays 0 unless its text form passes StringUtils.isNumeric. It is then
            // shown in short form by PlayCountFormatter.
            long onlineNum =0;
            if(StringUtils.isNumeric(String.valueOf(item.getOnLineNum()))){
                try{
                    onlineNum  = item.getOnLineNum();
                }catch (NumberFormatException nfe){
                    nfe.printStackTrace();
                }
            }
            holder.listenNumText.setText(PlayCountFormatter.formatListenCountShort(activity,onlineNum));
            // The like count follows the same rule: 0 unless it passes the numeric check, then
            // shown in short form.
            long likeNum = 0;
            if(StringUtils.isNumeric(String.valueOf(item.getProgramLikedNum()))){
                try{
                    likeNum = item.getProgramLikedNum();
                }catch (NumberFormatException nfe){
                    nfe.printStackTrace();
                }
            }
            holder.likeNumText.setText(PlayCountFormatter.formatListenCountShort(activity,likeNum));

            // One listener is shared by all rows. It identifies the tapped row through the item
            // saved under R.id.object.
            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(R.id.object, item);
            return convertView;
        }

        /**
         * The instanceof check also skips a row with no item tag. Playback happens only when the
         * hosting activity is a HomeActivity, and false is passed as playLive's second argument.
         */
        private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                LiveData item = (LiveData) v.getTag(R.id.object);
                if (item instanceof LiveData) {
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).playLive(item, false);//播放直播
                    }
                }
            }
        };
    }

    /**
     * Caches a row's child views so getView looks them up only when a row is inflated.
     */
    private static class ViewHolder {
        UniversalView coverImage;
        UniversalView avatarImage;
        TextView contentText;
        TextView anchorText;
        TextView statusText;

        TextView listenNumText;
        TextView likeNumText;
        ImageView vipIcon;
        ImageView lockIcon;
    }
}
