/*
 * Binds the "my subscriptions" list, which mixes five row types: an empty-state message, a
 * one-line placeholder, a section title, a subscription row and a recommended-album row. The
 * constructor maps each type number to a layout, and renderItem switches on the holder's view type
 * to choose the matching render method. Strings and colors are resolved once into fields when the
 * adapter is built, then shared by every bind. Clicks on the title's sub text, the recommend close
 * button and the subscribe button are registered as child clicks for the host to handle.
 * setFollowState is public, so code outside the adapter can restyle a subscribe button as well.
 */
package com.pelvolio.home.myradio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.home.myradio.modle.MyRadioMultiItem;
import com.pelvolio.home.myradio.modle.MySubscriptionTitle;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TimeFormatUtil;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class MySubscriptionAdapter extends BaseMultiItemQuickAdapter<MyRadioMultiItem> {

    /**
     * The fields below are all read from KaolaApplication.appContext when the adapter is
     * constructed, so that context must already be set. Later changes to resources or theme colors
     * are not seen until a new adapter is built.
     */
    ImageOptions imageOptions = new ImageOptions(false);
    String pgcName = KaolaApplication.appContext.getString(R.string.pgc_name_str);
    String broadcastName = KaolaApplication.appContext.getString(R.string.broadcast_name_str);
    String orderNumFormat = KaolaApplication.appContext.getString(R.string.order_num);
    String followText = KaolaApplication.appContext.getString(R.string.btn_radio_follow);
    int dividerColor = CompatUtils.getThemeColor(KaolaApplication.appContext, R.color.divider_grey);
    String unfollowText = KaolaApplication.appContext.getString(R.string.btn_radio_unfollow);
    int unfollowColor = CompatUtils.getThemeColor(KaolaApplication.appContext, R.color.light_red_subscribe);


    /**
     * Each item's type picks its layout from this table: 1 is the no-login view, 2 the one-line
     * view, 3 the title, 4 a subscription and 5 a recommended album. renderItem must use the same
     * numbers.
     */
    public MySubscriptionAdapter(List<MyRadioMultiItem> data){
        super(data);
        addItemType(1, R.layout.item_subscription_no_login_view);
        addItemType(2, R.layout.item_subscription_one_line_guess_like_view);
        addItemType(3, R.layout.item_subscription_title_view);
        addItemType(4, R.layout.item_subscription_view);
        addItemType(5, R.layout.item_subscription_guess_like_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyRadioMultiItem item) {
        renderItem(helper, item);
    }

    protected void renderItem(BaseViewHolder helper, MyRadioMultiItem item) {
        // Dispatches on the view type the holder was created with. A type outside 1 to 5 binds
        // nothing.
        switch (helper.getItemViewType()){
            case 1:
                renderNoLogin(helper, item);
                break;
            case 2:
                renderPlaceholder(helper, item);
                break;
            case 3:
                renderTitle(helper, item);
                break;
            case 4:
                renderSubscription(helper, item);
                break;
            case 5:
                renderGuessLike(helper, item);
                break;
            default:
                break;
        }

    }

    private void renderNoLogin(BaseViewHolder helper, MyRadioMultiItem item){
        String noDataStr;
        // The message is chosen from the login state at bind time. A logged-in user sees the
        // no-subscription text, and everyone else sees the no-login text.
        if (UserManager.getInstance().isUserLoggedIn()) {
            noDataStr = KaolaApplication.appContext.getString(R.string.no_subscribe_str_5);
        } else {
            noDataStr = KaolaApplication.appContext.getString(R.string.no_login_str_5);
        }
        helper.setText(R.id.no_data_textView, noDataStr);
    }

    /**
     * Type 2 rows bind no data; they show their layout as inflated.
     */
    private void renderPlaceholder(BaseViewHolder helper, MyRadioMultiItem item){

    }

    private void renderTitle(BaseViewHolder helper, MyRadioMultiItem item){
        MySubscriptionTitle mySubscriptionTitle = item.getSubscriptionTitle();
        // A null title object leaves the row unchanged. When a title is present, the sub text's
        // click is registered whether or not the sub text ends up visible.
        if (mySubscriptionTitle != null){
            helper.setText(R.id.subscribe_title_tv,mySubscriptionTitle.getTitle())
                    .addOnClickListener(R.id.subscribe_sub_tv);
            if (mySubscriptionTitle.isShowSubTitle()){
                helper.setText(R.id.subscribe_sub_tv,mySubscriptionTitle.getSubTitle());
                ViewUtils.setVisibility(helper.getView(R.id.subscribe_sub_tv), View.VISIBLE);
            }else {
                ViewUtils.setVisibility(helper.getView(R.id.subscribe_sub_tv), View.GONE);
            }
        }
    }

    private void renderGuessLike(BaseViewHolder helper, MyRadioMultiItem item){
        // Any missing level in the item, its recommend wrapper or the album skips the row.
        if(item == null || item.getGuessLikeShowItem()==null || item.getGuessLikeShowItem().getGuessAlbumItem()==null){
            return;
        }
        GuessAlbumItem guessAlbumItem = item.getGuessLikeShowItem().getGuessAlbumItem();

        loadImage((UniversalView) helper.getView(R.id.universal_view), guessAlbumItem.getImg());
        ((TextView) helper.getView(R.id.title_textView)).setText(guessAlbumItem.getName());
        ((TextView) helper.getView(R.id.sub_title_textView)).setText(guessAlbumItem.getDesc());
        // Precondition: labels must be non-null. At most three are shown, and any labels beyond
        // the third are ignored.
        String[] labels = guessAlbumItem.getLabels();
        TextView oneText = helper.getView(R.id.tv_tag_first);
        TextView twoText = helper.getView(R.id.tv_tag_second);
        TextView thirdText = helper.getView(R.id.tv_tag_third);
        // All three tags are made visible first, and each branch then hides only the unused ones.
        // For example, two labels fill the first two tags and set the third to GONE, while an
        // empty array hides all three.
        oneText.setVisibility(View.VISIBLE);
        twoText.setVisibility(View.VISIBLE);
        thirdText.setVisibility(View.VISIBLE);
        if (labels.length > 2) {
            oneText.setText(labels[0]);
            twoText.setText(labels[1]);
            thirdText.setText(labels[2]);
        } else if (labels.length > 1) {
            oneText.setText(labels[0]);
            twoText.setText(labels[1]);
            thirdText.setVisibility(View.GONE);
        } else if (labels.length > 0) {
            oneText.setText(labels[0]);
            twoText.setVisibility(View.GONE);
            thirdText.setVisibility(View.GONE);
        } else {
            oneText.setVisibility(View.GONE);
            twoText.setVisibility(View.GONE);
            thirdText.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.guess_like_item_close).addOnClickListener(R.id.tv_subscribe);
        // Only the exact string "1" counts as subscribed; any other value, such as "0", gets the
        // unfollow look. getIsSubscribe must not return null here.
        setFollowState(guessAlbumItem.getIsSubscribe().equals("1"), helper.<TextView>getView(R.id.tv_subscribe));
        //收费标记
        ImageView payLeftCornerMartView = helper.getView(R.id.left_corner_mark);
        PayControlUtil.getInstance().setPayViewVisible(guessAlbumItem.getPayType(), payLeftCornerMartView);
    }

    /**
     * true shows followText in dividerColor on the stroke background. false shows unfollowText in
     * unfollowColor on the selector background. Both the text and the background are reset on
     * every call, so a recycled button never keeps the other state's look.
     */
    public void setFollowState(boolean isSub, TextView view) {
        if (isSub) {
            view.setText(followText);
            view.setTextColor(dividerColor);
            view.setBackgroundResource(R.drawable.shape_transparent_kaolagray_stroke_round_rectangle);
        } else {
            view.setText(unfollowText);
            view.setTextColor(unfollowColor);
            view.setBackgroundResource(R.drawable.selector_sub_item_btn);
        }
    }

    private void renderSubscription(BaseViewHolder helper, MyRadioMultiItem item){
        MyRadioSubscribeItemData myRadioSubscribeItemData = item.getSubscribeItemData();
        // A row without subscription data is left unbound.
        if (myRadioSubscribeItemData != null) {
            loadImage((UniversalView) helper.getView(R.id.universal_view), myRadioSubscribeItemData.getPic());
            String newTile = myRadioSubscribeItemData.getNewTitle();

            String subStr;
            // The type is turned into a string and compared as text. 3 shows pgcName and 11 shows
            // broadcastName. Any other type, for example 5 with newNum 12, shows orderNumFormat
            // formatted with 12 followed by the new title, where a null title adds nothing.
            String type = String.valueOf(myRadioSubscribeItemData.getType());
            if ("3".equals(type)) {
                subStr = pgcName;
            } else if ("11".equals(type)) {
                subStr = broadcastName;
            } else {
                subStr = StringUtils.format(orderNumFormat, myRadioSubscribeItemData.getNewNum()) + (newTile == null ? "" : newTile);
            }

            // Defaults to an empty string, so a row with no positive updateTime gets its label
            // cleared instead of hidden; the label's visibility is never changed here.
            String listenTimeStr = "";
            //获取收听时间
            long updateTime = myRadioSubscribeItemData.getUpdateTime();
            if (updateTime > 0) {
                long time = System.currentTimeMillis();
                long showTime = time - updateTime;
                listenTimeStr = TimeFormatUtil.formatListenTime(KaolaApplication.appContext, showTime);
                // Only a null formatter result triggers the listen_future_time_str fallback. An
                // empty string is shown as it is, unlike the empty check in
                // AlreadyPaymentAlbumListAdapter.
                if(listenTimeStr == null) {
                    listenTimeStr = KaolaApplication.appContext.getString(R.string.listen_future_time_str);
                }
            }
            int updateNum = myRadioSubscribeItemData.getUpdateNum();
            TextView updateNumText =  helper.getView(R.id.update_num_textView);
            // Badge rule: 7 shows "7" and 120 shows "···". Zero or below hides the badge with
            // INVISIBLE, so its space is kept.
            if(updateNum>0) {
                ViewUtils.setVisibility(updateNumText, View.VISIBLE);
                if (updateNum > 99) {
                    updateNumText.setText("···");
                } else {
                    updateNumText.setText(String.valueOf(updateNum));
                }
            }
            else {
                ViewUtils.setVisibility(updateNumText, View.INVISIBLE);
            }
            helper.setText(R.id.title_textView,myRadioSubscribeItemData.getName())
                    .setText(R.id.sub_title_textView, subStr)
                    .setText(R.id.listen_time_textView, listenTimeStr);
            ImageView payLeftCornerMartView = helper.getView(R.id.left_corner_mark);
            PayControlUtil.getInstance().setPayViewVisible(myRadioSubscribeItemData.getPayType(), payLeftCornerMartView);
        }
    }

    /**
     * Unlike the other adapters' loadImage, there is no emptiness check here. Every url is passed
     * to resizeImageUrl and then displayed.
     */
    private void loadImage(UniversalView universalView, String url) {
        universalView.setUri(UrlUtil2.resizeImageUrl("/250_250", url));
        universalView.setOptions(imageOptions);
        ImageLoader.getInstance().display(universalView);
    }
}
