/*
 * Shows one tab of a payment ranking: a header with three podium seats above a list of everyone
 * ranked fourth and below. setData takes a list of records, first puts the previously removed top
 * entries back when the page is not a refresh, then moves up to three leading entries into
 * topRecords and redraws the header through fillTopThreeViews. topRecords is the state shared by
 * the adapter and the header, and it is kept in seat order rather than rank order. setRankArgs
 * must be called before the list presenter is created.
 */
package com.pelvolio.home.paytour;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivanix.library.RefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.UserPayTourRecordBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.live.livinglist.BaseListViewFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PayTourRankTabFragment extends BaseListViewFragment {

    /**
     * 0 selects the all-time ranking and 1 the weekly one, as set by the main fragment. It chooses
     * the statistics page code and the empty-list text, and it is passed to the presenter.
     */
    private int rankType;
    private String anchorId;
    /**
     * Holds the podium. A new one is inflated on every initHeaderView call.
     */
    private RelativeLayout headerView;
    /**
     * Holds up to three top records in header seat order: index 0 is rank two, index 1 is rank one
     * and index 2 is rank three. When only one record exists, rank one sits alone at index 0.
     */
    private List<UserPayTourRecordBean> topRecords = new ArrayList<>(3);

    @Override
    protected BasePresenter createListPresenter() {
        // The base class gets its presenter here, so rankType and anchorId must already be set
        // through setRankArgs.
        return createRankPresenter();
    }

    public void reportPageStatistics() {
        // Any rankType other than 0 or 1 dispatches the event with an empty page code.
        String pageCode = "";
        if (rankType == 0) {
            pageCode = "200059";
        } else if (rankType == 1) {
            pageCode = "200058";
        }
        CommonEvent event = new CommonEvent(getActivity());
        event.setPageCode(pageCode);
        event.setPayment(pageCode);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The header is built before the adapter exists, so it is ready whenever setData calls
        // fillTopThreeViews. At this point topRecords may be empty, in which case all three seats
        // are drawn as empty.
        initHeaderView();
        return new PayTourRankListAdapter(getSafeContext());
    }

    protected PayTourRankPresenter createRankPresenter() {
        PayTourRankPresenter presenter = new PayTourRankPresenter(getSafeContext());
        presenter.setRankParams(rankType, anchorId);
        return presenter;
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected int getLoadingIcon() {
        return R.drawable.pay_tour_receive_empty;
    }

    @Override
    protected String getLoadingTitle() {
        // Any rankType other than 0 or 1 yields an empty title.
        String emptyInfo = "";
        if (rankType == 0) {
            emptyInfo = getAppResources().getString(R.string.info_empty_pay_tour_rank_till_now);
        } else if (rankType == 1) {
            emptyInfo = getAppResources().getString(R.string.info_empty_pay_tour_rank_weekly);
        }
        return emptyInfo;
    }

    /**
     * Must run before the base class creates the presenter, because createRankPresenter reads both
     * values. The main fragment calls it right after construction.
     */
    public void setRankArgs(int payTourRankType, String anchorId) {
        this.rankType = payTourRankType;
        this.anchorId = anchorId;
    }

    public class PayTourRankListAdapter extends BaseAdapter {
        /**
         * The caller's list itself is kept and changed in place: setData removes the top entries
         * from it and may insert earlier ones back.
         */
        private List<UserPayTourRecordBean> dataList;
        private LayoutInflater inflater;
        private ImageOptions imageOptions;

        public PayTourRankListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imageOptions = new ImageOptions();
            imageOptions.setCircle(true);
            imageOptions.setLoadingRes(R.drawable.ic_user_photo_default);
        }

        /**
         * Order matters here. reinsertTopRecords needs the previous topRecords before
         * pickTopRecords clears and refills it from the combined list.
         */
        public void setData(boolean isRefresh, List<UserPayTourRecordBean> dataList) {
            this.dataList = dataList;
            reinsertTopRecords(isRefresh);
            pickTopRecords(dataList);
            notifyDataSetChanged();
        }

        private void reinsertTopRecords(boolean isRefresh) {
            // On refresh the old podium is not put back, so pickTopRecords takes the top from the
            // new list alone. Otherwise each branch empties topRecords into the list's front so
            // rank order returns. For example, seats [2nd,1st,3rd] become [1st,2nd,3rd,...] by
            // inserting rank three, then rank two, then rank one at index 0.
            if (!ListUtil.isEmpty(topRecords) && !ListUtil.isEmpty(dataList) && !isRefresh) {
                if (topRecords.size() == 1) {
                    dataList.add(topRecords.remove(0));
                } else if (topRecords.size() == 2) {
                    // Two seats hold [2nd,1st]. Inserting each at index 0 in that order leaves 1st
                    // ahead of 2nd.
                    dataList.add(0, topRecords.remove(0));
                    dataList.add(0, topRecords.remove(0));
                } else if (topRecords.size() == 3) {
                    dataList.add(0, topRecords.remove(2));
                    dataList.add(0, topRecords.remove(0));
                    dataList.add(0, topRecords.remove(0));
                }
            }
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserPayTourRecordBean recordBean = dataList.get(position);
            ListViewHolder holder;
            // A holder is inflated and bound only for a new row. Recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_list_pay_tour_rank, parent, false);
                holder = new ListViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ListViewHolder)convertView.getTag();
            }

            // Reset to visible first, because a recycled row may have hidden the icon for a record
            // of neither gender.
            ViewUtils.setViewVisibility(holder.payTourRankUserGenderImg, View.VISIBLE);
            if (recordBean.isMale()) {
                holder.payTourRankUserGenderImg.setBackgroundResource(R.drawable.man);
            } else if (recordBean.isFeMale()) {
                holder.payTourRankUserGenderImg.setBackgroundResource(R.drawable.woman);
            } else {
                ViewUtils.setViewVisibility(holder.payTourRankUserGenderImg, View.GONE);
            }
            // List position 0 is rank four, since the first three records sit in the header. For
            // example, position 5 shows 9.
            holder.payTourRankNumber.setText(String.valueOf(position + 4));
            holder.payTourRankUserName.setText(recordBean.otherNickName);
            String text = StringUtils.concat(recordBean.getPayByDoubleType(), getAppResources().getString(R.string.cash_unit));
            holder.payTourRankMoney.setText(text);

            String uri = recordBean.otherAvatar;
            if (TextUtils.isEmpty(uri)) {
                uri = StringUtils.concat("res://", "", File.separator, String.valueOf(R.drawable.ic_user_photo_default));
            }

            holder.payTourRankuserImg.setOptions(imageOptions);
            holder.payTourRankuserImg.setUri(uri);

            ImageLoader.getInstance().display(holder.payTourRankuserImg);

            return convertView;
        }
    }

    /**
     * Holds the row's view references, filled by the ButterKnife binding that the constructor
     * triggers.
     */
    static class ListViewHolder {
        @BindView(R.id.pay_tour_rank_user_img)
        UniversalView payTourRankuserImg;
        @BindView(R.id.pay_tour_rank_number)
        TextView payTourRankNumber;
        @BindView(R.id.pay_tour_rank_user_name)
        TextView payTourRankUserName;
        @BindView(R.id.pay_tour_rank_user_gender_img)
        ImageView payTourRankUserGenderImg;
        @BindView(R.id.pay_tour_rank_money_amount)
        TextView payTourRankMoney;

        public ListViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    private void initHeaderView() {
        // The header is inflated with no parent and filled before it is attached to the list.
        headerView = (RelativeLayout) LayoutInflater.from(getSafeContext()).inflate(R.layout.header_view_pay_tour_rank, null);
        fillTopThreeViews();
        RefreshListView listView = getListView();
        if (listView != null && listView.getHeaderViewsCount() == 0) {
            //防止添加多个headerview
            listView.addHeaderView(headerView);
        }
    }
    @Override
    public int getDividerColor() {
        return R.color.gray_ed_color;
    }
    private void fillTopThreeViews() {
        // With one record, the only entry goes to the middle seat (index 1), the champion's place,
        // instead of the first seat.
        boolean onlyOne = topRecords.size() == 1;

        ImageOptions option = new ImageOptions();
        option.setCircle(true);

        option.setLoadingRes(R.drawable.ic_user_photo_default);

        // This layout must have at least three children, one per seat in the order rank two, rank
        // one, rank three, because getChildAt(i) is used for i = 0..2.
        LinearLayout parentView = (LinearLayout) headerView.findViewById(R.id.pay_tour_rank_top_parent);

        for (int i = 0 ; i < 3 ; i++) {
            UserPayTourRecordBean bean = null ;
            if (onlyOne) {
                //只有一个时填入积分得主
                if (i == 1 && topRecords.size() > 0) bean = topRecords.get(0);
            } else {
                if (i < topRecords.size()) {
                    bean = topRecords.get(i);
                } else {
                    bean = null;
                }
            }
            View childView = parentView.getChildAt(i);

            //用户头像背景框、用户头像、排名图片、用户名称、用户性别、积分金额
            RelativeLayout payTourRankUserBg = (RelativeLayout) childView.findViewById(R.id.pay_tour_rank_user_bg);
            UniversalView payTourRankUserImg = (UniversalView) childView.findViewById(R.id.pay_tour_rank_user_img);
            ImageView payTourRankNumberImg = (ImageView) childView.findViewById(R.id.pay_tour_rank_number_img);
            TextView payTourRankUserName = (TextView) childView.findViewById(R.id.pay_tour_rank_user_name);
            ImageView payTourRankUserGenderImg = (ImageView) childView.findViewById(R.id.pay_tour_rank_user_gender_img);
            TextView payTourRankMoney = (TextView) childView.findViewById(R.id.pay_tour_rank_money_amount);

            // The switch overwrites these defaults. textColor stays dark unless the seat turns out
            // to be empty.
            int rankNumberImg = 0;
            int userRankBg = 0;
            String otherUserName = "";
            int textColor = R.color.black_40_color;
            switch (i) {
                case 0:
                    //亚军
                    rankNumberImg = R.drawable.pay_tour_number_two;
                    userRankBg = R.drawable.pay_tour_number_two_bg;
                    otherUserName = getAppResources().getString(R.string.silver_seat_empty);
                    break;
                case 1:
                    //冠军
                    ViewGroup.LayoutParams numberOneUserBgParam = payTourRankUserBg.getLayoutParams();
                    // The middle seat is enlarged to an 88dp frame and an 80dp avatar, converted
                    // to pixels by density. At density 2.0 the frame becomes 176px and the avatar
                    // 160px.
                    numberOneUserBgParam.height = (int) (88 * getAppResources().getDisplayMetrics().density);
                    numberOneUserBgParam.width = (int) (88 * getAppResources().getDisplayMetrics().density);
                    ViewGroup.LayoutParams numberOneUserIconParam = payTourRankUserImg.getLayoutParams();
                    numberOneUserIconParam.height = (int) (80 * getAppResources().getDisplayMetrics().density);
                    numberOneUserIconParam.width = (int) (80 * getAppResources().getDisplayMetrics().density);
                    rankNumberImg = R.drawable.pay_tour_number_one;
                    userRankBg = R.drawable.pay_tour_number_one_bg;
                    otherUserName = getAppResources().getString(R.string.champion_seat_empty);
                    break;
                case 2:
                    //季军
                    rankNumberImg = R.drawable.pay_tour_number_three;
                    userRankBg = R.drawable.pay_tour_number_three_bg;
                    otherUserName = getAppResources().getString(R.string.bronze_seat_empty);
                    break;
            }

            // Reset to visible before the gender check, because an earlier fill may have hidden
            // it.
            ViewUtils.setViewVisibility(payTourRankUserGenderImg, View.VISIBLE);
            payTourRankUserBg.setBackgroundResource(userRankBg);
            payTourRankNumberImg.setImageResource(rankNumberImg);
            String payMoney;
            String uri;
            if (bean != null) {
                if (bean.isMale()) {
                    payTourRankUserGenderImg.setBackgroundResource(R.drawable.man);
                } else if (bean.isFeMale()) {
                    payTourRankUserGenderImg.setBackgroundResource(R.drawable.woman);
                } else {
                    ViewUtils.setViewVisibility(payTourRankUserGenderImg, View.GONE);
                }
                // The amount goes through the format_withdraw string, whereas list rows append the
                // cash unit instead.
                payMoney = StringUtils.format(getAppResources().getString(R.string.format_withdraw), bean.getPayByDoubleType());

                uri = bean.otherAvatar;
               // A filled seat shows the nickname in place of the empty-seat label chosen in the
               // switch.
               otherUserName = bean.otherNickName;
                if (TextUtils.isEmpty(uri)) {
                    uri = StringUtils.concat("res://", "", File.separator, String.valueOf(R.drawable.ic_user_photo_default));
                }
            } else {
                // An empty seat gets grey label text, no amount and a placeholder seat image.
                textColor = R.color.gray_c_color;
                payMoney = "";
                uri = StringUtils.concat("res://", "", File.separator, String.valueOf(R.drawable.pay_tour_rank_empty_seat));
            }

            payTourRankMoney.setText(payMoney);
            payTourRankUserName.setText(otherUserName);
            payTourRankUserName.setTextColor(CompatUtils.getThemeColor(getSafeContext(), textColor));

            payTourRankUserImg.setOptions(option);
            payTourRankUserImg.setUri(uri);

            ImageLoader.getInstance().display(payTourRankUserImg);
        }
    }

    private void pickTopRecords(List<UserPayTourRecordBean> dataList) {
        // An empty or null list leaves topRecords and the header as they were.
        if (!ListUtil.isEmpty(dataList)) {
            topRecords.clear();
            if (dataList.size() == 1) {
                //只有一个时填入积分得主
                topRecords.add(dataList.remove(0));
            } else {
                try {
                    // Removing index 1 first, then index 0 twice, yields [2nd,1st,3rd], which is
                    // the seat order. With only two records the third remove throws, the catch
                    // ends the picking, and topRecords keeps [2nd,1st].
                    topRecords.add(dataList.remove(1));
                    topRecords.add(dataList.remove(0));
                    topRecords.add(dataList.remove(0));
                } catch (Exception e) {

                }
            }

            // Redraws the header after each pick. headerView must already exist, which
            // createAdapter ensures by building it first.
            fillTopThreeViews();
        }
    }
}
