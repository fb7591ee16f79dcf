/*
 * Shows the user's followed radios as a checkable list, lets them unfollow selected entries or
 * clear them all, and opens a radio's page on tap. initData fetches the first page of up to 20
 * follows and maps each one into a FollowData row held in mDataList. The delete and clear handlers
 * then work on that same list and report statistics events. Each network request is kept in its
 * own field, so a new call cancels the previous one of its kind and onDestroy cancels all three.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.FollowRaidoData;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class AttentionFragment extends MineListFragment {

    private static final String TAG = AttentionFragment.class.getSimpleName();

    /**
     * Only one page is ever requested: page 1 with at most MAX_COUNT entries, so any follows
     * beyond the first 20 are not shown.
     */
    private static final int DEFAULT_PAGE_NUM = 1;
    private static final int MAX_COUNT = 20;

    private List<Object> mDataList;
    private StringRequest mRequest;
    private StringRequest mRequestUnfollow;
    private StringRequest mRequestClear;

    @Override
    protected void initTitle(TextView title) {
        title.setText(R.string.attention_radio);
    }

    @Override
    protected void initTopButton(TextView btn) {
        btn.setVisibility(View.GONE);
        getDividerBelowTopButton().setVisibility(View.GONE);
    }

    @Override
    protected void initEditButtion(ImageView editBtn) {
        editBtn.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData(List<Object> dataList) {

        // A fresh list is created on every load and the callback appends to it, so reloading never
        // duplicates rows.
        mDataList = new ArrayList<>();

        // Cancelling the earlier query first keeps a late response from appending into the new
        // list.
        RequestManager.cancelRequest(mRequest);
        mRequest = UserAccount.getInstance(getActivity()).queryFollowRadio(DEFAULT_PAGE_NUM, MAX_COUNT, new JsonResultCallback()
        {
            @Override
            public void onResult(Object result)
            {
                LogUtil.Log(TAG, "onResult");

                getLoadingRetryView().hide();
                enableView();

                // Each server entry becomes a FollowData whose id is the numeric oid turned into a
                // String; the delete handler parses it back to Long.
                FollowRaidoData followRaidoData = (FollowRaidoData) result;
                for (int i = 0; i < followRaidoData.getDataList().size(); i++) {
                    FollowData followData = new FollowData();
                    followData.id = String.valueOf(followRaidoData.getDataList().get(i).getOid());
                    followData.cover = followRaidoData.getDataList().get(i).getCover();
                    followData.title = followRaidoData.getDataList().get(i).getName();
                    followData.subTitle = followRaidoData.getDataList().get(i).getDes();

                    mDataList.add(followData);
                }

                // The adapter receives the same list instance that the delete and clear handlers
                // later modify.
                getDataAdapter().notifyDataSetChanged(mDataList);
            }

            @Override
            public void onError(int status)
            {
                LogUtil.Log(TAG, "onError");

                // On failure only the retry view is shown; enableView is not called on this path.
                getLoadingRetryView().showRetry();
            }
        });

        StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "203201", "203201", "");
    }

    @Override
    protected void bindItemData(final Holder holder, Object object) {

        // The default cover is set before any null check, so a row never keeps a previous item's
        // image while the new URL loads.
        holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
        holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_common_cover_default, getActivity()));

        FollowData followData = (FollowData) object;

        if (followData != null) {
            holder.otherInfo.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.GONE);
            holder.undo.setVisibility(View.INVISIBLE);
            holder.historyTime.setVisibility(View.GONE);
            holder.lastListenTime.setVisibility(View.GONE);
            holder.listenCount.setVisibility(View.GONE);

            // The size segment is passed to UrlUtil together with the raw cover URL to form the
            // image URL that is loaded.
            String customSize = "/100_100";
            String cover = UrlUtil.getCustomPicUrl(customSize, followData.cover);
            holder.cover.setImageUrl(cover, getBitmapManager().getImageLoader());

            holder.title.setText(followData.title);
            holder.subTitle.setText(followData.subTitle);
            holder.otherInfo.setText(followData.otherInfo);

            // Mode 2 shows the checkboxes and mode 1 hides them; any other mode leaves the
            // visibility the row already had.
            if (getMode() == 2) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else if (getMode() == 1) {
                holder.checkBox.setVisibility(View.GONE);
            }

            // The check state is restored from the model because rows are rebound and their
            // checkboxes would otherwise show a stale state.
            holder.checkBox.setChecked(followData.isChecked);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = new Bundle();
        // The click position is reduced by one before indexing mDataList, so position 1 opens the
        // first followed radio.
        bundle.putString("radio_id", ((FollowData)mDataList.get(position - 1)).id);
        bundle.putString("pageRefer", "203201");
        FragmentUtils.createFragment(getActivity(), PGCFragment.TAG, bundle);
    }


    @Override
    protected void onItemCheckedChanged(Object data, boolean isChecked) {

        ((FollowData) data).isChecked = isChecked;

        // The checked count is recomputed over the whole list on every change rather than adjusted
        // by one; with three rows ticked, setCheckedNum receives 3.
        int i = 0;
        for (Object object : mDataList) {

            FollowData followData = (FollowData) object;

            if (followData.isChecked) {
                ++i;
            }
        }

        setCheckedNum(i);
    }

    @Override
    protected void onDeleteConfirmClick() {

        // The checked rows and their numeric ids are collected together, so the same rows can be
        // removed once the server confirms.
        final List<Object> dataListTodelete = new ArrayList<>();

        final List<Long> idList = new ArrayList<Long>();

        for (Object object : mDataList) {

            FollowData followData = (FollowData) object;

            if (followData.isChecked) {
                dataListTodelete.add(object);
                idList.add(Long.parseLong(followData.id));
            }
        }

        RequestManager.cancelRequest(mRequestUnfollow);
        // Rows are removed locally only in onResult; on error the list and its check states stay
        // as they were.
        mRequestUnfollow = UserAccount.getInstance(getActivity()).unfollowRadio(idList, new JsonResultCallback()
        {
            @Override
            public void onResult(Object result)
            {
                LogUtil.Log(TAG, "unfollowRadio: onResult");

                mDataList.removeAll(dataListTodelete);
                getDataAdapter().notifyDataSetChanged(mDataList);
            }

            @Override
            public void onError(int status)
            {
                LogUtil.Log(TAG, "unfollowRadio: onError");
            }
        });

        // The statistics report is sent only when something was selected. For ids 5 and 9,
        // rid_list becomes "5,9" and ct_list becomes "10,10", one "10" per id.
        if ( dataListTodelete.size() != 0 ) {

            String rid_list = "";
            String ct_list = "";
            for ( Long i : idList ) {
                rid_list += TextUtils.isEmpty(rid_list) ? i : ("," + i) ;
                ct_list += TextUtils.isEmpty(ct_list) ? "10" : ("," + "10") ;
            }
            StatisticsManager.getInstance(getActivity()).reportFollowRadio(getActivity(), "300043", "203201", ct_list, rid_list);
        }

    }

    @Override
    protected void onClearClick(View view) {

        // The local list is emptied only after the server confirms the clear.
        RequestManager.cancelRequest(mRequestClear);
        mRequestClear = UserAccount.getInstance(getActivity()).clearFollowRadio(new JsonResultCallback()
        {
            @Override
            public void onResult(Object result)
            {
                LogUtil.Log(TAG, "clearFollowRadio: onResult");

                mDataList.clear();
                getDataAdapter().notifyDataSetChanged(mDataList);
            }

            @Override
            public void onError(int status)
            {
                LogUtil.Log(TAG, "clearFollowRadio: onError");
            }
        });


        // The report is built from mDataList right away, before the asynchronous callback empties
        // it, so every id shown at the moment of the click is included.
        String rid_list = "";
        String ct_list = "";
        for ( Object object : mDataList ) {
            if ( object instanceof FollowData ) {
                FollowData f = (FollowData)object;
                rid_list += TextUtils.isEmpty(rid_list) ? f.id : ("," + f.id) ;
                ct_list += TextUtils.isEmpty(ct_list) ? "10" : ("," + "10") ;
            }
        }
        StatisticsManager.getInstance(getActivity()).reportFollowRadio(getActivity(), "300043", "203201", ct_list, rid_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The three outstanding requests are cancelled when the fragment is destroyed.
        RequestManager.cancelRequest(mRequest);
        RequestManager.cancelRequest(mRequestUnfollow);
        RequestManager.cancelRequest(mRequestClear);
        ((HomeActivity) getActivity()).setMiniBarVisibility(View.VISIBLE);
    }

    @Override
    protected boolean hasContentToDelete() {
        // mDataList is null until initData has run, and in that case nothing is reported as
        // deletable; otherwise the method returns true as soon as at least one row is checked.
        if (mDataList != null) {
            final List<Object> dataListTodelete = new ArrayList<>();

            for (Object object : mDataList) {
                FollowData followData = (FollowData) object;

                if (followData.isChecked) {
                    dataListTodelete.add(object);
                }
            }

            if (dataListTodelete.size() != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Row model for one followed radio: id holds the oid as a string, and isChecked keeps the
     * row's selection across rebinds and drives both deletion and the checked count.
     */
    class FollowData {
        String id;
        String cover;
        String title;
        String subTitle;
        String otherInfo;
        String listenCount;
        boolean isChecked;
    }
}
