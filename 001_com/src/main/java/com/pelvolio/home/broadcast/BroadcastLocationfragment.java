/*
 * Shows a list of broadcast areas and lets the user pick one, with a BroadcastLocationPresenter
 * supplying the list and handling the choice. The layout is inflated and bound, then onViewReady
 * wires the title bar, list clicks and the retry layout and installs an empty LocationAdapter. The
 * area list is requested only once the enter animation ends, and again when the load-fail layout
 * is tapped. When the presenter asks for the adapter through getLocationView, the fragment first
 * reads the selected and current positions from it, and the adapter uses those two indices to draw
 * each row's check mark, text colour and location icon.
 */
package com.pelvolio.home.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.BroadcastAreaBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class BroadcastLocationfragment extends PresenterFragment implements
        AdapterView.OnItemClickListener, BroadcastLocationView {

    @BindView(R.id.layout_load_fail)
    LinearLayout mLayoutLoadFail;
    @BindView(R.id.broadcast_location_listV)
    ListView mLocationListV;

    /**
     * Row that shows the current-location icon; -1 matches no row, so no icon shows until
     * getLocationView reads a position from the presenter.
     */
    private int locationIndex = -1;
    /**
     * Row drawn as selected; it starts at 0, so the first row is highlighted until the presenter
     * reports another position.
     */
    private int selectedIndex = 0;

    private LocationAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createLocationPresenter so the presenter can be swapped by overriding that
        // one hook; onFirstLoad, getLocationView and onItemClick cast the presenter to
        // BroadcastLocationPresenter, so an override must return that type or a subclass.
        return createLocationPresenter();
    }

    protected BroadcastLocationPresenter createLocationPresenter() {
        return new BroadcastLocationPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection_location, container, false);
        // Binding must happen before onViewReady, which uses the bound list and load-fail layout.
        ButterKnife.bind(this, view);
        onViewReady(view);
        return view;
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // Loading starts only after the enter animation, not when the view is created.
        onFirstLoad();
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        setupTitleBar(parentView);
        mLocationListV.setOnItemClickListener(this);
        mLayoutLoadFail.setOnClickListener(loadFailClickListener);
        // The adapter starts empty; rows appear only once setLocations is called.
        initAdapter();
    }

    private void setupTitleBar(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(parentView).setText(R.string.title_broadcast_select_area);
        titleStyleUtil.getLeftImageView(parentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        ((BroadcastLocationPresenter) presenter).loadAreaList();
    }

    private void initAdapter() {
        adapter = new LocationAdapter(getSafeContext());
        mLocationListV.setAdapter(adapter);
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showErrorView() {
        ViewUtils.setVisibility(mLocationListV, View.VISIBLE);
        ViewUtils.setVisibility(mLayoutLoadFail, View.GONE);
    }

    @Override
    public void hideErrorView() {
        ViewUtils.setVisibility(mLocationListV, View.GONE);
        ViewUtils.setVisibility(mLayoutLoadFail, View.VISIBLE);
    }

    @Override
    public LocationAdapter getLocationView() {
        // Both indices are read every time the adapter is handed out, so rows drawn afterwards
        // reflect the presenter's current selection and location.
        selectedIndex = ((BroadcastLocationPresenter) presenter).findSelectedCityPosition();
        locationIndex = ((BroadcastLocationPresenter) presenter).findCurrentCityPosition();
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions inside the adapter's count reach the presenter; any other position is
        // ignored.
        if (position >= 0 && position < parent.getAdapter().getCount()) {
            ((BroadcastLocationPresenter) presenter).selectArea(position);
        }
    }

    static class LocationViewHolder {
        private ImageView locationImg;
        private TextView nameText;
        private ImageView selectImg;
    }

    public class LocationAdapter extends BaseAdapter {
        /**
         * Holds the adapter's own rows; it is never reassigned, only cleared and refilled by
         * setLocations.
         */
        private ArrayList<BroadcastAreaBean> items = new ArrayList<BroadcastAreaBean>();
        private LayoutInflater inflater;

        public LocationAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setLocations(ArrayList<BroadcastAreaBean> locationList) {
            // Clears and then copies, so later changes to the caller's list do not affect the
            // rows; locationList must not be null, because addAll on null throws
            // NullPointerException.
            items.clear();
            items.addAll(locationList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocationViewHolder holder;
            // A new row view is inflated and its child views are cached in a holder stored as the
            // tag; a recycled view reuses that holder without further lookups.
            if (convertView == null) {
                holder = new LocationViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_broadcast_selection_location, parent, false);
                holder.locationImg = (ImageView) convertView
                        .findViewById(R.id.broadcast_location_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.broadcast_location_name);
                holder.selectImg = (ImageView) convertView.findViewById(R.id.broadcast_select_img);
                convertView.setTag(holder);
            } else {
                holder = (LocationViewHolder) convertView.getTag();
            }

            // Both branches set visibility and colour because a recycled view may still carry
            // another row's state. The unselected check mark is INVISIBLE rather than GONE, so it
            // keeps its space and the name does not shift.
            if (position == selectedIndex) {
                ViewUtils.setVisibility(holder.selectImg, View.VISIBLE);
                holder.selectImg.setImageResource(R.drawable.broadcast_selected_img);

                holder.nameText.setTextColor(CompatUtils.getThemeColorWithTheme(
                        getSafeContext(), R.color.kaola_red, null));
            } else {
                ViewUtils.setVisibility(holder.selectImg, View.INVISIBLE);
                holder.nameText.setTextColor(CompatUtils.getThemeColorWithTheme(
                        getSafeContext(), R.color.black_40_color, null));
            }


            // The location icon uses GONE, so it takes no space on other rows; with locationIndex
            // 2, for example, only the third row shows it.
            ViewUtils.setVisibility(holder.locationImg,
                    (position == locationIndex) ? View.VISIBLE : View.GONE);


            BroadcastAreaBean broadcastAreaBean = items.get(position);
            // A null entry leaves whatever name the recycled view already showed.
            if (broadcastAreaBean != null) {
                holder.nameText.setText(broadcastAreaBean.name);
            }

            return convertView;
        }

    }

    /**
     * Created together with the fragment, so it already exists when onViewReady attaches it to the
     * load-fail layout. Clicks that the throttling lets through reach onValidClick, which reloads
     * by running onFirstLoad again.
     */
    ThrottledClickListener loadFailClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            if (v == mLayoutLoadFail) {
                onFirstLoad();
            }
        }
    };
}
