/*
 * Finds and sets up the optional parts of a shared title bar layout inside a given root view or
 * Activity. Most parts sit behind a ViewStub: each getter inflates its stub if it is still in the
 * hierarchy, then looks up the inflated view by id, so repeated calls return the same view.
 * Several getters then size or hide that view by changing its RelativeLayout parameters, which
 * requires each such view to sit directly in a RelativeLayout.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class TitleBarHelper {

    /**
     * 设置标题栏背景颜色
     */
    public RelativeLayout setTitleBackground(View rootView, int color) {
        // Throws NullPointerException if rootView has no layout_title view; the layout is returned
        // so callers can adjust it further.
        RelativeLayout viewParent = rootView.findViewById(R.id.layout_title);
        viewParent.setBackgroundColor(color);
        return viewParent;
    }

    /**
     * 隐藏标题栏下面的直线
     */
    public void hideTitleLine(View rootView) {
        // Throws NullPointerException when title_line_view is absent.
        rootView.findViewById(R.id.title_line_view).setVisibility(View.GONE);
    }

    /**
     * 获取标题左侧的imageView
     */
    public ImageView getLeftImageView(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_left_imageView_viewStub);
        // ViewStub.inflate removes the stub from the hierarchy, so on a later call this lookup
        // returns null and the view inflated the first time is found below.
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imageView = rootView.findViewById(R.id.title_left_imageView);
        return imageView;
    }

    /**
     * 获取标题左侧的view
     */
    public View getLeftLayout(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_left_layout_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        View imageView = rootView.findViewById(R.id.title_left_main_layout);
        return imageView;
    }

    /**
     * Activity overload of the View version above; it looks up the same ids in the activity's
     * content.
     */
    public ImageView getLeftImageView(Activity rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_left_imageView_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imageView = rootView.findViewById(R.id.title_left_imageView);
        return imageView;
    }

    /**
     * 获取中间标题textView
     */
    public TextView getMiddleTextView(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_middle_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        // Fails with ClassCastException if the view with this id is not an EmojiconTextView.
        EmojiconTextView textView = rootView.findViewById(R.id.title_middle_textView);

        //设置宽度是全屏宽度减去两侧右边图标的宽度，让其居中显示
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        Resources resources = rootView.getResources();
        // Width example: a 1080 px screen with a title_right_distance of 150 px gives 1080 - 2 *
        // 150 = 780 px.
        params.width = DisplayUtils.getScreenWidth(rootView.getContext()) - 2 * resources.getDimensionPixelSize(R.dimen.title_right_distance);
        return textView;
    }

    /**
     * 获取中间双按键RadioGroup
     */
    public RadioGroup getMiddleRadioGroup(View rootView, boolean isLeftChecked) {
        ViewStub viewStub = rootView.findViewById(R.id.title_middle_double_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        RadioGroup viewParent = rootView.findViewById(R.id.live_title_radioGroup);
        //设置选中的按钮
        RadioButton checkedButton = rootView.findViewById(isLeftChecked ? R.id.left_radioButton : R.id.right_radioButton);
        // Checking a button inside a RadioGroup unchecks its sibling, so only the chosen side is
        // checked.
        checkedButton.setChecked(true);

        //设置宽度是全屏宽度减去左右留白，让其居中显示
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewParent.getLayoutParams();
        Resources resources = rootView.getResources();
        // Only one space_100 is subtracted in total, unlike the middle text view, which subtracts
        // a margin for each side.
        params.width = DisplayUtils.getScreenWidth(rootView.getContext()) - resources.getDimensionPixelSize(R.dimen.space_100);
        return viewParent;
    }

    /**
     * 获取标题栏搜索的textView
     */
    public TextView getSearchTextView(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_middle_search_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        TextView textView = rootView.findViewById(R.id.title_middle_search_textView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        Resources resources = rootView.getResources();
        // Height and width are both forced on every call, overriding whatever the layout file set.
        params.height = resources.getDimensionPixelOffset(R.dimen.search_box_height);
        //整个屏幕大小减去距离左右两边的距离
        params.width = DisplayUtils.getScreenWidth(rootView.getContext()) - resources.getDimensionPixelSize(R.dimen.standard_s_big_margin);
        return textView;
    }

    /**
     * 获取标题右侧的imageView
     */
    public ImageView getRightImageView(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_right_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imageView = rootView.findViewById(R.id.title_right_imageView);
        //默认隐藏，需要用的时候打开
        ViewUtils.setVisibility(imageView, View.GONE);
        return imageView;
    }

    /**
     * 获取标题右侧的第二个图标
     */
    public ImageView getSecondRightImageView(View rootView, boolean isSetThird) {
        ViewStub viewStub = rootView.findViewById(R.id.title_right_second_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }

        ImageView imgSecond = rootView.findViewById(R.id.title_second_right_imageView);
        // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so getMeasuredWidth is the
        // icon's natural width.
        imgSecond.measure(0, 0);//测量宽高
        //处理三按钮时二按钮的左右距离问题
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgSecond.getLayoutParams();
        if (isSetThird) {
            // Example: a 96 px icon and a 32 px standard_margin give rightMargin 64; without
            // isSetThird the margin stays as it was.
            layoutParams.rightMargin = imgSecond.getMeasuredWidth() - rootView.getResources().getDimensionPixelOffset(R.dimen.standard_margin);
        }
        return imgSecond;
    }

    /**
     * Unlike the View overload, this one leaves the icon's visibility as the layout set it.
     */
    public ImageView getRightImageView(Activity rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_right_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imageView = rootView.findViewById(R.id.title_right_imageView);
        return imageView;
    }

    /**
     * 获取标题右侧的textView
     */
    public TextView getRightTextView(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_right_textView_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        TextView textView = rootView.findViewById(R.id.title_right_textView);
        return textView;
    }

    /**
     * 获取标题右侧的第三个图标
     */
    public ImageView getThirdRightImageView(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.title_right_third_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imgThird = rootView.findViewById(R.id.title_third_right_imageView);
        return imgThird;
    }

}
