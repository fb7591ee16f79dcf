/*
 * Fills user widgets: the name with a sex icon, the VIP badge, counts and the avatar image. It is
 * a lazy, process-wide singleton that keeps the Context of its first getInstance call and uses it
 * to load drawables.
 */
package com.pelvolio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;

public class UserViewHelper {
    /**
     * volatile, so the double-checked locking in getInstance reads a fully built instance.
     */
    public static volatile UserViewHelper instance=null;
    public Context context;

    private UserViewHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same object whatever context
     * they pass.
     */
    public static UserViewHelper getInstance(Context context){
        if (instance == null){
            synchronized (UserViewHelper.class){
                if (instance == null){
                    instance = new UserViewHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置榜单值
     */
    public void setLeafCount(TextView leafCountTV,String count) {
        leafCountTV.setText(count);
    }

    /**
     * 设置用户名和对应的图标
     */
    public void setUserNameAndSex(TextView userNameAndSexTV, String userName, String userSex) {
        userNameAndSexTV.setText(userName);
        Drawable nav_up = context.getResources().getDrawable(R.drawable.user_sex_selector);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        userNameAndSexTV.setCompoundDrawables(null, null, nav_up, null);
        // The selector's state follows setSelected: "0" is unselected and "1" is selected. Any
        // other value, null included, removes the icon and leaves only the name.
        if ("0".equals(userSex)){
            userNameAndSexTV.setSelected(false);
        }else if ("1".equals(userSex)){
            userNameAndSexTV.setSelected(true);
        }else{
            userNameAndSexTV.setCompoundDrawables(null, null, null, null);
        }
    }
    /**
     * The int is turned into text, so 0 and 1 act as "0" and "1", and for example 2 shows no icon.
     */
    public void setUserNameAndSex(TextView userNameAndSexTV, String userName, int userSex) {
        setUserNameAndSex(userNameAndSexTV,userName,String.valueOf(userSex));
    }

    /**
     * 设置用用户是否为VIP
     */
    public void setUserVip(ImageView userVipTV, int isVip){
        // Only the value 1 shows the badge; 0, 2 or -1 hide it.
        setUserVipVisible(userVipTV,isVip == 1);
    }

    /**
     * 设置用户VIP图标的显示
     */
    public void setUserVipVisible(ImageView userVipTV, boolean isVip){
        if (isVip){
            userVipTV.setVisibility(View.VISIBLE);
            userVipTV.setImageResource(R.drawable.v_anchor);
        }else{
            userVipTV.setVisibility(View.GONE);
        }
    }

    /**
     * 设置圆形头像
     */
    public void setUserIcon(UniversalView userIconIV, String iconUrl) {
        this.setUserIcon(userIconIV, iconUrl,true);
    }

    /**
     * 设置头像
     * @param shouldCircle true 为圆形图标
     */
    public void setUserIcon(UniversalView userIconIV,
            String iconUrl, boolean shouldCircle) {
        // The URI and options are set on the view before display is called with only the view.
        ImageOptions option = new ImageOptions(shouldCircle);
        ImageLoader imageLoader = ImageLoader.getInstance();
        userIconIV.setUri(iconUrl);
        userIconIV.setOptions(option);
        imageLoader.display(userIconIV);
    }
}
