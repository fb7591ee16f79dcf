/*
 * Binds the fragment's ten view fields to views in the inflated layout and clears them again on
 * unbind. The constructor looks up each view by id in the source view and assigns it to the
 * matching field on the target fragment. Each lookup is required, so a view that is absent or of
 * the wrong type throws, and the quoted field description names the failing field. unbind sets
 * every field back to null and may run only once per binding.
 */
package com.pelvolio.home.pay.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumBuyFragment_ViewBinding implements Unbinder {
  private PayAlbumBuyFragment target;

  public PayAlbumBuyFragment_ViewBinding(PayAlbumBuyFragment target, View source) {
    // The target is kept so unbind can reach the same fragment, and is also the marker that
    // bindings are still live.
    this.target = target;

    // The ids, field names and types here must stay in step with the fragment's @BindView
    // declarations and the layout, or this lookup throws at bind time.
    target.payAlbumBuyViewPager = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_view_pager, "field 'payAlbumBuyViewPager'", ViewPager.class);
    target.payAlbumBuyBarSelect = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_bar_select, "field 'payAlbumBuyBarSelect'", TextView.class);
    target.payAlbumBuyBarCutOffRule = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_bar_cut_off_rule, "field 'payAlbumBuyBarCutOffRule'", ImageView.class);
    target.payAlbumBuyBarBuy = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_bar_buy, "field 'payAlbumBuyBarBuy'", TextView.class);
    target.payAlbumBuyBarLayout = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_bar_layout, "field 'payAlbumBuyBarLayout'", LinearLayout.class);
    target.payAlbumBuyAllPriceAudio = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_all_price_audio, "field 'payAlbumBuyAllPriceAudio'", TextView.class);
    target.payAlbumBuyAllPricePriceUnit = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_all_price_price_unit, "field 'payAlbumBuyAllPricePriceUnit'", ImageView.class);
    target.payAlbumBuyAllPriceAudioPrice = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_all_price_audio_price, "field 'payAlbumBuyAllPriceAudioPrice'", TextView.class);
    target.payAlbumBuyAllPriceLayout = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_all_price_layout, "field 'payAlbumBuyAllPriceLayout'", RelativeLayout.class);
    target.payAlbumBuyTabPageIndicator = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_tabPageIndicator, "field 'payAlbumBuyTabPageIndicator'", TabLayout.class);
  }

  @Override
  public void unbind() {
    PayAlbumBuyFragment target = this.target;
    // A second unbind call finds target null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later repeat call.
    this.target = null;

    // Nulling the fields releases the views from the fragment; any fragment code touching them
    // after unbind will hit null.
    target.payAlbumBuyViewPager = null;
    target.payAlbumBuyBarSelect = null;
    target.payAlbumBuyBarCutOffRule = null;
    target.payAlbumBuyBarBuy = null;
    target.payAlbumBuyBarLayout = null;
    target.payAlbumBuyAllPriceAudio = null;
    target.payAlbumBuyAllPricePriceUnit = null;
    target.payAlbumBuyAllPriceAudioPrice = null;
    target.payAlbumBuyAllPriceLayout = null;
    target.payAlbumBuyTabPageIndicator = null;
  }
}
