/*
 * Feeds a ListView of comments, turning each CommentViewItem into one of four row kinds by its
 * view type: a divider (4), a hot title (1), a new title (2) or a comment row (3). A comment row
 * is built once per recycled view. Its content layout and a report menu are wrapped in a
 * SwipeItemLayout, with a CommentViewHolder kept as its tag, and the row is rebound on every
 * getView. Binding stores the current CommentItem on each clickable view under R.id.comment_data,
 * and the shared click listeners read it back to call the OnCommentActionListener given to
 * setActionListener. Favour state is drawn on each bind, and a one-shot favour animation plays
 * when the item asks for it.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.home.CommentAudioFragment.CommentViewItem;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.swipe.SwipeItemLayout;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Activity activity;
    private List<CommentViewItem> commentItems = new ArrayList<>();
    private OnCommentActionListener actionListener;
    /**
     * One span instance, built in initResources and reused for the reply prefix of every reply
     * row.
     */
    ForegroundColorSpan highlightSpan;
    /**
     * Static, so one options object is shared by every adapter instance and every avatar.
     */
    static ImageOptions defaultOptions = new ImageOptions(true);
    /**
     * Loaded once and started on the favour text of whichever row is animating.
     */
    Animation favourAnimation;
    /**
     * One listener serves the content view, avatar and report entry of every row. The clicked
     * view's id picks the callback, and the CommentItem comes from the tag bindCommentView set on
     * that view. A click therefore acts on the item currently bound, not on one the recycled view
     * showed before.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            CommentItem commentItem = (CommentItem) v.getTag(R.id.comment_data);
            switch (v.getId()) {
                case R.id.comment_item_content:
                    if (actionListener != null) {
                        actionListener.onContentClick(commentItem);
                    }
                    break;
                case R.id.comment_report:
                    if (actionListener != null) {
                        actionListener.onReport(commentItem);
                    }
                    break;
                case R.id.user_head_img:
                    String userUid = commentItem.getReviewerUidStr();
                    if (actionListener != null) {
                        actionListener.onUserHeadClick(userUid);
                    }
                    break;
            }
        }
    };

    /**
     * Attached only to each row's favour layout, which it passes as the anchor. That layout's
     * R.id.comment_view tag holds the swipe row that startFavourAnimation searches.
     */
    private ThrottledClickListener favourClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            CommentItem commentItem = (CommentItem) v.getTag(R.id.comment_data);
            switch (v.getId()) {
                case R.id.favour_layout:
                    if (actionListener != null) {
                        actionListener.onFavour((CommentItem) commentItem, v);
                    }
                    break;
            }
        }
    };

    /**
     * The colour and animation are resolved here, once, so the activity has to be usable at
     * construction time.
     */
    public CommentAdapter(Activity activity) {
        this.activity = activity;
        initResources();
    }

    private void initResources() {
        highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.gray_92_color));
        favourAnimation = AnimationUtils.loadAnimation(activity, R.anim.favour);
    }

    public void setActionListener(OnCommentActionListener onAdapterItemClickListener) {
        this.actionListener = onAdapterItemClickListener;
    }

    public interface OnCommentActionListener {

        void onReport(CommentItem commentItem);

        void onFavour(CommentItem commentItem, View anchor);

        void onUserHeadClick(String user);

        void onContentClick(CommentItem commentItem);
    }

    /**
     * Stores the list reference itself. Nothing here notifies the ListView, so rows change only
     * after notifyDataSetChanged, and a null list would make getCount throw.
     */
    public void setData(List<CommentViewItem> datas) {
        this.commentItems = datas;
    }

    @Override
    public int getCount() {
        return commentItems.size();
    }

    public CommentViewItem getCommentItemAt(int position) {
        return commentItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCommentItemAt(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * With this count, ListView expects getItemViewType to return a value from 0 to 4; the types
     * handled here are 1 to 4.
     */
    @Override
    public int getViewTypeCount() {

        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        return getCommentItemAt(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        // The divider and title rows carry no data. ListView supplies a convertView only from a
        // row of the same type, so a recycled view is returned unchanged.
        switch (getItemViewType(position)) {
            case 4:
                if (convertView == null) {
                    v = activity.getLayoutInflater().inflate(R.layout.comment_divider, parent, false);
                } else {
                    v = convertView;
                }
                break;
            case 1:
                if (convertView == null) {
                    v = activity.getLayoutInflater().inflate(R.layout.comment_hot_title, parent, false);
                } else {
                    v = convertView;
                }
                break;
            case 2:
                if (convertView == null) {
                    v = activity.getLayoutInflater().inflate(R.layout.comment_new_title, parent, false);
                } else {
                    v = convertView;
                }
                break;
            case 3:
                CommentViewHolder commentItemViewHolder = null;
                // A new comment row is inflated and wired once; a recycled one brings its holder
                // back from the tag. Either way it is rebound below.
                if (convertView == null) {
                    commentItemViewHolder = new CommentViewHolder();
                    View content = activity.getLayoutInflater().inflate(R.layout.comment_single_item, parent, false);
                    commentItemViewHolder.itemView = content;
                    commentItemViewHolder.itemView.setOnClickListener(commentClickListener);
                    commentItemViewHolder.avatarView = (UniversalView) content.findViewById(R.id.user_head_img);
                    commentItemViewHolder.avatarView.setOnClickListener(commentClickListener);
                    commentItemViewHolder.nameView = (TextView) content.findViewById(R.id.comment_name);
                    commentItemViewHolder.timeView = (TextView) content.findViewById(R.id.update_time);
                    commentItemViewHolder.favourCountView = (TextView) content.findViewById(R.id.favour_count);
                    commentItemViewHolder.contentView = (EmojiconTextView) content.findViewById(R.id.description);
                    // The emoji size follows the x_middle_text_size dimension so emoji match the
                    // surrounding text.
                    commentItemViewHolder.contentView.setEmojiconSize(activity.getResources().
                        getDimensionPixelOffset(R.dimen.x_middle_text_size));
                    commentItemViewHolder.favourLayout = (ViewGroup) content.findViewById(R.id.favour_layout);
                    commentItemViewHolder.favourLayout.setOnClickListener(favourClickListener);
                    commentItemViewHolder.favourIcon = (ImageView) content.findViewById(R.id.iv_favour);
                    // This looks up the same R.id.favour_count as favourCountView. Both fields
                    // therefore point to the first matching TextView in the content tree, and its
                    // text is set twice per bind.
                    commentItemViewHolder.favourCountText = (TextView) content.findViewById(R.id.favour_count);
                    commentItemViewHolder.favourTextView = (TextView) content.findViewById(R.id.tv_favour);

                    // The menu is inflated on its own and becomes the swipe menu behind the
                    // content.
                    View menu = activity.getLayoutInflater().inflate(R.layout.comment_menu, parent, false);
                    commentItemViewHolder.reportView = (TextView) menu.findViewById(R.id.comment_report);
                    commentItemViewHolder.reportView.setOnClickListener(commentClickListener);

                    // ListView recycles the SwipeItemLayout itself, so the holder goes on it as
                    // its tag. The layout is also kept in swipeLayout for the favour animation to
                    // search.
                    v = new SwipeItemLayout(content, menu, null, null);
                    v.setTag(commentItemViewHolder);
                    commentItemViewHolder.swipeLayout = v;
                } else {
                    v = convertView;
                    commentItemViewHolder = (CommentViewHolder) convertView.getTag();
                }
                bindCommentView(commentItemViewHolder, getCommentItemAt(position));
                break;
        }
        return v;
    }

    private void bindCommentView(CommentViewHolder holder, CommentViewItem commentViewItem) {

        CommentItem commentItem = commentViewItem.getCommentItem();
        holder.avatarView.setUri(commentItem.getUserImg());
        // Each clickable view is tagged with the item now shown, so the shared listeners act on it
        // and not on the item a recycled row showed before.
        holder.avatarView.setTag(R.id.comment_data, commentItem);
        holder.avatarView.setOptions(defaultOptions);
        // display takes only the view, so the uri and options have to be set on it first.
        ImageLoader.getInstance().display(holder.avatarView);

        // A positive replied uid marks a reply. The formatted comment_reply string, carrying the
        // replied user's name, is put in front of the content.
        if (commentItem.getReplyedUid() > 0) {

            String reply = StringUtils.format(activity.getResources().getString(R.string.comment_reply),
                    new Object[]{commentItem.getReplyedName()});
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(reply + commentItem.getContent());
            // Only the prefix is coloured: for a 10-character prefix the span covers indices 0 to
            // 10, and the comment text after it keeps the default colour. SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text added at either edge out of the span.
            spannableStringBuilder.setSpan(highlightSpan, 0, reply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(spannableStringBuilder);
        } else {
            holder.contentView.setText(commentItem.getContent());
        }

        holder.nameView.setText(commentItem.getUserName());
        holder.timeView.setText(commentItem.getUtime());
        // The name gets whatever width is left: the screen's short side minus space_120 minus the
        // time label's natural width, e.g. 1080 − 240 − 180 = 660 px. The time text is set on the
        // line above first because measureWidth measures the label's current text.
        holder.nameView.setMaxWidth(DeviceInfo.getShortSide(activity) - activity.getResources().
            getDimensionPixelOffset(R.dimen.space_120) - measureWidth(holder.timeView));
        holder.favourCountView.setText(commentItem.getPraiseNumStr());
        holder.itemView.setTag(R.id.comment_data, commentItem);
        holder.reportView.setTag(R.id.comment_data, commentItem);
        // Hidden on every bind so a recycled row never shows favour text left over from an earlier
        // animation.
        holder.favourTextView.setVisibility(View.GONE);
        holder.favourLayout.setTag(R.id.comment_view, holder.swipeLayout);
        holder.favourLayout.setTag(R.id.comment_data, commentItem);

        // The flag is cleared before animating so a later rebind of the same item, for example
        // while scrolling, does not play the animation again.
        if (commentViewItem.isShowPraiseAnim()) {
            commentViewItem.setShowPraiseAnim(false);
            startFavourAnimation(holder.favourLayout, commentItem);
        }
        updateFavourState(holder.favourCountText, holder.favourIcon, commentItem);
    }

    /**
     * Posts to the favour layout so the work runs after the current bind has finished. The row is
     * read from the layout's R.id.comment_view tag, which bindCommentView must have set. The text
     * is shown and animated only when the item is now praised (getIsPraise() == 1), and it is
     * hidden again 800 ms later.
     */
    public void startFavourAnimation(final View favourLayout, final CommentItem commentItem) {

        favourLayout.post(new Runnable() {
            @Override
            public void run() {

                View contentView = (View) favourLayout.getTag(R.id.comment_view);
                if (commentItem.getIsPraise() == 1) {
                    final TextView favour = (TextView) contentView.findViewById(R.id.tv_favour);
                    favour.setVisibility(View.VISIBLE);
                    favour.startAnimation(favourAnimation);
                    favour.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favour.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            }
        });
    }

    /**
     * A praise value of 1 selects the icon and paints the count kaola_red. Any other value, such
     * as 0, unselects the icon and uses commentblack. The count text is set either way.
     */
    private void updateFavourState(TextView favourNum, ImageView favourImg, CommentItem commentItem) {

        if (commentItem.getIsPraise() == 1) {
            favourImg.setSelected(true);
            favourNum.setTextColor(activity.getResources().getColor(R.color.kaola_red));
        } else {
            favourImg.setSelected(false);
            favourNum.setTextColor(activity.getResources().getColor(R.color.commentblack));
        }
        favourNum.setText(commentItem.getPraiseNumStr());
    }

    /**
     * The fields are filled once in getView and reused for every later bind of the recycled row.
     */
    private class CommentViewHolder {

        View itemView;
        UniversalView avatarView;
        TextView nameView;
        TextView timeView;
        TextView favourCountView;
        EmojiconTextView contentView;
        TextView reportView;
        View swipeLayout;
        ViewGroup favourLayout;
        ImageView favourIcon;
        TextView favourCountText;
        TextView favourTextView;
    }

    // Measures the view's width without size constraints
    private int measureWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring here overwrites the view's measured size until its next layout pass; only the
        // width is used.
        view.measure(w, h);
        return view.getMeasuredWidth();
    }
}
