/*
 * ButterKnife binder for CoordinatorTabLayout. Its constructor looks up each bound view of the
 * album header layout by id under source and stores it in the matching package-private field;
 * unbind releases them. ButterKnife.bind in CoordinatorTabLayout.initViews creates it, and until
 * then the fields are null, so several setters there check for null before use. Field names in the
 * quoted strings appear only in error messages.
 */
package com.pelvolio.widget.coordinatortablayout;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.PlayingIndicator;

public class CoordinatorTabLayout_ViewBinding implements Unbinder {
  private CoordinatorTabLayout target;

  /**
   * source is the view passed to ButterKnife.bind, which here is the inflated root: the
   * CoordinatorTabLayout itself.
   */
  public CoordinatorTabLayout_ViewBinding(CoordinatorTabLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated layout or the view has another
    // type, so the layout must contain all twenty views for construction to succeed.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'mImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_image_view, "field 'backImageView'", ImageView.class);
    target.playingListenAnimImage = Utils.findRequiredViewAsType(source, R.id.playing_listen_anim_image, "field 'playingListenAnimImage'", PlayingIndicator.class);
    target.reportImageView = Utils.findRequiredViewAsType(source, R.id.report_image_view, "field 'reportImageView'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Uses the all-lowercase collapsingtoolbarlayout id from this widget's layout, not the
    // collapsingToolbarLayout id bound for BaseCoordinatorTabLayout.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbarlayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.imageLayerUp = Utils.findRequiredViewAsType(source, R.id.image_layer_up, "field 'imageLayerUp'", ImageView.class);
    target.imageLayerDown = Utils.findRequiredViewAsType(source, R.id.image_layer_down, "field 'imageLayerDown'", ImageView.class);
    target.tabLayoutDivider = Utils.findRequiredViewAsType(source, R.id.tab_layout_divider, "field 'tabLayoutDivider'", ImageView.class);
    target.payAlbumNameText = Utils.findRequiredViewAsType(source, R.id.pay_album_name_text, "field 'payAlbumNameText'", TextView.class);
    target.payAlbumDeclareText = Utils.findRequiredViewAsType(source, R.id.pay_album_declare_text, "field 'payAlbumDeclareText'", TextView.class);
    target.payAlbumPriceTypeImage = Utils.findRequiredViewAsType(source, R.id.pay_album_price_type_image, "field 'payAlbumPriceTypeImage'", ImageView.class);
    target.payAlbumPriceText = Utils.findRequiredViewAsType(source, R.id.pay_album_price_text, "field 'payAlbumPriceText'", TextView.class);
    target.payAlbumSubscriptionText = Utils.findRequiredViewAsType(source, R.id.pay_album_subscription_text, "field 'payAlbumSubscriptionText'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    // errorLayoutPic is bound as UniversalView, the type showErrorLayout configures with
    // ImageOptions and a URI before handing it to ImageLoader.
    target.errorLayoutPic = Utils.findRequiredViewAsType(source, R.id.error_layout_pic, "field 'errorLayoutPic'", UniversalView.class);
    target.errorLayoutSubscriptionText = Utils.findRequiredViewAsType(source, R.id.error_layout_subscription_text, "field 'errorLayoutSubscriptionText'", TextView.class);
  }

  @Override
  public void unbind() {
    CoordinatorTabLayout target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every field is null again. Methods that call the error views directly, such as
    // showErrorLayout, then throw NullPointerException, while the null-checked setters return
    // without effect.
    target.mImageView = null;
    target.titleTextView = null;
    target.backImageView = null;
    target.playingListenAnimImage = null;
    target.reportImageView = null;
    target.mToolbar = null;
    target.mCollapsingToolbarLayout = null;
    target.mTabLayout = null;
    target.appBarLayout = null;
    target.imageLayerUp = null;
    target.imageLayerDown = null;
    target.tabLayoutDivider = null;
    target.payAlbumNameText = null;
    target.payAlbumDeclareText = null;
    target.payAlbumPriceTypeImage = null;
    target.payAlbumPriceText = null;
    target.payAlbumSubscriptionText = null;
    target.errorLayout = null;
    target.errorLayoutPic = null;
    target.errorLayoutSubscriptionText = null;
  }
}
