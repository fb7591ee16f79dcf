/*
 * Shows the chat room's muted members in a list with a count header and lets each one be unmuted.
 * onViewCreated starts the load through NimChatRoomManager.getBlackList. A successful, non-empty
 * result goes to BlackListAdapter; otherwise a warning text replaces the list. Each row's unban
 * button sends MuteData with muted false for that member's uid, and on success removes the entry
 * and refreshes the header count. The adapter keeps the very list from the load result, so
 * removals change that list.
 */
package com.pelvolio.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.BlackData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.nim.module.NimChatRoomManager;
import com.pelvolio.nim.module.ResultCallback;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;

/**
 * 直播间禁言用户列表
 */
public class BlackListFragment extends KaolaBaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView headerView;
    private String liveId;
    private TextView warningView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gag_layout, container, false);
        initViews(inflater, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFirstLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The header is added here, before any adapter is set, because ListView on older platforms
     * rejects addHeaderView after setAdapter. It starts with a count of 0.
     */
    private void initViews(LayoutInflater inflater, View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(view).setText(R.string.gag_title_name_str);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                getActivity().onBackPressed();
            }
        });
        listView = (ListView) view.findViewById(R.id.gag_listView);
        warningView = (TextView) view.findViewById(R.id.not_black_list_warning);
        headerView = (TextView) inflater.inflate(R.layout.gag_header_layout, null, false);
        showCount(0);
        listView.addHeaderView(headerView);
    }

    /**
     * Fills the header template with the number, for example 3 after loading three members, then 2
     * after one unban.
     */
    private void showCount(int count) {
        headerView.setText(StringUtils.format(getString(R.string.gag_num_str), count));
    }

    /**
     * Reads the live id from the arguments, which must be set, then requests the muted list while
     * the loading view is shown.
     */
    @Override
    protected void onFirstLoad() {
        Bundle args = getArguments();
        liveId = args.getString("com.beltevel.myradio.pelvolio.home.liveid.extra");
        showLoading();
        NimChatRoomManager.getInstance().getBlackList(new ResultCallback<ArrayList<BlackData>>() {

            @Override
            public void onResult(boolean success, ArrayList<BlackData> data) {
                // A result that arrives after the fragment is detached is dropped, since hiding
                // loading and building the adapter need the attached activity.
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (success && !ListUtil.isEmpty(data)) {
                    setListVisible(true);
                    showBlackList(data);
                } else {
                    setListVisible(false);
                }
            }
        });
    }

    private void setListVisible(boolean visible) {
        if (visible) {
            ViewUtils.setVisibility(warningView, View.GONE);
            ViewUtils.setVisibility(listView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(warningView, View.VISIBLE);
            ViewUtils.setVisibility(listView, View.GONE);
        }
    }

    private void showBlackList(ArrayList<BlackData> data) {
        listView.setAdapter(new BlackListAdapter(getActivity(), data));
        showCount(data.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The empty list in the field is replaced by the constructor's argument, which is kept as is,
     * not copied.
     */
    private class BlackListAdapter extends BaseAdapter {
        private ImageOptions imageOptions;
        private ImageLoader imageLoader;
        private LayoutInflater inflater;
        private ArrayList<BlackData> items = new ArrayList<>();
        /**
         * Half of the normal_image_width dimension, used as the left margin of each row's divider
         * line.
         */
        private int avatarMargin;
        /**
         * One listener serves every row's unban button, and the row is found by the position
         * getView stored in the button's tag. The index is checked against the current size
         * because the list may have shrunk since that row was bound.
         */
        private ThrottledClickListener unbanClickListener = new ThrottledClickListener(BlackListFragment.this) {
            @Override
            public void onValidClick(View v) {
                // Positions given to getView exclude the ListView header, so the tag indexes items
                // directly.
                int index = Integer.parseInt(String.valueOf(v.getTag()));
                if (index < items.size()) {
                    final BlackData data = items.get(index);
                    if (data != null) {
                        NimChatRoomManager.MuteData muteData = new NimChatRoomManager.MuteData();
                        muteData.muted = false;
                        muteData.account = data.getUid();
                        NimChatRoomManager.getInstance().markMemberMuted(muteData, new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onUnbanSuccess((ChatRoomMember) o);
                            }

                            public void onUnbanSuccess(ChatRoomMember member) {
                                showToast(R.string.unban_success_str);
                                // The member this request was sent for is removed, wherever earlier
                                // unbans have moved its row while the request ran.
                                items.remove(data);
                                // Rebinding the visible rows also rewrites their position tags, so
                                // later taps map to the shifted rows.
                                notifyDataSetChanged();
                                // showCount calls getString, which needs an attached fragment, so
                                // the header is left alone once the screen has gone.
                                if (isAdded()) {
                                    showCount(items.size());
                                }
                            }

                            @Override
                            public void onFailed(int i) {
                                // Failure and exception both leave the list unchanged and only
                                // show a toast.
                                showToast(R.string.unban_failed_str);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                showToast(R.string.unban_failed_str);
                            }
                        });
                    }
                }
            }
        };

        public BlackListAdapter(Context context, ArrayList<BlackData> data) {
            this.imageOptions = new ImageOptions(false);
            this.imageLoader = ImageLoader.getInstance();
            this.avatarMargin = context.getResources().getDimensionPixelOffset(R.dimen.normal_image_width) / 2;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = data;
            this.imageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.new_ui_leader_radius_size) * 5);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getData(position);
        }

        public BlackData getData(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in a recycled row's tag. A new row is inflated once, wired to
         * the shared unban listener and given the divider margin. Every bind refreshes the avatar,
         * the name and the button's position tag.
         */
        @Override
        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.gag_item_layout, container, false);
                holder.avatarView = (UniversalView) view.findViewById(R.id.gag_item_universalView);
                holder.nameView = (TextView) view.findViewById(R.id.gag_item_textView);
                holder.unbanButton = (ImageButton) view.findViewById(R.id.gag_item_imageButton);
                holder.lineView = view.findViewById(R.id.gag_item_line_view);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
                lp.leftMargin = avatarMargin;

                holder.unbanButton.setOnClickListener(unbanClickListener);
                view.setTag(holder);
            }
            BlackData data = getData(position);
            if (data != null) {
                String uig = data.getUig();
                if (!TextUtils.isEmpty(uig)) {
                    holder.avatarView.setUri(uig);
                }
                holder.avatarView.setOptions(imageOptions);
                imageLoader.display(holder.avatarView);
                holder.unbanButton.setTag(position);
                holder.nameView.setText(data.getNickName());
            }
            return view;
        }
    }

    /**
     * Row views cached in each row's tag, so getView looks them up only when a row is first
     * inflated.
     */
    private static class ViewHolder {
        private UniversalView avatarView;
        private TextView nameView;
        private ImageButton unbanButton;
        private View lineView;
    }
}
