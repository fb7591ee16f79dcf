/*
 * Connects a ChatActivityNIM instance to the views of an already inflated layout through
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id under the
 * given root, casts it to the field's declared type and stores it on the target. For 17 of those
 * views it also installs a debouncing click listener that forwards to the target's single
 * onClick(View). The binding keeps its own reference to those 17 views so that unbind() can detach
 * their listeners after it has nulled the activity's fields. The expected order is one
 * construction after the layout exists, then at most one unbind(); a second unbind() throws.
 */
package com.pelvolio.home;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.podcast.SliderView;
import com.pelvolio.widget.MarqueeText;
import com.pelvolio.widget.HorizontalListView;
import com.pelvolio.widget.RecordImageView;
import com.pelvolio.widget.favorLayout.FavorLayout;
import com.pelvolio.widget.propview.ChatPropTopAnimationView;
import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * Holds the bound activity and the click-wired views from construction until unbind(), and keeps
 * no other state.
 */
public class ChatActivityNIM_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); unbind() reads a null here as the sign that
   * the bindings were already released.
   */
  private ChatActivityNIM target;

  /**
   * Each View field below keeps one view that got a click listener, separate from the activity's
   * typed field, so the listener can still be removed after the activity's references are nulled.
   */
  private View leafCountLayoutView;

  private View giftTextClickView;

  private View heartPeopleView;

  private View backView;

  private View showAlbumView;

  private View chatUserLogoView;

  private View deleteView;

  private View attestationView;

  private View sendButtonView;

  private View sendPicView;

  private View podcastRecordView;

  private View emojiPodcastView;

  private View emojiView;

  private View sendCoverView;

  private View muteProgressView;

  private View headerTitleView;

  private View loginRetryView;

  /**
   * source must be the root that contains the layout. For each required id, a missing view or a
   * view of the wrong class makes ButterKnife throw IllegalStateException naming the quoted
   * description, so a layout change that drops or retypes one of these ids fails here. Fields are
   * assigned in source order, so a throw partway through leaves earlier fields set and later ones
   * untouched.
   */
  public ChatActivityNIM_ViewBinding(ChatActivityNIM target, View source) {
    this.target = target;

    target.chatRoomMainBg = Utils.findRequiredViewAsType(source, R.id.chat_room_main_bg, "field 'chatRoomMainBg'", ImageView.class);
    // Reused for each view that needs both a typed field and a click listener, because the
    // listener is attached to the raw View that findRequiredView returns.
    View view;
    // The description names both the field and the method, so an error for a missing id shows that
    // both bindings depend on it.
    view = Utils.findRequiredView(source, R.id.chat_leaf_count_layout, "field 'chatLeafCountLayout' and method 'onClick'");
    // castView checks the found view against LinearLayout; a view of another class under this id
    // throws instead of being returned.
    target.chatLeafCountLayout = Utils.castView(view, R.id.chat_leaf_count_layout, "field 'chatLeafCountLayout'", LinearLayout.class);
    leafCountLayoutView = view;
    // DebouncingOnClickListener drops further clicks on any of these wired views until it
    // re-enables itself on the next main-thread pass, so two quick taps, even on different
    // buttons, deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the captured constructor parameter, not the field, so clearing
        // this.target in unbind() does not reach it; only removing the listener stops the call.
        target.onClick(p0);
      }
    });
    // A plain required lookup with no listener: findRequiredViewAsType finds the view and casts it
    // in one call.
    target.favor = Utils.findRequiredViewAsType(source, R.id.favor, "field 'favor'", FavorLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.onLineCount = Utils.findRequiredViewAsType(source, R.id.chat_online_num, "field 'onLineCount'", TextView.class);
    target.horizontalListView = Utils.findRequiredViewAsType(source, R.id.horizontal_listView, "field 'horizontalListView'", HorizontalListView.class);
    view = Utils.findRequiredView(source, R.id.gift_textView, "field 'giftTextView' and method 'onClick'");
    target.giftTextView = Utils.castView(view, R.id.gift_textView, "field 'giftTextView'", TextView.class);
    giftTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every wired view calls the same onClick with itself as the argument, so onClick has to
        // tell them apart, for example by the view's id.
        target.onClick(p0);
      }
    });
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.gift_layout, "field 'giftLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.people_count, "field 'heartPeople' and method 'onClick'");
    target.heartPeople = Utils.castView(view, R.id.people_count, "field 'heartPeople'", TextView.class);
    heartPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.peopleCountLayout = Utils.findRequiredViewAsType(source, R.id.people_count_layout, "field 'peopleCountLayout'", LinearLayout.class);
    target.horizontalListViewStateLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_listView_layout, "field 'horizontalListViewStateLayout'", LinearLayout.class);
    target.chatPropTop = Utils.findRequiredViewAsType(source, R.id.chat_prop_top, "field 'chatPropTop'", ChatPropTopAnimationView.class);
    target.chatPropBottom = Utils.findRequiredViewAsType(source, R.id.chat_prop_bottom, "field 'chatPropBottom'", ChatPropTopAnimationView.class);
    target.chatTopPropLayout = Utils.findRequiredViewAsType(source, R.id.chat_top_prop_layout, "field 'chatTopPropLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_show_detail, "field 'showAlbum' and method 'onClick'");
    target.showAlbum = Utils.castView(view, R.id.img_show_detail, "field 'showAlbum'", ImageView.class);
    showAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.anchorLiveTitle = Utils.findRequiredViewAsType(source, R.id.chat_anchor_live_title, "field 'anchorLiveTitle'", TextView.class);
    target.warningBigText = Utils.findRequiredViewAsType(source, R.id.chat_waring_big_text, "field 'warningBigText'", TextView.class);
    target.warningSmallText = Utils.findRequiredViewAsType(source, R.id.chat_waring_small_text, "field 'warningSmallText'", TextView.class);
    target.chatWaningTitleLayout = Utils.findRequiredViewAsType(source, R.id.chat_waning_layout, "field 'chatWaningTitleLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.chat_user_logo, "field 'chatUserLogo' and method 'onClick'");
    // The view under chat_user_logo must be a UniversalView or a subclass of it, or the cast
    // throws.
    target.chatUserLogo = Utils.castView(view, R.id.chat_user_logo, "field 'chatUserLogo'", UniversalView.class);
    chatUserLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatHeadIsVAnchorImageView = Utils.findRequiredViewAsType(source, R.id.chat_head_is_v_anchor_imageView, "field 'chatHeadIsVAnchorImageView'", ImageView.class);
    target.mLockIV = Utils.findRequiredViewAsType(source, R.id.lock_iv, "field 'mLockIV'", ImageView.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.chat_title, "field 'headTitle'", MarqueeText.class);
    target.mLiveState = Utils.findRequiredViewAsType(source, R.id.tv_live_state, "field 'mLiveState'", TextView.class);
    target.liveTime = Utils.findRequiredViewAsType(source, R.id.live_time, "field 'liveTime'", TextView.class);
    target.chatImageTitleLayout = Utils.findRequiredViewAsType(source, R.id.fragment_chat_head_image_layout, "field 'chatImageTitleLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_attestation, "field 'layoutAttestation' and method 'onClick'");
    target.layoutAttestation = Utils.castView(view, R.id.layout_attestation, "field 'layoutAttestation'", RelativeLayout.class);
    attestationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatAccountBanedTextView = Utils.findRequiredViewAsType(source, R.id.chat_account_baned_textView, "field 'chatAccountBanedTextView'", TextView.class);
    target.chat_login_info_textView = Utils.findRequiredViewAsType(source, R.id.chat_login_info_textView, "field 'chat_login_info_textView'", TextView.class);
    target.mLayoutLoginInfo = Utils.findRequiredViewAsType(source, R.id.layout_login_info, "field 'mLayoutLoginInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mButtonSend' and method 'onClick'");
    target.mButtonSend = Utils.castView(view, R.id.btn_send, "field 'mButtonSend'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_pic, "field 'send_pic' and method 'onClick'");
    target.send_pic = Utils.castView(view, R.id.btn_send_pic, "field 'send_pic'", ImageView.class);
    sendPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLivePlay = Utils.findRequiredViewAsType(source, R.id.img_live_play, "field 'mLivePlay'", ImageView.class);
    target.playerLoadingImageView = Utils.findRequiredViewAsType(source, R.id.player_loading_imageView, "field 'playerLoadingImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_podcast_record, "field 'podcastRecord' and method 'onClick'");
    target.podcastRecord = Utils.castView(view, R.id.img_podcast_record, "field 'podcastRecord'", ImageView.class);
    podcastRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emoji_podcast_btn, "field 'emojiPadcastBtn' and method 'onClick'");
    target.emojiPadcastBtn = Utils.castView(view, R.id.emoji_podcast_btn, "field 'emojiPadcastBtn'", ImageView.class);
    emojiPodcastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout must use EmojiconEditText, or a subclass, at editMessage, or this lookup throws.
    target.mEditMessage = Utils.findRequiredViewAsType(source, R.id.editMessage, "field 'mEditMessage'", EmojiconEditText.class);
    view = Utils.findRequiredView(source, R.id.emoji_btn, "field 'emoji_btn' and method 'onClick'");
    target.emoji_btn = Utils.castView(view, R.id.emoji_btn, "field 'emoji_btn'", ImageView.class);
    emojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.livingLayout = Utils.findRequiredViewAsType(source, R.id.living_layout, "field 'livingLayout'", RelativeLayout.class);
    // mSendCover is stored as the raw View with no cast, so any view class is accepted under
    // view_send_cover.
    view = Utils.findRequiredView(source, R.id.view_send_cover, "field 'mSendCover' and method 'onClick'");
    target.mSendCover = view;
    sendCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.muteIV_progress, "field 'muteIVProgress' and method 'onClick'");
    target.muteIVProgress = Utils.castView(view, R.id.muteIV_progress, "field 'muteIVProgress'", ImageView.class);
    muteProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageProgressShow = Utils.findRequiredViewAsType(source, R.id.image_progress_show, "field 'imageProgressShow'", ImageView.class);
    target.muteNewRelativeLayout = Utils.findRequiredViewAsType(source, R.id.mute_new_rl, "field 'muteNewRelativeLayout'", RelativeLayout.class);
    target.sliderView = Utils.findRequiredViewAsType(source, R.id.slider_view_layout, "field 'sliderView'", SliderView.class);
    target.sendEditStateLayout = Utils.findRequiredViewAsType(source, R.id.chat_edit_layout, "field 'sendEditStateLayout'", RelativeLayout.class);
    target.emoji_pics_layout = Utils.findRequiredViewAsType(source, R.id.layout_emoji_pisc, "field 'emoji_pics_layout'", FrameLayout.class);
    // Required and typed ViewStub. Once the activity inflates the stub, the stub replaces itself
    // in the hierarchy, but this field still points at the stub object.
    target.layoutPlaybackStub = Utils.findRequiredViewAsType(source, R.id.layout_playback_stub, "field 'layoutPlaybackStub'", ViewStub.class);
    // From here on some lookups are optional. findOptionalViewAsType returns null when the id is
    // absent instead of throwing, so the activity must null-check this field and every other
    // optional one before use.
    target.chatLeafCount = Utils.findOptionalViewAsType(source, R.id.chat_leaf_count, "field 'chatLeafCount'", TextView.class);
    target.layoutListView = Utils.findOptionalViewAsType(source, R.id.layout_listView, "field 'layoutListView'", RelativeLayout.class);
    target.liveStateLayout = Utils.findOptionalViewAsType(source, R.id.live_state_layout, "field 'liveStateLayout'", LinearLayout.class);
    // The description mentions only the method, yet the view is also cast into
    // headerTitleLlLayout. A missing id throws, and a wrong class is reported under the field
    // description passed to castView.
    view = Utils.findRequiredView(source, R.id.header_title_ll_layout, "method 'onClick'");
    target.headerTitleLlLayout = Utils.castView(view, R.id.header_title_ll_layout, "field 'headerTitleLlLayout'", LinearLayout.class);
    headerTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatHeadLayout = Utils.findOptionalViewAsType(source, R.id.chat_head_layout, "field 'chatHeadLayout'", LinearLayout.class);
    target.tvOpen = Utils.findOptionalViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    // imgLoginRetry and loginRetryBtn are required, while layoutLoginRetry1 below is optional.
    target.imgLoginRetry = Utils.findRequiredViewAsType(source, R.id.img_login_retry, "field 'imgLoginRetry'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_retry_btn, "method 'onClick'");
    target.loginRetryBtn = Utils.castView(view, R.id.login_retry_btn, "field 'loginRetryBtn'", Button.class);
    loginRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every binding from here to the end of the constructor is optional; any of them may be null
    // after construction, depending on which layout was inflated.
    target.layoutLoginRetry1 = Utils.findOptionalViewAsType(source, R.id.layout_login_retry1, "field 'layoutLoginRetry1'", LinearLayout.class);
    target.bigWarningText = Utils.findOptionalViewAsType(source, R.id.bigWarningText, "field 'bigWarningText'", TextView.class);
    target.smallWarningText = Utils.findOptionalViewAsType(source, R.id.smallWarningText, "field 'smallWarningText'", TextView.class);
    target.podcastWarningLayout = Utils.findOptionalViewAsType(source, R.id.podcast_warning_layout, "field 'podcastWarningLayout'", RelativeLayout.class);
    target.sendBtnLayout = Utils.findOptionalViewAsType(source, R.id.send_btn_layout, "field 'sendBtnLayout'", LinearLayout.class);
    target.leftLayout = Utils.findOptionalViewAsType(source, R.id.left_layout, "field 'leftLayout'", RelativeLayout.class);
    target.recText = Utils.findOptionalViewAsType(source, R.id.recText, "field 'recText'", TextView.class);
    target.stopPlayIV = Utils.findOptionalViewAsType(source, R.id.stopPlayIV, "field 'stopPlayIV'", ImageView.class);
    target.muteIV = Utils.findOptionalViewAsType(source, R.id.muteIV, "field 'muteIV'", ImageView.class);
    target.recIV = Utils.findOptionalViewAsType(source, R.id.recIV, "field 'recIV'", RecordImageView.class);
    target.layoutSend = Utils.findOptionalViewAsType(source, R.id.layout_send, "field 'layoutSend'", LinearLayout.class);
    target.liveRoomGuideViewStub = Utils.findOptionalViewAsType(source, R.id.live_room_guide_viewStub, "field 'liveRoomGuideViewStub'", ViewStub.class);
    target.secondTabContent = Utils.findOptionalViewAsType(source, R.id.second_tab_content, "field 'secondTabContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local so the activity's fields can still be cleared through it after this.target
    // is nulled.
    ChatActivityNIM target = this.target;
    // A second call finds null and throws, so each binding must be paired with exactly one
    // unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop, so the binding no longer holds the activity.
    this.target = null;

    // Every field the constructor set, required or optional, is nulled on the activity, so
    // activity code that runs after unbind() and touches these fields sees null.
    target.chatRoomMainBg = null;
    target.chatLeafCountLayout = null;
    target.favor = null;
    target.mListView = null;
    target.onLineCount = null;
    target.horizontalListView = null;
    target.giftTextView = null;
    target.giftLayout = null;
    target.heartPeople = null;
    target.peopleCountLayout = null;
    target.horizontalListViewStateLayout = null;
    target.chatPropTop = null;
    target.chatPropBottom = null;
    target.chatTopPropLayout = null;
    target.mImgBack = null;
    target.showAlbum = null;
    target.anchorLiveTitle = null;
    target.warningBigText = null;
    target.warningSmallText = null;
    target.chatWaningTitleLayout = null;
    target.chatUserLogo = null;
    target.chatHeadIsVAnchorImageView = null;
    target.mLockIV = null;
    target.headTitle = null;
    target.mLiveState = null;
    target.liveTime = null;
    target.chatImageTitleLayout = null;
    target.ivDelete = null;
    target.layoutAttestation = null;
    target.chatAccountBanedTextView = null;
    target.chat_login_info_textView = null;
    target.mLayoutLoginInfo = null;
    target.mButtonSend = null;
    target.send_pic = null;
    target.mLivePlay = null;
    target.playerLoadingImageView = null;
    target.podcastRecord = null;
    target.emojiPadcastBtn = null;
    target.mEditMessage = null;
    target.emoji_btn = null;
    target.livingLayout = null;
    target.mSendCover = null;
    target.muteIVProgress = null;
    target.imageProgressShow = null;
    target.muteNewRelativeLayout = null;
    target.sliderView = null;
    target.sendEditStateLayout = null;
    target.emoji_pics_layout = null;
    target.layoutPlaybackStub = null;
    target.chatLeafCount = null;
    target.layoutListView = null;
    target.liveStateLayout = null;
    target.headerTitleLlLayout = null;
    target.chatHeadLayout = null;
    target.tvOpen = null;
    target.imgLoginRetry = null;
    target.loginRetryBtn = null;
    target.layoutLoginRetry1 = null;
    target.bigWarningText = null;
    target.smallWarningText = null;
    target.podcastWarningLayout = null;
    target.sendBtnLayout = null;
    target.leftLayout = null;
    target.recText = null;
    target.stopPlayIV = null;
    target.muteIV = null;
    target.recIV = null;
    target.layoutSend = null;
    target.liveRoomGuideViewStub = null;
    target.secondTabContent = null;

    // Listener removal goes through the views kept in this binding, because the activity's fields
    // were just nulled. Removing each listener also drops that listener's captured reference to
    // the activity.
    leafCountLayoutView.setOnClickListener(null);
    leafCountLayoutView = null;
    giftTextClickView.setOnClickListener(null);
    giftTextClickView = null;
    heartPeopleView.setOnClickListener(null);
    heartPeopleView = null;
    backView.setOnClickListener(null);
    backView = null;
    showAlbumView.setOnClickListener(null);
    showAlbumView = null;
    chatUserLogoView.setOnClickListener(null);
    chatUserLogoView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    attestationView.setOnClickListener(null);
    attestationView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    sendPicView.setOnClickListener(null);
    sendPicView = null;
    podcastRecordView.setOnClickListener(null);
    podcastRecordView = null;
    emojiPodcastView.setOnClickListener(null);
    emojiPodcastView = null;
    emojiView.setOnClickListener(null);
    emojiView = null;
    sendCoverView.setOnClickListener(null);
    sendCoverView = null;
    muteProgressView.setOnClickListener(null);
    muteProgressView = null;
    headerTitleView.setOnClickListener(null);
    headerTitleView = null;
    loginRetryView.setOnClickListener(null);
    loginRetryView = null;
  }
}
