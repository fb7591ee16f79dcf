/*
 * Shows a list of OperateData in a RecyclerView as square images, sized so that five fit across
 * the screen's short side. Each image is loaded through the shared ImageLoader using one options
 * object built in the constructor. A tap reports the view and its position to the
 * OnOperateItemClickListener. onCreateViewHolder and onBindViewHolder only cast and delegate to
 * createHolder and bindHolder.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.UrlUtil2;

import java.util.List;

public class OperateDataAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<OperateData> operateDataList;
    private int itemSize;
    private ImageLoader imageLoader;
    private ImageOptions imageOptions;
    private OnOperateItemClickListener itemClickListener;

    public OperateDataAdapter(Activity activity, List<OperateData> operateDataList){

        this.activity = activity;
        // The list reference is kept as given. getItemCount reads its size, so it must not be
        // null.
        this.operateDataList = operateDataList;
        inflater = activity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        imageOptions = new ImageOptions();
        Resources res = activity.getResources();
        imageOptions.setRotation(res.getDimensionPixelOffset(R.dimen.all_image_radius_size));
        imageOptions.setLoadingRes(R.drawable.ic_default);

        // Four standard margins are subtracted from the short side and the rest is split five ways
        // with integer division. A 1080 px side with 30 px margins gives (1080 − 120) / 5 = 192
        // px.
        int magicValue = DeviceInfo.getShortSide(activity)
                - res.getDimensionPixelOffset(R.dimen.standard_margin) * 4;
        itemSize = magicValue / 5;
    }

    public interface OnOperateItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnOperateItemClickListener onClickListener){
        this.itemClickListener = onClickListener;
    }

    public OperateViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_directly_view, parent, false);
        OperateViewHolder viewHolder = new OperateViewHolder(view);
        viewHolder.image = (UniversalView) view.findViewById(R.id.item_directly_img);
        // The cast requires the image's parent in item_directly_view to be a RelativeLayout. The
        // params are changed in place before the view is first laid out.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        return viewHolder;
    }

    public void bindHolder(OperateViewHolder holder, final int position) {

        OperateData operateData = operateDataList.get(position);
        // The picture URL is passed through UrlUtil2.resizeImageUrl together with the "/250_250"
        // size string.
        holder.image.setUri(UrlUtil2.resizeImageUrl("/250_250",operateData.getPic()));
        holder.image.setOptions(imageOptions);
        // A new listener is made on each bind and captures the position at bind time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
        // display takes only the view, so the uri and options are set on it first.
        imageLoader.display(holder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((OperateViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {

        return operateDataList.size();
    }

    public static class OperateViewHolder extends RecyclerView.ViewHolder {

        /**
         * Private, but reachable from the outer adapter, which fills it in createHolder and reads
         * it in bindHolder.
         */
        private UniversalView image;
        public OperateViewHolder (View itemView) {

            super(itemView);
        }
    }
}
