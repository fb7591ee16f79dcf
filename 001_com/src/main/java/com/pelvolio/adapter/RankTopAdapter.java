/*
 * Fills a list of ranking cards, each with a background image and up to three abbreviated,
 * formatted entry lines taken from a RankTopData item. setDataList swaps in a new list and
 * refreshes the view. getView reuses row views through RankViewHolder, filters the image address
 * and asks ImageLoader to display it with options built once in the constructor. It then writes
 * the text lines according to how many entries the item holds.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.RankTopData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RankTopAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount returns zero before any data arrives.
     */
    private List<RankTopData> rankList = new ArrayList<RankTopData>();
    private LayoutInflater inflater;
    /**
     * Built once and shared by every row's image view.
     */
    private ImageOptions imageOptions;
	private static final Logger logger = LoggerFactory.getLogger(RankTopAdapter.class);
    public static final String TAG = RankTopAdapter.class.getSimpleName();
    public RankTopAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new ImageOptions();
        imageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));

    }
    /**
     * A null or empty list is ignored, so the previous rows stay on screen; otherwise the given
     * list object itself is kept and the view is told to redraw.
     */
    public void setDataList(List<RankTopData> dataList){
        if(dataList == null || dataList.size() == 0 ){
            return;
        }
        this.rankList = dataList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return rankList.size();
    }

    public RankTopData getRankItem(int position){
        return rankList.get(position);
    }
    @Override
    public Object getItem(int position) {
        return getRankItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder = null;
        if(convertView == null){
            holder = new RankViewHolder();
            // Inflates with the parent for layout parameters but without attaching, since the list
            // adds the row itself.
            convertView = inflater.inflate(R.layout.item_first_rank,parent,false);
            holder.image = (UniversalView) convertView.findViewById(R.id.iv_rank_bg);
            holder.firstText = (TextView) convertView.findViewById(R.id.tv_first);
            holder.secondText = (TextView) convertView.findViewById(R.id.tv_second);
            holder.thirdText = (TextView) convertView.findViewById(R.id.tv_third);
            convertView.setTag(holder);
        }else{
            holder = (RankViewHolder) convertView.getTag();
        }

        RankTopData item = rankList.get(position);
        if(item != null){
            String pic = item.getImg();
            // Only image urls are loaded
            if(pic == null || !pic.contains("jpg") && !pic.contains("jpeg") && !pic.contains("png")){
                pic = "";
            }
            // A blanked address is still resized and passed to display, so a recycled image view
            // always gets this row's URI set.
            String picUrl = UrlUtil2.resizeImageUrl("/250_250",pic);
            ImageLoader imageLoader = ImageLoader.getInstance();
            holder.image.setUri(picUrl);
            holder.image.setOptions(imageOptions);
            imageLoader.display(holder.image);


            if(item.getDataList() != null){
                int size = item.getDataList().size();
                // With no entries the row returns early, and its three text views keep whatever a
                // recycled row last showed.
                if(size == 0){
                    return convertView;
                }

                // Cases fill lines in order and clear the unused ones; a null entry leaves its
                // line untouched, and a list longer than three matches no case and changes no
                // line.
                switch (size){
                    case 1:
                        String rankOuter = item.getDataList().get(0);
                        if (rankOuter != null) {
                            holder.firstText.setText(StringUtils.format(context.getString(R.string.rank_top_first), abbreviate(rankOuter)));
                        }
                        holder.secondText.setText("");
                        holder.thirdText.setText("");
                        break;
                    case 2:
                        String rankOuter10 = item.getDataList().get(0);
                        String rankOuter11 = item.getDataList().get(1);
                        if (rankOuter10 != null) {
                            holder.firstText.setText(StringUtils.format(context.getString(R.string.rank_top_first), abbreviate(rankOuter10)));
                        }
                        if (rankOuter11 != null) {
                            holder.secondText.setText(StringUtils.format(context.getString(R.string.rank_top_secend), abbreviate(rankOuter11)));
                        }
                        holder.thirdText.setText("");
                        break;
                    case 3:
                        String rankOuter20 = item.getDataList().get(0);
                        String rankOuter21 = item.getDataList().get(1);
                        String rankOuter22 = item.getDataList().get(2);
                        if (rankOuter20 != null) {
                            holder.firstText.setText(StringUtils.format(context.getString(R.string.rank_top_first), abbreviate(rankOuter20)));
                        }
                        if (rankOuter21 != null) {
                            holder.secondText.setText(StringUtils.format(context.getString(R.string.rank_top_secend), abbreviate(rankOuter21)));
                        }
                        if (rankOuter22 != null) {
                            holder.thirdText.setText(StringUtils.format(context.getString(R.string.rank_top_third), abbreviate(rankOuter22)));
                        }

                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Returns an empty string for null or empty input, the input itself when it has at most ten
     * characters, and otherwise the first ten followed by three dots: "Summer Hits 2" (13
     * characters) becomes "Summer Hit...".
     */
    private String abbreviate(String content) {
        String realContent = "";
        if (null == content || StringUtils.equals("", content)) {

        } else {
            if (content.length() > 10) {
                realContent = content.substring(0, 10).toString() + "...";
            }else {
                realContent = content;
            }
        }
        return realContent;
    }

    /**
     * Caches the four child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    private static class RankViewHolder{
        private UniversalView image;
        private TextView firstText;
        private TextView secondText;
        private TextView thirdText;
    }
}
