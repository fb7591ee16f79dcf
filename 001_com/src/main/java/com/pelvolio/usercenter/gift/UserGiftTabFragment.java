/*
 * One tab of the user's gift records, received or sent depending on giftRecordType. The base list
 * fragment drives loading through the presenter this class creates and fills the adapter it asks
 * for. onViewCreated passes the record type and amount type to that presenter before the base
 * class's own setup runs, so both setters must be called before the view is created. The inner
 * adapter draws each record as a row with a round avatar, the other user's name, the gift with its
 * count, and the time; getAmountCount reads a total back from the presenter.
 */
package com.pelvolio.usercenter.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.UserGiftRecordBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.live.livinglist.BaseListViewFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.UrlUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的、送出的礼物: one tab of the gift records.
 */
public class UserGiftTabFragment extends BaseListViewFragment {

    /**
     * UserGiftRecordPresenter.TYPE_RECEIVED or TYPE_SENT; set before the view is created.
     */
    private String giftRecordType;
    /**
     * Handed to the presenter together with the record type when the view is created.
     */
    private String giftAmountType;

    @Override
    protected BasePresenter createListPresenter() {
        // onViewCreated and getAmountCount cast the base class's presenter to
        // UserGiftRecordPresenter, which holds because it is created here.
        return new UserGiftRecordPresenter();
    }

    @Override
    protected boolean showTitle() {
        // No title bar of its own, since it is one tab inside another screen.
        return false;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new GiftRecordAdapter(getSafeContext());
    }

    @Override
    protected String getLoadingTitle() {
        // The sent-gift hint is shown only for TYPE_SENT; any other value, including an unset null
        // type, gets the received-gift hint.
        if (TextUtils.equals(giftRecordType, UserGiftRecordPresenter.TYPE_SENT)) {
            return getAppResources().getString(R.string.hint_no_send_gift);
        }
        return getAppResources().getString(R.string.hint_no_receive_gift);
    }

    public void setGiftRecordType(String giftRecordType) {
        this.giftRecordType = giftRecordType;
    }

    public void setGiftAmountType(String giftAmountType) {
        this.giftAmountType = giftAmountType;
    }

    /**
     * The presenter's last total, 0 while there is none.
     */
    public int getAmountCount(String giftAmountType) {
        // Before the base class has created its presenter there is no total to read, so 0.
        if (presenter == null) {
            return 0;
        }
        // The argument shadows the field of the same name, so the amount type asked for here is
        // the caller's, not the one set on this fragment.
        return ((UserGiftRecordPresenter) presenter).getGiftAmount(giftAmountType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((UserGiftRecordPresenter) presenter).setGiftRecordType(giftRecordType);
        ((UserGiftRecordPresenter) presenter).setGiftAmountType(giftAmountType);
        // The presenter gets both types before the base class's view setup runs.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 礼物记录: the other user, the gift, how many and when.
     */
    public class GiftRecordAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own list; updateData copies the rows in, so later changes to the
         * caller's list don't show until the next update.
         */
        private List<UserGiftRecordBean> records = new ArrayList<>();
        private ImageOptions imageOptions = new ImageOptions(true);
        private LayoutInflater inflater;

        public GiftRecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Avatars are drawn as circles.
            imageOptions.setCircle(true);
        }

        public void updateData(List<UserGiftRecordBean> dataList) {
            records.clear();
            records.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field is set again below to overwrite what the previous
            // record left.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_user_gift_record, parent, false);
            }
            UserGiftRecordBean record = records.get(position);
            UniversalView avatar = convertView.findViewById(R.id.gift_record_user_img);
            avatar.setOptions(imageOptions);
            // A non-empty avatar URL is swapped for its "/100_100" resized form; an empty or null
            // one is passed on unchanged.
            if (!TextUtils.isEmpty(record.otherAvatar)) {
                avatar.setUri(UrlUtil2.resizeImageUrl("/100_100", record.otherAvatar));
            } else {
                avatar.setUri(record.otherAvatar);
            }
            // display runs after options and URI are both set, so it uses this row's values.
            ImageLoader.getInstance().display(avatar);
            ((TextView) convertView.findViewById(R.id.gift_record_user_name)).setText(record.otherNickName);
            ((TextView) convertView.findViewById(R.id.gift_record_gift)).setText(
                    convertView.getContext().getString(R.string.format_gift_count, record.giftName, record.giftCount));
            ((TextView) convertView.findViewById(R.id.gift_record_time)).setText(record.updateTime);
            return convertView;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, as the rows have no stable key here.
            return position;
        }
    }
}
