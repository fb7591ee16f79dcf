/*
 * Renders a sectioned comment list: header rows show a section title, and item rows show one
 * comment's avatar, name, time, text and praise state. convertHead and convert both cast to
 * CommentItemShowSection and route to bindHeader or bindSection. bindSection unwraps the
 * CommentItemShow, and convertComment fills the views. A one-shot showPraise flag on
 * CommentItemShow plays the praise animation on the next bind only.
 */
package com.pelvolio.home.pay.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.home.pay.modle.CommentItemShow;
import com.pelvolio.home.pay.modle.CommentItemShowSection;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.StringUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class PayAlbumCommentAdapter extends BaseSectionQuickAdapter {

    /**
     * Reloaded from R.anim.favour on every startFavourAnimation call, so it holds only the latest
     * animation; nothing else in this class reads it.
     */
    private Animation praiseAnimation;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public PayAlbumCommentAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Header and item rows both carry CommentItemShowSection; any other type in the data list
        // fails this cast.
        bindSection(helper, (CommentItemShowSection)item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (CommentItemShowSection)item);
    }

    private void loadHeadImage(UniversalView universalView, String uri) {
        ImageOptions option = new ImageOptions(true);
        ImageLoader loader = ImageLoader.getInstance();
        universalView.setUri(uri);
        universalView.setOptions(option);
        loader.display(universalView);
    }

    /**
     * A null or empty name skips setText, so the view keeps whatever text it already had.
     */
    private void setUserName(EmojiconTextView tv, String userName) {
        if (!StringUtils.isEmpty(userName)) {
            String name = userName;
            // Names longer than 13 characters are cut to their first 10 plus "...": a 15-character
            // name becomes 13 characters, while a 13-character name is shown whole.
            if (userName.length() > 13) {
                name = userName.substring(0, 10) + "...";
            }
            if(name != null){
                tv.setText(name);
            }
        }
    }

    private void setContent(EmojiconTextView tv, CommentItem info) {
        // A positive replied-to uid marks a reply. The comment_reply prefix, formatted with the
        // replied user's name, goes in front of the content, and only that prefix is tinted gray.
        // For example, a 9-character prefix gets the span over the first 9 characters, leaving the
        // comment text in the default color.
        if (info.getReplyedUid() > 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    CompatUtils.getThemeColor(tv.getContext(), R.color.gray_92_color));
            String content = StringUtils.format(tv.getContext().getString(
                    R.string.comment_reply), info.getReplyedName());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    content + info.getContent());
            spannableStringBuilder.setSpan(foregroundColorSpan, 0,
                    content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableStringBuilder);
        } else {
            tv.setText(info.getContent());
        }
    }

    private void convertComment(BaseViewHolder helper, CommentItemShow commentItemShow) {
        // A row whose wrapper or comment is null is left untouched and keeps whatever a recycled
        // holder showed before.
        if (commentItemShow != null && commentItemShow.getCommentItem() != null) {
            CommentItem info = commentItemShow.getCommentItem();

            loadHeadImage(helper.getView(R.id.item_pay_album_comment_user_head_img), info.getUserImg());

            // Avatar and praise-area taps go through BaseQuickAdapter's child-click listener
            // rather than being handled here.
            helper.addOnClickListener(R.id.item_pay_album_comment_user_head_img)
                    .addOnClickListener(R.id.item_pay_album_comment_praise_layout);

            setUserName(helper.getView(R.id.item_pay_album_comment_name), info.getUserName());

            helper.setText(R.id.item_pay_album_comment_update_time, info.getUtime());

            setContent(helper.getView(R.id.item_pay_album_comment_description), info);

            // The flag is cleared right after the animation starts, so rebinding the same row, for
            // example after scrolling, does not replay it.
            if (commentItemShow.getShowPraise()) {
                startFavourAnimation(helper.getView(R.id.item_pay_album_comment_tv_favour), info);
                commentItemShow.setShowPraise(false);
            }

            setFavourState(helper.getView(R.id.item_pay_album_comment_favour_count),
                        helper.getView(R.id.item_pay_album_comment_iv_favour), info);
        }
    }

    private void setFavourState(final TextView favourNum,
                                ImageView favourImg, CommentItem commentItem) {

        // A value of 1 selects the pressed icon and red count; any other value uses the normal
        // icon and the commentblack color.
        if (commentItem.getIsPraise() == 1) {
            favourImg.setBackgroundResource(R.drawable.ic_zambia_press);
            favourNum.setTextColor(CompatUtils.getThemeColor(favourNum.getContext(), R.color.kaola_red));
        } else {
            favourImg.setBackgroundResource(R.drawable.ic_zambia);
            favourNum.setTextColor(CompatUtils.getThemeColor(favourNum.getContext(), R.color.commentblack));
        }
        favourNum.setText(commentItem.getPraiseNumStr());
    }

    private void startFavourAnimation(final TextView praiseTextView, CommentItem info) {
        praiseAnimation = AnimationUtils.loadAnimation(
                praiseTextView.getContext(), R.anim.favour);
        // The praise text is shown and animated only when getIsPraise is 1. A posted runnable
        // hides it again after 600 ms, whatever the animation's own length.
        if (info.getIsPraise() == 1) {
            praiseTextView.setVisibility(View.VISIBLE);
            praiseTextView.startAnimation(praiseAnimation);
            praiseTextView.postDelayed(() -> praiseTextView.setVisibility(View.GONE)
                    , 600);
        }
    }

    protected void bindSection(BaseViewHolder helper, CommentItemShowSection item) {
        // item.t is the CommentItemShow carried by the section entry; a null t is absorbed by the
        // check in convertComment.
        convertComment(helper, item.t);
    }

    protected void bindHeader(BaseViewHolder helper, CommentItemShowSection item) {
        TextView textView = helper.getView(R.id.comment_type);
        textView.setText(item.header);
    }
}
