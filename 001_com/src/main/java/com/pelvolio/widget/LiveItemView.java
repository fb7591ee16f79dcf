/*
 * Builds one row of a live-show list: it inflates a shared row layout into itself, then fills in a
 * set of ViewStubs chosen by the integer read from the UseMode XML attribute. The (Context,
 * AttributeSet) constructor reads mode, recycles the attributes and only then calls setupViews,
 * because setupViews and every helper branch on mode. setupViews picks which helpers run, and each
 * helper re-reads mode to choose its stub, cap text widths against the screen's short side and add
 * RelativeLayout rules. The other constructors all end in the five-argument one, which only calls
 * super, so they read no mode and build no children.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ViewUtils;

/**
 * Live 页面ListView的item样式选择
 * 
 */
public class LiveItemView extends RelativeLayout {
    /**
     * Kept for inflation and for DeviceInfo.getShortSide in the width calculations.
     */
    private Context context;
    /**
     * 资源文件UseMode属性
     */
    private int mode;
    /**
     * View.inflate with a non-null root attaches the layout to that root and returns the root, so
     * this is the view itself; findViewById then searches the inflated children.
     */
    private View itemView;

    public LiveItemView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LiveItemView);
        // getIndexCount covers only attributes actually set in XML, so an unset UseMode never
        // reaches the switch.
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attribute = ta.getIndex(i);
            switch (attribute) {
            // The UseMode attribute.
            // When it is absent, mode stays 0.
            case R.styleable.LiveItemView_UseMode:
                mode = ta.getInt(R.styleable.LiveItemView_UseMode, 0);
                break;
            default:
                break;
            }
        }
        // The TypedArray is returned to the pool here and must not be read after this line.
        ta.recycle();
        setupViews();
    }

    public  LiveItemView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public  LiveItemView(Context context, TabWidget target, int index) {
        this(context, null, android.R.attr.textViewStyle, target, index);
    }

    public LiveItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    /**
     * target and tabIndex are accepted but not used; no layout is inflated on this path.
     */
    public LiveItemView(Context context, AttributeSet attrs,
                        int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle);
    }

    private void setupViews() {
        itemView = View.inflate(context, R.layout.item_live, this);
        // Mode 0 is a living row, 1 a booking row with the right-hand booking layout and bottom
        // bar, 2 a past row with play, cover and bottom views, 4 and 5 subject rows (5 adds past
        // praise views), and 6 a past row without anchor that hides the top layout. Other values,
        // including 3, add nothing to the base layout.
        switch (mode) {
        case 0:
            inflateMiddleArea();
            inflateMiddleSecondLine();
            break;
        case 1:
            ViewUtils.setViewVisibility(itemView.findViewById(R.id.layout_booking_right),View.VISIBLE);
            inflateBookingBottom();
            break;
        case 2:
            inflatePastPlayViews();
            ViewUtils.setViewVisibility(itemView.findViewById(R.id.layout_past_right),View.VISIBLE);
            inflateBookingBottom();
            break;
        case 4:
            inflateSubjectViews();
            inflateMiddleSecondLine();
            break;
        case 5:
            inflatePastPlayViews();
            inflateSubjectViews();
            inflateMiddleSecondLine();
            break;
        case 6:
            inflateNoAnchorPast();
        }
    }

    /**
     * Chooses the stub for the current mode, sizes the subject text, inflates the stub, then
     * anchors the subject text with a RelativeLayout rule. setupViews calls it only for modes 4
     * and 5.
     */
    private void inflateSubjectViews() {
        ViewStub viewStub = null;
        switch (mode) {
        case 2:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_my_past_date_viewStub);
            break;
        case 4:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_past_end_time_viewStub);
            TextView subjectView1 = (TextView) itemView.findViewById(R.id.item_live_subject_tv);
            // The cap is the short screen side minus a fixed dimension; for example a short side
            // of 1080 px and a 420 px dimension give a 660 px maximum width.
            subjectView1.setMaxWidth(DeviceInfo.getShortSide(context) - getResources().getDimensionPixelOffset(R.dimen.space_210));
            ((TextView) itemView.findViewById(R.id.item_live_subject_tv)).setTextSize(16.0F);
            break;
        case 5:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_past_end_time_viewStub);
            ViewStub viewStub2 = (ViewStub) itemView.findViewById(R.id.item_live_status_viewStub);
            // Mode 5 inflates the status stub here as well as the end-time stub chosen above.
            viewStub2.inflate();
            TextView subjectView = (TextView) itemView.findViewById(R.id.item_live_subject_tv);
            subjectView.setMaxWidth(DeviceInfo.getShortSide(context) - getResources().getDimensionPixelOffset(R.dimen.space_230));
            ((TextView) itemView.findViewById(R.id.item_live_subject_tv)).setTextSize(16.0F);
            break;
        case 3:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_status_viewStub);
            ((TextView) itemView.findViewById(R.id.item_live_subject_tv)).setTextSize(16.0F);
            break;
        }
        // A ViewStub removes itself from its parent when inflated, so each stub is inflated once
        // per row.
        viewStub.inflate();
        if (mode == 3 || mode == 5) {
            View subjectView = itemView.findViewById(R.id.item_live_subject_tv);
            // The rule is added to the existing params and then set again so the view is laid out
            // with the new anchor.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subjectView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.item_live_status_layout);
            subjectView.setLayoutParams(params);
        }
        if (mode == 2) {
            View subjectView = itemView.findViewById(R.id.item_live_subject_tv);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subjectView.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.item_live_my_past_date_tv);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            subjectView.setLayoutParams(params);

        }
    }

    /**
     * Inflates the enter area for mode 0 and places the right area layout left of the enter icon,
     * vertically centred. setupViews calls it only for mode 0.
     */
    private void inflateMiddleArea() {
        ViewStub viewStub = null;
        switch (mode) {
        case 0:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_my_enter_viewStub);
            break;
        }
        viewStub.inflate();
        if (mode == 1) {
            View middleArean = itemView.findViewById(R.id.item_live_right_area_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middleArean.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.item_live_my_booking_start_btn);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            middleArean.setLayoutParams(params);
        }
        if (mode == 0) {
            View middleArean = itemView.findViewById(R.id.item_live_right_area_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middleArean.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.item_live_my_living_enter_iv);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            middleArean.setLayoutParams(params);
        }
    }

    /**
     * Mode 2 inflates the transform and cover background stubs before the play stub; mode 5
     * inflates only the praise number stub. setupViews calls it for modes 2 and 5.
     */
    private void inflatePastPlayViews() {
        ViewStub viewStub = null;
        switch (mode) {
        case 2:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_my_past_play_viewStub);
            ViewStub viewStubTransform = (ViewStub) itemView.findViewById(R.id.item_live_my_past_tranform_viewStub);
            viewStubTransform.inflate();
            ViewStub viewStubBackground = (ViewStub) itemView.findViewById(R.id.item_live_my_past_cover_background_viewStub);
            viewStubBackground.inflate();
            break;
        case 5:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_past_praise_number_viewStub);
            break;
        }
        viewStub.inflate();
    }

    /**
     * Modes 0 to 2 only choose a stub, which the shared inflate at the end handles. Modes 3 to 5
     * inflate their own stub, cap the nickname width and return early.
     */
    private void inflateMiddleSecondLine() {
        ViewStub viewStub = null;
        switch (mode) {
        case 0:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_my_living_middle_second_line_viewStub);
            break;
        case 1:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_my_booking_middle_second_line_viewStub);
            break;
        case 2:
            viewStub = (ViewStub) itemView.findViewById(R.id.item_live_my_past_middle_second_line_viewStub);
            break;
        case 3:
            ViewStub viewStub1 = (ViewStub) itemView.findViewById(R.id.item_live_living_middle_second_line_viewStub);
            viewStub1.inflate();
            TextView nickName = (TextView) itemView.findViewById(R.id.item_live_nick_name_tv);
            // The nickname is capped like the subject text: short screen side minus a fixed
            // dimension.
            nickName.setMaxWidth(DeviceInfo.getShortSide(context) - getResources().getDimensionPixelOffset(R.dimen.space_215));
            // Returning here skips the shared inflate below, where viewStub is still null for
            // these modes.
            return;
        case 4:
            ViewStub viewStub3 = (ViewStub) itemView.findViewById(R.id.item_live_booking_middle_second_line_viewStub);
            viewStub3.inflate();
            TextView nickName3 = (TextView) itemView.findViewById(R.id.item_live_nick_name_tv);
            nickName3.setMaxWidth(DeviceInfo.getShortSide(context) - getResources().getDimensionPixelOffset(R.dimen.space_220));
            return;
        case 5:
            ViewStub viewStub2 = (ViewStub) itemView.findViewById(R.id.item_live_past_middle_second_line_viewStub);
            viewStub2.inflate();
            TextView nickName2 = (TextView) itemView.findViewById(R.id.item_live_nick_name_tv);
            nickName2.setMaxWidth(DeviceInfo.getShortSide(context) - getResources().getDimensionPixelOffset(R.dimen.space_220));
            return;
        }
        viewStub.inflate();
    }

    /**
     * Bottom bar shared by modes 1 and 2.
     */
    private void inflateBookingBottom() {
        ViewStub viewStub = null;
        viewStub = (ViewStub) itemView.findViewById(R.id.item_live_my_booking_bottom_viewStub);
        viewStub.inflate();
    }

    private void inflateNoAnchorPast() {
        ViewStub viewStub = null;
        viewStub = (ViewStub) itemView.findViewById(R.id.no_anchor_past_viewStub);
        viewStub.inflate();
        // Mode 6 rows have no top section, so it is hidden after the no-anchor layout is added.
        setTopViewVisibility(View.GONE);
    }

    /**
     * 设置top状态
     * @param visibility - int
     */
    private void setTopViewVisibility(int visibility) {
        View topView = itemView.findViewById(R.id.top_layout);
        // setVisibility is called only when the value changes, which avoids a redundant call.
        if (topView.getVisibility() != visibility) {
            topView.setVisibility(visibility);
        }
    }
}
