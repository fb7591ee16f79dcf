/*
 * Lists the comments the user has sent, in a pull-to-refresh list with an empty view. A
 * CommentPresenter drives the screen: the first load calls loadNextPage, pull-to-refresh calls
 * refresh, and load-more calls loadMore. The presenter reaches the list and adapter through
 * getListView and getAdapter. Each row stores its CommentItem as a tag on the clickable views.
 * ViewHolder's click methods read that tag and pass the item to the presenter to open the author's
 * page, delete the comment, or open its source.
 */
package com.pelvolio.messagecenter.comment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentSentFragment extends PresenterFragment implements CommentListView {

    @BindView(R.id.comment_list)
    RefreshListView mCommentListView;
    @BindView(R.id.fragment_comment_empty_receive)
    View emptyView;
    @BindView(R.id.empty_view_img)
    ImageView emptyViewImg;
    @BindView(R.id.empty_view_txt)
    TextView emptyTextView;

    CommentSentAdapter adapter;

    /**
     * One static options object is shared by every avatar in every instance.
     */
    static ImageOptions imageOptions = new ImageOptions(true);

    @Override
    protected BasePresenter createPresenter() {
        return createCommentPresenter();
    }

    /**
     * Overriding this hook changes which CommentPresenter createPresenter returns.
     */
    protected CommentPresenter createCommentPresenter() {
        return new CommentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        // Binding must happen here, because onViewReady uses the bound list and empty-view fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady creates and attaches the adapter before onFirstLoad starts loading.
        onViewReady(view);
        onFirstLoad();
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        setLoadingTouchable(false);
        adapter = new CommentSentAdapter(getSafeContext());
        mCommentListView.setAdapter(adapter);
        // The list divider uses a color resource as its drawable and a dimension resource as its
        // height.
        Drawable drawable = getResources().getDrawable(R.color.gray_ed_color);
        mCommentListView.getListView().setDivider(drawable);
        mCommentListView.getListView().setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.normal_05));
        // Pull-to-refresh and load-more are forwarded to the presenter, which is cast to
        // CommentPresenter.
        mCommentListView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((CommentPresenter)presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((CommentPresenter)presenter).loadMore();
            }
        });
        // The empty view gets its fixed image and text once, here.
        emptyViewImg.setImageResource(R.drawable.no_send);
        emptyTextView.setText(R.string.no_comment_receive);

    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        ((CommentPresenter)presenter).loadNextPage();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public RefreshListView getListView() {
        return mCommentListView;
    }

    @Override
    public CommentSentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the empty view; the list is left as it is.
     */
    @Override
    public void hideLoadingView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 高亮回复人那部分
     */
    private SpannableString highlightText(String content, int start, int end) {

        // Colors characters from start up to but not including end in the theme's blue.
        SpannableString msp = new SpannableString(content);
        msp.setSpan(new ForegroundColorSpan(CompatUtils.getThemeColorWithTheme(getSafeContext(),R.color.blue_54_color, null)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return msp;
    }


    public class CommentSentAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * The adapter owns this list and fills it only in setItems.
         */
        private ArrayList<CommentItem> items = new ArrayList<CommentItem>();

        private String replyOtherText;//回复其他人
        private String hiddenText;//资源被隐藏时的文案
        private String pgcDefaultText;//PGC专辑默认表现文案

        @Override
        public Object getItem(int position) {
            return getCommentItem(position);
        }

        public CommentSentAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resources res = context.getResources();
            replyOtherText = res.getString(R.string.reply_other);
            hiddenText = res.getString(R.string.comment_resource_hidden);
            pgcDefaultText = res.getString(R.string.comment_pgc_default_str);

        }

        /**
         * Copies the caller's items, so later changes to the caller's list do not show until
         * setItems is called again.
         */
        public void setItems(List<CommentItem> commentItems) {
            items.clear();
            items.addAll(commentItems);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return items.size();
        }

        public CommentItem getCommentItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            ViewHolder viewHolder;
            // Rows are inflated once and then reused, with the holder kept in the view's tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.comment_send_item, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            CommentItem commentItem = getCommentItem(position);
            viewHolder.userHeadImg.setUri(commentItem.getUserImg());
            // The avatar carries its item as a tag so onUserImgClick knows which author to open.
            viewHolder.userHeadImg.setTag(commentItem);
            viewHolder.userHeadImg.setOptions(imageOptions);
            ImageLoader.getInstance().display(viewHolder.userHeadImg);


            viewHolder.userName.setText(commentItem.getUserName());
            viewHolder.updateTime.setText(commentItem.getUtime());
            // Text is cleared first, so a reused row whose content type is neither 0 nor 1 shows
            // nothing instead of stale text.
            viewHolder.content.setText("");
            if (commentItem.getContentType() == 0) {//评论
                viewHolder.content.setText(commentItem.getContent());
            } else if (commentItem.getContentType() == 1) {
                // A null replied-to name counts as length 0. The highlight runs from index 2 to
                // nameLen + 3; for a three-character name it covers indexes 2 through 5.
                int nameLen = commentItem.getReplyedName() != null ? commentItem.getReplyedName().length() : 0;
                String replyText = StringUtils.format(replyOtherText, commentItem.getReplyedName(), commentItem.getContent());
                viewHolder.content.setText(CommentSentFragment.this.highlightText(replyText, 2, nameLen + 3));
            }

            // The reply text view is hidden on every row.
            ViewUtils.setVisibility(viewHolder.replyText, View.GONE);

            // Only status 1 loads the resource's background image; any other status shows the
            // default icon.
            int resourceStatus = commentItem.getResourceStatus();
            if (resourceStatus == 1) {//资源正常
                viewHolder.commentImg.setUri(commentItem.getBackgroundImg());
                ImageLoader.getInstance().display(viewHolder.commentImg);
            } else {
                viewHolder.commentImg.setImageResource(R.drawable.ic_default);
            }

            viewHolder.resourceName.setText(commentItem.getResourceName());

            String resType = String.valueOf(commentItem.getResourceType());
            if (resourceStatus == 1) {//资源正常
                // A type-3 resource with an empty source name shows the default text instead.
                if (StringUtils.isEqual(resType, "3")) {//pgc
                    String comeFrom = commentItem.getComeFrom();
                    if (TextUtils.isEmpty(comeFrom)) {//默认表现
                        viewHolder.comeFrom.setText(pgcDefaultText);//默认表现文案
                    } else {
                        viewHolder.comeFrom.setText(comeFrom);
                    }
                } else {
                    viewHolder.comeFrom.setText(commentItem.getComeFrom());
                }
            } else {//资源下线
                // Any status other than 1 replaces the source with the hidden-resource text.
                viewHolder.comeFrom.setText(hiddenText);
            }

            if (StringUtils.isEqual(resType, "0")) {//关联为专辑
            } else if (StringUtils.isEqual(resType, "1")) {//关联为音频
            }
            // Both clickable areas get the item as a tag for their click handlers.
            viewHolder.commentContent.setTag(commentItem);
            viewHolder.commentedArea.setTag(commentItem);
            return view;
        }


    }

    /**
     * The holder's click methods read the CommentItem tagged in getView and pass it to the
     * fragment's presenter.
     */
    class ViewHolder {
        @BindView(R.id.user_head_img)
        UniversalView userHeadImg;
        @BindView(R.id.comment_name)
        EmojiconTextView userName;
        @BindView(R.id.update_time)
        TextView updateTime;
        @BindView(R.id.description)
        EmojiconTextView content;
        @BindView(R.id.reply_text)
        EmojiconTextView replyText;
        @BindView(R.id.comment_img)
        UniversalView commentImg;
        @BindView(R.id.resource_name)
        TextView resourceName;
        @BindView(R.id.come_from)
        TextView comeFrom;
        @BindView(R.id.comment_play)
        ImageView playBtn;
        @BindView(R.id.commented_item_layout)
        ViewGroup commentedArea;
        @BindView(R.id.comment_layout)
        ViewGroup commentContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * 点击用户头像
         */
        @OnClick({R.id.user_head_img})
        void onUserImgClick(View v) {
            CommentItem comment = (CommentItem) v.getTag();
            ((CommentPresenter)presenter).openUserPage(comment.getReviewerUidStr());
        }

        /**
         * Tapping the comment body asks the presenter to delete that comment.
         */
        @OnClick({R.id.comment_layout})
        void onClickComment(View v) {
            CommentItem comment = (CommentItem) v.getTag();
            ((CommentPresenter)presenter).deleteComment(comment);
        }

        @OnClick(R.id.commented_item_layout)
        void onClickCommentedLayout(View v) {
            CommentItem comment = (CommentItem) v.getTag();
            ((CommentPresenter)presenter).openCommentSource(comment);
        }
    }

}
