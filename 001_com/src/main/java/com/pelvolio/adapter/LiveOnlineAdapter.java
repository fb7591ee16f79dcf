/*
 * Shows the avatars of the users online in a live room. Each row inflates a single-image layout,
 * keeps it in a holder and loads a "/100_100" resized avatar through the shared ImageLoader.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.LiveOnlineBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.UrlUtil2;

public class LiveOnlineAdapter extends BaseListAdapter<LiveOnlineBean> {

    ImageOptions imageOptions;
    ImageLoader imageLoader;

    public LiveOnlineAdapter(Context context) {
        super(context);
        initLoaders();
    }

    /**
     * Created once and shared by every row.
     */
    private void initLoaders() {
        imageOptions = new ImageOptions(true);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveOnlineBean liveOnlineBean=dataList.get(position);
        LiveViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new LiveViewHolder();
            convertView=inflater.inflate(R.layout.item_chat_horizontal_layout,parent,false);
            viewHolder.userIcon= (UniversalView) convertView.findViewById(R.id.image_icon);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (LiveViewHolder) convertView.getTag();
        }
        String userIcon = liveOnlineBean.getAvatar();
        viewHolder.userIcon.setOptions(imageOptions);
        String tempIconUrl = UrlUtil2.resizeImageUrl("/100_100", userIcon);
        viewHolder.userIcon.setUri(tempIconUrl);
        // If display throws, the singleton is fetched again and display is retried once. That
        // second call sits outside the try, so a second failure leaves getView.
        try {
            imageLoader.display(viewHolder.userIcon);
        }catch (Exception e){
            imageLoader = ImageLoader.getInstance();
            imageLoader.display(viewHolder.userIcon);
            e.printStackTrace();
        }
        return convertView;
    }

    private static class LiveViewHolder{
        private UniversalView userIcon;
    }
}
