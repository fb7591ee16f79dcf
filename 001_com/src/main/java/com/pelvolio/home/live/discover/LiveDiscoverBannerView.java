/*
 * Renders a one-image banner row in the live discover list, using the first operate item of the
 * row's page content. getView inflates and sizes the layout only when there is no view to reuse.
 * On every call it makes a new LiveDiscoverBannerView, attaches that object's click listener and
 * the OperateData tag to the image, and starts the image load. A click passes action 9 and the
 * tagged item to dispatchThrottled, and handleAction reports the item for that action.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ThrottledClickListener;

public class LiveDiscoverBannerView extends LiveDiscoverItem {

    /**
     * Every banner row uses this one static options object; each inflation sets the same radius
     * and placeholder on it again before giving it to the image view.
     */
    private static ImageOptions bannerOptions = new ImageOptions();

    private static class BannerHolder {

        private UniversalView banner;
    }

    /**
     * Reads the OperateData from the clicked view's tag, which getView sets on every bind, so a
     * recycled row reports the item it shows now.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.live_discover_banner_img:
                    OperateData data = (OperateData) v.getTag();
                    dispatchThrottled(9, data, null);
                    break;
                default:
                    break;
            }
        }
    };

    public static View getView(Activity activity, View convertView, LiveDiscoverViewData item) {

        BannerHolder holder;
        if (convertView == null) {

            Resources res = activity.getResources();
            // The width leaves a standard margin on each side; only the height below uses it.
            int width = DeviceInfo.getShortSide(activity)
                    - res.getDimensionPixelOffset(R.dimen.standard_x_middle_margin) * 2;

            // The height is about a fifth of the inset width. For example, a 1080-pixel short side
            // with 30-pixel margins gives width 1020 and height (int)(1020 × 0.201) = 205. The
            // layout width stays MATCH_PARENT, inset by the same margins set below.
            int height = (int) (width * 0.201f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);

            holder = new BannerHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_live_discover_banner_layout, null);
            holder.banner = (UniversalView) convertView.findViewById(R.id.live_discover_banner_img);

            int canvasWidth = res.getDimensionPixelOffset(R.dimen.standard_x_middle_margin);
            params.leftMargin = canvasWidth;
            params.rightMargin = canvasWidth;

            holder.banner.setLayoutParams(params);

            bannerOptions.setRotation(res.getDimensionPixelOffset(R.dimen.all_image_radius_size));
            bannerOptions.setLoadingRes(R.drawable.ic_signal_banner_default_bg);
            holder.banner.setOptions(bannerOptions);

            holder.banner.setScaleType(ImageView.ScaleType.FIT_XY);

            convertView.setTag(holder);
        } else {
            holder = (BannerHolder) convertView.getTag();
        }

        // A new instance is made on each call, even for a recycled view, so the listener attached
        // below belongs to the current item's data.
        LiveDiscoverBannerView view = new LiveDiscoverBannerView(activity, item);
        view.activity = (KaolaBaseFragmentActivity) activity;

        view.pageContent = item.getPageContent();
        // Only the first operate item is shown; the list must hold at least one, or get(0) throws.
        OperateData banner = item.getPageContent().getOperateListItems().get(0);

        holder.banner.setOnClickListener(view.clickListener);
        holder.banner.setUri(banner.getPic());
        holder.banner.setTag(banner);
        ImageLoader.getInstance().display(holder.banner);

        return convertView;
    }

    public LiveDiscoverBannerView(Activity activity, LiveDiscoverViewData item) {
        super(activity, item);
    }

    /**
     * Only action 9, the code the image click sends, is reported; any other code does nothing
     * here.
     */
    @Override
    protected void handleAction(int action, Object object, String reportTag)
    {
        if (action == 9) {
            OperateData data = (OperateData)object;
            reportOperate(data, reportTag);
        }
    }
}
