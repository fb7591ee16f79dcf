/*
 * Feeds a list of anchors to an AdapterView, drawing each as a row with avatar, name with gender
 * icon, fan count, intro, badges and a follow button, and updates the list when a follow or
 * unfollow operation reports back. getView reads from the caller's anchorList, which is kept by
 * reference, so the caller's changes show after notifyDataSetChanged. onTaskResult writes the new
 * relation into the entry at operationPosition, re-enables the follow buttons through enabled, and
 * redraws, so getView picks up both on the next pass.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.AnchorItemBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class AnchorListAdapter extends BaseAdapter implements UserCenterPresenter.OnOperationListener {
    private LayoutInflater inflater;
    /**
     * Index into anchorList that onTaskResult updates. It must still point at the same anchor when
     * the result arrives.
     */
    private int operationPosition;
    private List<AnchorItemBean> anchorList;
    private ThrottledClickListener clickListener;
    /**
     * Applied to every row's follow button on each bind. onTaskResult always sets it back to true
     * once an operation reports back.
     */
    private boolean enabled = true;
    private String fansCountFormat;
    private String introFormat;
    private ImageOptions imageOptions;
    private Context context;

    /**
     * The format strings are read once here, every avatar in this list shares one ImageOptions
     * built with true, and the Context is kept for the toasts in onTaskResult.
     */
    public AnchorListAdapter(Context context, List<AnchorItemBean> anchorList) {
        this.context = context;
        this.anchorList = anchorList;
        inflater = LayoutInflater.from(context);
        fansCountFormat = context.getString(R.string.fans_str);
        introFormat = context.getString(R.string.dou_quo_mark_str);
        imageOptions = new ImageOptions(true);
    }

    @Override
    public Object getItem(int i) {
        return getAnchor(i);
    }

    @Override
    public int getCount() {
        return anchorList.size();
    }

    public AnchorItemBean getAnchor(int position) {
        return anchorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row carries its ViewHolder in its tag and already has its row click listener,
        // so only a freshly inflated row gets a new holder and the listener.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.newanchors_layout_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setOnClickListener(clickListener);
            convertView.setTag(viewHolder);
        }
        viewHolder.newAnchorsImageView.setEnabled(enabled);
        // The position tags let the shared clickListener tell which anchor a tapped follow button
        // or row body belongs to; they are reset on every bind because a recycled row may have
        // shown another position.
        viewHolder.newAnchorsImageView.setTag(position);
        viewHolder.newAnchorsMainLayout.setTag(position);
        viewHolder.newAnchorsMainLayout.setOnClickListener(clickListener);
        viewHolder.newAnchorsImageView.setOnClickListener(clickListener);
        AnchorItemBean anchorItemBean = getAnchor(position);

        // The follow button is hidden on the user's own entry; because of the short-circuit,
        // getUserInfo is only reached when someone is logged in.
        if(UserManager.getInstance().isUserLoggedIn() && anchorItemBean.getUid().equals(UserManager.getInstance().getUserInfo().getUid())) {
            ViewUtils.setVisibility(viewHolder.newAnchorsImageView, View.GONE);
        } else {
            ViewUtils.setVisibility(viewHolder.newAnchorsImageView, View.VISIBLE);
            viewHolder.newAnchorsImageView.setTag(position);
            int imageRes = R.drawable.btn_attention;
            // Relation 1 draws the already-followed button and 2 the mutual one; any other value,
            // such as the 0 that an unfollow writes, falls back to the plain follow button.
            switch (anchorItemBean.getRelation()) {
                case 1:
                    imageRes = R.drawable.btn_attention_already;
                    break;
                case 2:
                    imageRes = R.drawable.btn_attention_mutual;
                    break;
                default:
                    break;
            }
            viewHolder.newAnchorsImageView.setImageResource(imageRes);
        }

        viewHolder.newAnchorsAnchorsNameTextView.setText(anchorItemBean.getNickName());
        // All three branches set the end drawable, so a recycled row never keeps the gender icon
        // of the anchor it showed before.
        if (anchorItemBean.isUserMale()) {
            viewHolder.newAnchorsAnchorsNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
        } else if (anchorItemBean.isUserFemale()) {
            viewHolder.newAnchorsAnchorsNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
        } else {
            viewHolder.newAnchorsAnchorsNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The fan count arrives as a string; empty or unparsable text leaves 0, so "1234" reaches
        // PlayCountFormatter as 1234, while "abc" prints a stack trace and shows as 0.
        long fansNum = 0;
        String fansNumStr = anchorItemBean.getFansCount();
        if (StringUtils.isNotEmpty(fansNumStr)) {
            try {
                fansNum = Long.parseLong(fansNumStr);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        viewHolder.newAnchorsFansTextView.setText(StringUtils.format(fansCountFormat,
                PlayCountFormatter.formatListenCount(convertView.getContext(), fansNum)));
        // An empty description is replaced by the user_no_intro text, still wrapped in introFormat
        // like a real one.
        if (StringUtils.isEmpty(anchorItemBean.getDesc())) {
            viewHolder.newAnchorsIntroTextView.setText(StringUtils.format(introFormat, KaolaApplication.appContext.getString(R.string.user_no_intro)));
        } else {
            viewHolder.newAnchorsIntroTextView.setText(StringUtils.format(introFormat, anchorItemBean.getDesc()));
        }
        // display receives only the view, so the avatar's options and uri are set on the view
        // first.
        viewHolder.newAnchorsUniversalView.setOptions(imageOptions);
        viewHolder.newAnchorsUniversalView.setUri(anchorItemBean.getAvatar());
        ImageLoader.getInstance().display(viewHolder.newAnchorsUniversalView);
        // Each badge is set in both branches and shown only when its flag is exactly 1, so
        // recycled rows lose badges left from earlier anchors.
        if (anchorItemBean.getIsVanchor() == 1) {
            ViewUtils.setVisibility(viewHolder.newAnchorsIsVanchorImageView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(viewHolder.newAnchorsIsVanchorImageView, View.GONE);
        }
        if (anchorItemBean.getLiveStatus() == 1) {
            ViewUtils.setVisibility(viewHolder.anchorLivingStatus, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(viewHolder.anchorLivingStatus, View.GONE);
        }
        return convertView;
    }

    @Override
    public void onTaskStart(String loadingMsg) {

    }

    @Override
    public void onTaskResult(int operationType, boolean isSucess, Object object, String msgExtra) {
        // Type 25 marks the anchor followed (relation 1) and type 26 marks it unfollowed (relation
        // 0), each with a success toast; other types change nothing. A failure shows msgExtra only
        // when it is non-empty.
        if (isSucess) {
            switch (operationType) {
                case 25:
                    anchorList.get(operationPosition).setRelation(1);
                    ToastUtil2.showShortToast(context, "关注操作成功");
                    break;
                case 26:
                    anchorList.get(operationPosition).setRelation(0);
                    ToastUtil2.showShortToast(context, "取消关注操作成功");
                    break;
                default:
                    break;
            }
        } else {
            if (!TextUtils.isEmpty(msgExtra)) {
                ToastUtil2.showShortToast(context, msgExtra);
            }
        }
        // Runs on success and on failure alike, so the follow buttons never stay disabled after a
        // result; notifyDataSetChanged then rebinds every visible row with the new relation and
        // enabled state.
        setEnabledState(true);
        notifyDataSetChanged();
    }

    private void setEnabledState(boolean enable){
        this.enabled=enable;
    }

    static class ViewHolder {
        @BindView(R.id.newAnchors_universalView)
        UniversalView newAnchorsUniversalView;
        @BindView(R.id.newAnchors_is_vanchor_imageView)
        ImageView newAnchorsIsVanchorImageView;
        @BindView(R.id.anchor_living_status)
        ImageView anchorLivingStatus;
        @BindView(R.id.newAnchors_anchorsName_textView)
        TextView newAnchorsAnchorsNameTextView;
        @BindView(R.id.newAnchors_intro_textView)
        TextView newAnchorsIntroTextView;
        @BindView(R.id.newAnchors_fans_textView)
        TextView newAnchorsFansTextView;
        @BindView(R.id.newAnchors_imageView)
        ImageView newAnchorsImageView;
        @BindView(R.id.newAnchors_main_layout)
        LinearLayout newAnchorsMainLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
