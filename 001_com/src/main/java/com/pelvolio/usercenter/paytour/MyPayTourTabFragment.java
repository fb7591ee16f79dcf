/*
 * Shows one tab of pay-tour records, either received or sent, in a list fragment; recordType
 * selects the tab. PayTourRecordPresenter loads the pages and pushes them into
 * PayTourRecordAdapter through setData. The adapter draws each row as an avatar, a two-part title,
 * an amount and a time. setRecordType must be called before onViewCreated, because onViewCreated
 * hands the type to the presenter before the base class sets up the list. The empty-state icon and
 * title are also chosen by recordType.
 */
package com.pelvolio.usercenter.paytour;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.UserPayTourRecordBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.live.livinglist.BaseListViewFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收到、赠送
 */

public class MyPayTourTabFragment extends BaseListViewFragment {
    /**
     * Holds TYPE_RECEIVED or TYPE_SENT from MyPayTourTabMainFragment, compared with
     * TextUtils.equals. It stays null until setRecordType is called, and then the fallback
     * branches below apply.
     */
    private String recordType;

    @Override
    protected BasePresenter createListPresenter() {
        // Goes through the overridable newPresenter, so a subclass can supply a different
        // PayTourRecordPresenter.
        return newPresenter();
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PayTourRecordAdapter(getSafeContext());
    }

    protected PayTourRecordPresenter newPresenter() {
        return new PayTourRecordPresenter();
    }

    @Override
    protected int getLoadingIcon() {
        // A null or unknown type falls back to the received-empty drawable.
        int result;
        if (TextUtils.equals(recordType, MyPayTourTabMainFragment.TYPE_RECEIVED)) {
            result = R.drawable.pay_tour_receive_empty;
        } else if (TextUtils.equals(recordType, MyPayTourTabMainFragment.TYPE_SENT)) {
            result = R.drawable.pay_tour_send_empty;
        } else {
            result = R.drawable.pay_tour_receive_empty;
        }
        return result;
    }

    @Override
    protected String getLoadingTitle() {
        // Stays null when recordType is neither of the two known types.
        String result = null;
        if (TextUtils.equals(recordType, MyPayTourTabMainFragment.TYPE_RECEIVED)) {
            result = getAppResources().getString(R.string.hint_no_receive_pay_tour);
        } else if (TextUtils.equals(recordType, MyPayTourTabMainFragment.TYPE_SENT)) {
            result = getAppResources().getString(R.string.hint_no_send_pay_tour);
        }
        return result;
    }

    @Override
    protected String getLoadingHint() {
        String result = "";
        if (TextUtils.equals(recordType, MyPayTourTabMainFragment.TYPE_RECEIVED)) {
        } else if (TextUtils.equals(recordType, MyPayTourTabMainFragment.TYPE_SENT)) {
        }
        return result;
    }

    @Override
    public int getDividerColor() {
        return R.color.gray_ed_color;
    }

    public void setRecordType(String PayTourRecordType) {
        recordType = PayTourRecordType;
    }

    /**
     * Returns "0" while no presenter exists. Otherwise it returns the presenter's stored balance,
     * which is null until that presenter's balance request has answered.
     */
    public String getPayTourAmount(String payTourAmountType) {
        if (presenter == null) {
            return "0";
        } else {
            return ((PayTourRecordPresenter) presenter).getBalance2(payTourAmountType);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((PayTourRecordPresenter) presenter).setRecordType(recordType);
        // The cast above needs the presenter made by createListPresenter. The record type is
        // passed to it before the base class runs, so clearPending can choose its requests by
        // type.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * One holder is created per inflated row and stored as the row view's tag. ButterKnife fills
     * its fields through MyPayTourTabFragment$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.send_receive_user_img)
        UniversalView sendReceiveUserImg;
        @BindView(R.id.pay_tour_title_prefix)
        TextView payTourTitlePrefixTv;
        @BindView(R.id.pay_tour_title_surfix)
        TextView payTourTitleSurfixTv;
        @BindView(R.id.pay_tour_amount_tv)
        TextView payTourAmountTv;
        @BindView(R.id.pay_tour_time)
        TextView payTourTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner, non-static class, so that it can read the fragment's recordType and context.
     */
    public class PayTourRecordAdapter extends BaseAdapter {
        /**
         * A scratch buffer shared by all shortenNickname calls. It is emptied after each use.
         */
        private StringBuilder nickBuilder = new StringBuilder();
        private ArrayList<UserPayTourRecordBean> records = new ArrayList<>();
        /**
         * One options object is shared by every row. The constructor makes it circular.
         */
        private ImageOptions imageOptions = new ImageOptions(true);
        private LayoutInflater inflater;
        /**
         * Both title fragments are loaded once from resources and reused for every row.
         */
        private String prefixText, suffixText;
        private int grayTextColor, blackTextColor;

        public PayTourRecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            prefixText = context.getString(R.string.format_i_pay_tour_to);
            suffixText = context.getString(R.string.format_pay_tour_me);

            grayTextColor = CompatUtils.getThemeColorWithTheme(context, R.color.gray_92_color, null);
            blackTextColor = CompatUtils.getThemeColorWithTheme(context, R.color.black_40_color, null);

            imageOptions.setCircle(true);
        }

        public void setData(List<UserPayTourRecordBean> dataList) {
            // Replaces the contents with dataList's elements rather than keeping the caller's
            // list. A null dataList makes addAll throw a NullPointerException.
            records.clear();
            records.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserPayTourRecordBean dataBean = records.get(position);
            ViewHolder holder;

            // A recycled row reuses the holder from its tag; only a new row is inflated and bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_send_receive_pay_tour, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The other user's avatar is the default. For records this user sent, the user's own
            // avatar replaces it.
            String userImgUrl = dataBean.otherAvatar;
            // Sent records read as prefix text then the nickname; received records read as the
            // nickname then suffix text. The colours swap, so the nickname is always the black
            // part.
            if (dataBean.isThePayTourISendOut(recordType)) {
                userImgUrl = UserManager.getInstance().getUserInfo().getAvatar();
                holder.payTourTitlePrefixTv.setText(prefixText);
                holder.payTourTitlePrefixTv.setTextColor(grayTextColor);
                holder.payTourTitleSurfixTv.setText(shortenNickname(dataBean.otherNickName));
                holder.payTourTitleSurfixTv.setTextColor(blackTextColor);
            } else if (dataBean.isThePayTourIReceived(recordType)) {
                holder.payTourTitlePrefixTv.setText(shortenNickname(dataBean.otherNickName));
                holder.payTourTitlePrefixTv.setTextColor(blackTextColor);
                holder.payTourTitleSurfixTv.setText(suffixText);
                holder.payTourTitleSurfixTv.setTextColor(grayTextColor);
            }

            holder.sendReceiveUserImg.setOptions(imageOptions);
            if (!TextUtils.isEmpty(userImgUrl)) {
                String url = UrlUtil2.resizeImageUrl("/100_100", userImgUrl);
                holder.sendReceiveUserImg.setUri(url);
            } else {
                String result = StringUtils.concat("res://", "", File.separator, String.valueOf(R.drawable.ic_user_photo_default));
                holder.sendReceiveUserImg.setUri(result);
            }
            // Runs after both the options and the URI are set on the view.
            ImageLoader.getInstance().display(holder.sendReceiveUserImg);

            // The amount uses the format_cash_unit pattern with dataBean.pay. The time is shown as
            // received.
            holder.payTourAmountTv.setText(StringUtils.format(MyPayTourTabFragment.this.getContext().getString(R.string.format_cash_unit), dataBean.pay));
            holder.payTourTime.setText(dataBean.updateTime);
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
            // The id is only the position, so it changes whenever setData reorders the list.
            return position;
        }

        /**
         * A name longer than 8 characters keeps its first 8 and gains "...": "abcdefghij" becomes
         * "abcdefgh...". Null, empty or shorter names are returned as they are.
         */
        public String shortenNickname(String otherNickName) {
            String nickname = otherNickName;
            if (!TextUtils.isEmpty(otherNickName) && otherNickName.length() > 8) {
                nickname = nickBuilder.append(otherNickName.substring(0, 8)).append("...").toString();
                // Empties the shared builder so that the next call starts from nothing.
                nickBuilder.delete(0, nickBuilder.length());
            }
            return nickname;
        }
    }
}
