/*
 * Butter Knife binding for PlayerCardView: the constructor finds each view of the card by resource
 * id under source and stores it in the matching field of target, and unbind sets all those fields
 * back to null. Both methods write the fields directly, so PlayerCardView must keep them
 * non-private. Adding a bound field means adding its lookup in the constructor and its clearing in
 * unbind. unbind may run only once per binding.
 */
package com.pelvolio.widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

/**
 * Assigns each bound field of a PlayerCardView from the inflated card and clears them again on
 * unbind.
 */
public class PlayerCardView_ViewBinding implements Unbinder {
    /**
     * The card whose fields are filled in; unbind sets this to null, which is how a second unbind
     * is detected.
     */
    private PlayerCardView target;

    /**
     * Every lookup is required. If the layout under source lacks any of these ids, or holds a view
     * of a type that cannot be cast to the requested class, the constructor throws rather than
     * leaving a field null.
     */
    public PlayerCardView_ViewBinding(PlayerCardView target, View source) {
        this.target = target;

        // The quoted text names the field and is used only in the exception message when the
        // lookup fails.
        target.playCardLayout = Utils.findRequiredViewAsType(source, R.id.player_card_layout, "field 'playCardLayout'", RelativeLayout.class);
        target.seekBarDivider = Utils.findRequiredViewAsType(source, R.id.player_card_divider, "field 'seekBarDivider'", View.class);
        // The cover is bound as a UniversalView, so the layout must hold that type or a subclass
        // of it at this id.
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.player_card_cover_iv, "field 'coverImageView'", UniversalView.class);
        target.playBackSeekBar = Utils.findRequiredViewAsType(source, R.id.player_card_seekbar, "field 'playBackSeekBar'", SeekBar.class);
        target.playImageView = Utils.findRequiredViewAsType(source, R.id.player_card_play_iv, "field 'playImageView'", ImageView.class);
        target.nextImageView = Utils.findRequiredViewAsType(source, R.id.player_card_next_iv, "field 'nextImageView'", ImageView.class);
        target.preImageView = Utils.findRequiredViewAsType(source, R.id.player_card_prev_iv, "field 'preImageView'", ImageView.class);
        // Bound as TextView, so a Button or any other TextView subclass at this id also passes the
        // type check.
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.item_live_status_btn, "field 'statusTextView'", TextView.class);
        target.beginTextView = Utils.findRequiredViewAsType(source, R.id.player_card_program_begin_tv, "field 'beginTextView'", TextView.class);
        target.endTextView = Utils.findRequiredViewAsType(source, R.id.player_card_program_end_tv, "field 'endTextView'", TextView.class);
        // The title is bound as MarqueeView, which is a different type from the MarqueeText widget
        // in this package.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.player_card_program_name_tv, "field 'titleTextView'", MarqueeView.class);
        // These two fields are typed Button, so the layout must hold Buttons or their subclasses
        // at both ids.
        target.playerFBTextView = Utils.findRequiredViewAsType(source, R.id.player_fb_textView, "field 'playerFBTextView'", Button.class);
        target.playerFFTextView = Utils.findRequiredViewAsType(source, R.id.player_ff_textView, "field 'playerFFTextView'", Button.class);
        target.playerFastSeekLayout = Utils.findRequiredViewAsType(source, R.id.player_fast_seek_layout, "field 'playerFastSeekLayout'", RelativeLayout.class);
        target.toastTextView = Utils.findRequiredViewAsType(source, R.id.player_toast_textView, "field 'toastTextView'", TextView.class);
        target.ratioValueTextView = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_value_text_view, "field 'ratioValueTextView'", TextView.class);
        target.ratioValueXTextView = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_x_text_view, "field 'ratioValueXTextView'", TextView.class);
        target.ratioImageView = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_value_image_view, "field 'ratioImageView'", ImageView.class);
        target.ratioValueLayout = Utils.findRequiredViewAsType(source, R.id.player_card_ratio_value_layout, "field 'ratioValueLayout'", RelativeLayout.class);
        target.playListIb = Utils.findRequiredViewAsType(source, R.id.player_playlist_ib, "field 'playListIb'", ImageButton.class);
        target.player_card_cover_default_iv = Utils.findRequiredViewAsType(source, R.id.player_card_cover_default_iv, "field 'player_card_cover_default_iv'", ImageView.class);
        target.player_loading_imageView = Utils.findRequiredViewAsType(source, R.id.broadcast_player_card_loading_iv, "field 'player_loading_imageView'", View.class);
        // The four magic views and the bottom radius layout are bound as plain View, so any view
        // type at those ids passes the check.
        target.player_card_magic_one = Utils.findRequiredViewAsType(source, R.id.player_card_magic_one, "field 'player_card_magic_one'", View.class);
        target.player_card_magic_two = Utils.findRequiredViewAsType(source, R.id.player_card_magic_two, "field 'player_card_magic_two'", View.class);
        target.player_card_magic_three = Utils.findRequiredViewAsType(source, R.id.player_card_magic_three, "field 'player_card_magic_three'", View.class);
        target.player_card_magic_four = Utils.findRequiredViewAsType(source, R.id.player_card_magic_four, "field 'player_card_magic_four'", View.class);
        target.player_bottom_radius_layout = Utils.findRequiredViewAsType(source, R.id.player_bottom_radius_layout, "field 'player_bottom_radius_layout'", View.class);
        // The ViewStub itself is bound, not what it inflates. Once the stub is inflated it leaves
        // the hierarchy, but this field still refers to it.
        target.playerListenFreeViewStub = Utils.findRequiredViewAsType(source, R.id.player_listen_free_viewStub, "field 'playerListenFreeViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local so the field can be cleared before the views are released.
        PlayerCardView target = this.target;
        // Calling unbind twice throws here, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the card's views be garbage collected even while the
        // PlayerCardView itself stays reachable. Any later use of a field then fails with a
        // NullPointerException.
        target.playCardLayout = null;
        target.seekBarDivider = null;
        target.coverImageView = null;
        target.playBackSeekBar = null;
        target.playImageView = null;
        target.nextImageView = null;
        target.preImageView = null;
        target.statusTextView = null;
        target.beginTextView = null;
        target.endTextView = null;
        target.titleTextView = null;
        target.playerFBTextView = null;
        target.playerFFTextView = null;
        target.playerFastSeekLayout = null;
        target.toastTextView = null;
        target.ratioValueTextView = null;
        target.ratioValueXTextView = null;
        target.ratioImageView = null;
        target.ratioValueLayout = null;
        target.playListIb = null;
        target.player_card_cover_default_iv = null;
        target.player_loading_imageView = null;
        target.player_card_magic_one = null;
        target.player_card_magic_two = null;
        target.player_card_magic_three = null;
        target.player_card_magic_four = null;
        target.player_bottom_radius_layout = null;
        target.playerListenFreeViewStub = null;
    }
}
