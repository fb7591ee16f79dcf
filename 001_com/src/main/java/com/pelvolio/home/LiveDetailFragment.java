/*
 * Shows one live programme: it reads the programme id from its arguments, shows the loading state,
 * and requests the detail through LiveDao. It then binds the cover, name, start time and
 * description into the inflated view. The back button removes the page from the fragment stack.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.UniversalView;

/**
 * The detail of one of the anchor's own live programmes (argument "id", the programme id): cover,
 * name, start time and description, as liveprogramdetail/get returns them.
 */
public class LiveDetailFragment extends KaolaBaseFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_detail, container, false);
        rootView.findViewById(R.id.live_detail_back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentStack().removeFragment(LiveDetailFragment.this);
            }
        });
        // Without arguments the id falls back to 0 and is still requested.
        long programId = getArguments() != null ? getArguments().getLong("id") : 0;
        showLoading();
        new LiveDao(getActivity(), simpleName).getLiveDetail(programId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Loading is hidden in both callbacks before the isAdded check, so it is cleared
                // even when the page is gone.
                hideLoading();
                if (obj instanceof LiveData && isAdded()) {
                    bind((LiveData) obj);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideLoading();
                // On failure the name field shows the reload text, and the other fields stay as
                // inflated.
                if (isAdded()) {
                    ((TextView) rootView.findViewById(R.id.live_detail_name_textView)).setText(R.string.load_error_click_to_reload);
                }
            }
        });
        return rootView;
    }

    /**
     * Called only with a LiveData while the page is added; it fills the views in place and formats
     * the start time as "yyyy-MM-dd HH:mm", year to minute on a 24-hour clock.
     */
    private void bind(LiveData data) {
        ((UniversalView) rootView.findViewById(R.id.live_detail_cover)).setUri(data.getProgramPic());
        ((TextView) rootView.findViewById(R.id.live_detail_name_textView)).setText(data.getProgramName());
        ((TextView) rootView.findViewById(R.id.live_detail_time_textView)).setText(
                DateFormat.format("yyyy-MM-dd HH:mm", data.getStartTime()));
        ((TextView) rootView.findViewById(R.id.live_detail_desc_textView)).setText(data.getProgramDesc());
    }
}
