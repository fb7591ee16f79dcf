/*
 * Lets the user move Discover channels between two grids, each backed by its own list. On creation
 * the user's channels are loaded first and the default ones only afterwards. The defaults are
 * filtered against the user's list before being shown as recommendations. A tap on either grid
 * moves that channel to the end of the other list and marks the page changed. When the view is
 * destroyed after a change, a copy of the user's list is saved through the same
 * OptionalChannelDao.
 */
package com.pelvolio.home.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.OptionalChannelDao;
import com.pelvolio.dao.model.ChannelBean;
import com.pelvolio.dao.model.ChannelListBean;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.widget.ChannelAdapter;

import java.util.ArrayList;

/**
 * The user's own Discover channels and the recommended ones: a tap moves a channel from one grid to
 * the other; the user's list is saved when the page closes after a change.
 */
public class OptionalChannelFragment extends KaolaBaseFragment implements DiscoverView {

    private final ArrayList<ChannelBean> myChannels = new ArrayList<>();
    private final ArrayList<ChannelBean> recommendChannels = new ArrayList<>();
    private ChannelAdapter myAdapter;
    private ChannelAdapter recommendAdapter;
    private OptionalChannelDao channelDao;
    /**
     * Becomes true with the first move and is cleared by the save in onDestroyView; loading never
     * sets it.
     */
    private boolean changed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optional_channel, container, false);
        view.findViewById(R.id.optional_channel_back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentStack().removeFragment(OptionalChannelFragment.this);
            }
        });
        myAdapter = new ChannelAdapter(getActivity(), myChannels);
        recommendAdapter = new ChannelAdapter(getActivity(), recommendChannels);
        GridView myGrid = (GridView) view.findViewById(R.id.optional_channel_my_gridView);
        GridView recommendGrid = (GridView) view.findViewById(R.id.optional_channel_recommend_gridView);
        myGrid.setAdapter(myAdapter);
        recommendGrid.setAdapter(recommendAdapter);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                move(myChannels, recommendChannels, position);
            }
        });
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                move(recommendChannels, myChannels, position);
            }
        });
        // The DAO must exist before loadChannels runs, and onDestroyView reuses it to save.
        channelDao = new OptionalChannelDao(getActivity(), simpleName);
        loadChannels();
        return view;
    }

    private void loadChannels() {
        channelDao.getUserChannels(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof ChannelListBean && ((ChannelListBean) obj).getDataList() != null) {
                    showChannelList(((ChannelListBean) obj).getDataList());
                }
                // The defaults are asked for only after the user's channels have arrived, so the
                // filter in showRecommendChannels sees the user's list. A failed user load never
                // requests them.
                channelDao.getDefaultChannels(new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof ChannelListBean && ((ChannelListBean) obj).getDataList() != null) {
                            showRecommendChannels(((ChannelListBean) obj).getDataList());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Type 1 marks a failed default list and type 0 below a failed user list;
                        // showPageState shows the same toast for both.
                        showPageState(false, errorCode, 1);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                showPageState(false, errorCode, 0);
            }
        });
    }

    private void move(ArrayList<ChannelBean> from, ArrayList<ChannelBean> to, int position) {
        // A position outside the source list is ignored, leaving both lists and the changed flag
        // as they were.
        if (position < 0 || position >= from.size()) {
            return;
        }
        // The removed channel is appended. Moving the second of three channels leaves two in the
        // source and puts that channel last in the target.
        to.add(from.remove(position));
        changed = true;
        // Both grids are redrawn because every move changes both lists.
        myAdapter.notifyDataSetChanged();
        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void showChannelList(ArrayList<ChannelBean> list) {
        myChannels.clear();
        myChannels.addAll(list);
        myAdapter.notifyDataSetChanged();
    }

    /** The default channels the user has not chosen yet. */
    @Override
    public void showRecommendChannels(ArrayList<ChannelBean> list) {
        recommendChannels.clear();
        for (ChannelBean channel : list) {
            boolean mine = false;
            for (ChannelBean own : myChannels) {
                // A default counts as already chosen when any of the user's channels has an equal,
                // non-null id. A default without an id never matches, so it always stays
                // recommended.
                mine |= own.getId() != null && own.getId().equals(channel.getId());
            }
            if (!mine) {
                recommendChannels.add(channel);
            }
        }
        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPageState(boolean obj, int state, int type) {
        // The callbacks can arrive after the page has left its activity; isAdded keeps the toast
        // from showing then. Successes show nothing.
        if (!obj && isAdded()) {
            showToast(R.string.load_error_click_to_reload);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is cleared first, so a later destroy saves again only after new moves. A copy
        // is sent, so moves made afterwards do not alter the list handed over. Both callbacks
        // ignore the outcome.
        if (changed && channelDao != null) {
            changed = false;
            channelDao.saveUserChannels(new ArrayList<>(myChannels), new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                }

                @Override
                public void onError(int errorCode, String message) {
                }
            });
        }
    }
}
