/*
 * Shows the comment-entry row of a paid album page: the avatar of the logged-in user and a button
 * whose throttled taps go to the UserClickListener. Apart from the base call, bind ignores the
 * passed item and position. It reads only the user state held by UserManager, so every such row
 * shows the same avatar.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ThrottledClickListener;

public class PayAlbumDetailCommentItemViewHolder extends BaseViewHolder2<AudioShowItem> {

    @BindView(R.id.item_pay_album_comment_item_user_img)
    UniversalView userImage;
    @BindView(R.id.item_pay_album_comment_item_user_btn)
    TextView userbtn;

    UserClickListener listener;

    public PayAlbumDetailCommentItemViewHolder(View itemView,
            UserClickListener onClick) {
        super(itemView);
        listener = onClick;
    }

    @Override
    public void bind(AudioShowItem albumDetailItem, int position) {
        super.bind(albumDetailItem, position);
        // Options are applied before display. The true argument is passed straight to
        // ImageOptions, where its meaning is defined.
        ImageOptions imageOption = new ImageOptions(true);
        userImage.setOptions(imageOption);
        // With no logged-in user no URI is set here, so the view keeps whatever URI it held before
        // display runs.
        if (UserManager.getInstance().isUserLoggedIn()){
            userImage.setUri(UserManager.getInstance().getUserInfo().getAvatar());
        }
        // Display is called in both cases and after the URI step, so the loader sees the final
        // options and URI.
        ImageLoader.getInstance().display(userImage);
        userbtn.setOnClickListener(clickListener);
    }

    /**
     * The listener dispatches on view id, and only the user button is wired to it in bind.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.item_pay_album_comment_item_user_btn:
                    if (listener != null){
                        listener.onUserClick();
                    }
                    break;
            }
        }
    };

    public interface UserClickListener{
        void onUserClick();
    }

}
