/*
 * Draws a ranked list of DataListEntity rows, each showing the other user's avatar, name with
 * gender, and leaf count plus a rank. getView fills the user fields through UserViewHelper and
 * then calls bindRanking. That method styles the first three rows with kaola_red text and a
 * top-three image, and every later row with dark text and a printed rank number. The inflater,
 * context and dataList used here come from BaseListAdapter.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.BestowItemBean;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.view.UserViewHelper;

import java.util.List;

/**
 * 送出列表Adapter
 */

public class BestowAdapter extends BaseListAdapter<BestowItemBean.DataListEntity> {
    /**
     * send gift top
     */
    private int[] gradeImageIds1 = {R.drawable.bestow_top_1, R.drawable.bestow_top_2, R.drawable.bestow_top_3};

    public BestowAdapter(Context context, List<BestowItemBean.DataListEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bestow, parent, false);
            holdView = new ViewHolder(convertView);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        BestowItemBean.DataListEntity dataListEntity = dataList.get(position);
        UserViewHelper userInfoCell = UserViewHelper.getInstance(context);
        userInfoCell.setLeafCount(holdView.leafCount, String.valueOf(dataListEntity.getLeafCount()));
        userInfoCell.setUserNameAndSex(holdView.userName, dataListEntity.getOtherNickName(), dataListEntity.getOtherGender());
        userInfoCell.setUserIcon(holdView.userIcon, dataListEntity.getOtherAvatar());
        // Positions 0 to 2 are the top three and index gradeImageIds1 directly, which holds
        // exactly three images.
        if (position < 3) {
            bindRanking(holdView, position, true);
        } else {
            bindRanking(holdView, position, false);
        }
        return convertView;
    }

    /**
     * Both rank views are set on every call because rows are recycled. For position 1 the second
     * top image shows and the number is hidden; for position 3 the number reads "4" and the image
     * is hidden.
     */
    private void bindRanking(ViewHolder holdView, int rankingPostion, boolean isTop) {
        int textColor;
        int blackColor = R.color.black_40_color;
        int kaolaRed = R.color.kaola_red;
        if (isTop) {
            textColor = kaolaRed;
        } else {
            textColor = blackColor;
        }
        holdView.userName.setTextColor(context.getResources().getColor(textColor));
        holdView.leafCount.setTextColor(context.getResources().getColor(textColor));

        ViewUtils.setVisibility(holdView.userGradleText, gradeVisibility(!isTop));
        ViewUtils.setVisibility(holdView.userGradleImage, gradeVisibility(isTop));

        if (isTop) {
            holdView.userGradleImage.setImageDrawable(context.getResources().getDrawable(gradeImageIds1[rankingPostion]));
        } else {
            holdView.userGradleText.setText(String.valueOf(rankingPostion + 1));
        }
    }

    /**
     * Hidden rank views become INVISIBLE rather than GONE, so they keep their layout space.
     */
    private int gradeVisibility(boolean isVisible) {
        if (isVisible) {
            return View.VISIBLE;
        }
        return View.INVISIBLE;
    }

    static class ViewHolder {
        @BindView(R.id.user_gradle_image)
        ImageView userGradleImage;
        @BindView(R.id.user_gradle_text)
        TextView userGradleText;
        @BindView(R.id.user_gradle_layout)
        RelativeLayout userGradleLayout;
        @BindView(R.id.user_icon)
        UniversalView userIcon;
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.leaf_count)
        TextView leafCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
