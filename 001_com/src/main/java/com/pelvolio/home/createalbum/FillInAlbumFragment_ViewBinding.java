/*
 * Attaches and detaches the views of FillInAlbumFragment. The constructor looks up each id in the
 * source view with findRequiredViewAsType, which throws when a view is missing or has the wrong
 * type. unbind sets every bound field back to null so the fragment drops its view references.
 */
package com.pelvolio.home.createalbum;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.flowlayout.TagFlowLayout;

public class FillInAlbumFragment_ViewBinding implements Unbinder {
    /**
     * target is kept until unbind; null marks the bindings as cleared.
     */
    private FillInAlbumFragment target;

    public FillInAlbumFragment_ViewBinding(FillInAlbumFragment target, View source) {
        this.target = target;

        // The field name in each lookup goes into the error message when that view cannot be
        // bound.
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", UniversalView.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mTvSelectCategory = Utils.findRequiredViewAsType(source, R.id.tv_select_category, "field 'mTvSelectCategory'", TextView.class);
        target.mEtSpecial = Utils.findRequiredViewAsType(source, R.id.et_special, "field 'mEtSpecial'", EditText.class);
        target.mEtIntroduce = Utils.findRequiredViewAsType(source, R.id.et_introduce, "field 'mEtIntroduce'", EditText.class);
        target.mBtnCreate = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'mBtnCreate'", Button.class);
        target.mAlbumScroll = Utils.findRequiredViewAsType(source, R.id.album_scroll, "field 'mAlbumScroll'", ScrollView.class);
        target.mBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mBottom'", RelativeLayout.class);
        target.mLayoutAlbumPic = Utils.findRequiredViewAsType(source, R.id.layout_album_pic, "field 'mLayoutAlbumPic'", RelativeLayout.class);
        target.mLayoutFillInCategory = Utils.findRequiredViewAsType(source, R.id.layout_fill_in_category, "field 'mLayoutFillInCategory'", RelativeLayout.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
    }

    @Override
    public void unbind() {
        FillInAlbumFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second unbind call throws
        // IllegalStateException.
        this.target = null;

        target.mIvCover = null;
        target.mEtName = null;
        target.mTvSelectCategory = null;
        target.mEtSpecial = null;
        target.mEtIntroduce = null;
        target.mBtnCreate = null;
        target.mAlbumScroll = null;
        target.mBottom = null;
        target.mLayoutAlbumPic = null;
        target.mLayoutFillInCategory = null;
        target.mTvCount = null;
        target.mFlowLayout = null;
    }
}
