/*
 * Loads the seniority title data for its view and reports category selections to the statistics
 * manager.
 */
package com.pelvolio.home.seniority.presenter;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.model.SeniorityTitleData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.seniority.view.SeniorityView;
import com.pelvolio.statistics.StatisticsManager2;

public class SeniorityPresenter extends BasePresenter<SeniorityView> {

    /**
     * Built when the presenter is constructed, using whatever getContext() returns at that
     * moment.
     */
    RecommendDao dao = new RecommendDao(getContext(), "SeniorityPresenter5x");

    /**
     * A result that is not SeniorityTitleData is shown as error code 0 with the no-network string;
     * each view call first checks that the view is still attached.
     */
    public void loadSeniorityTitle() {
        dao.getSeniorityTitleInfo(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof SeniorityTitleData) {
                    if (getView() != null) {
                        getView().showTitles((SeniorityTitleData) result);
                    }
                    return;
                }
                if (getView() != null) {
                    getView().showError(0, getActivity().getResources().getString(R.string.no_net_error_str));
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                if (getView() != null) {
                    getView().showError(errorCode, errMsg);
                }
            }
        });
    }

    /**
     * 分类选择上报
     */
    public void onTypeSelected(int typeId,String tag) {
        // Converts the zero-based typeId to a one-based index, so typeId 0 is logged as "1".
        reportStatistics(typeId + 1,tag);
    }

    private void reportStatistics(int index,String tag) {
        // A null tag is logged as "1".
        if(tag==null){
            tag="1";
        }
        StatisticsManager2.getInstance(getActivity())
                .logAreaTypeEvent(getActivity(), tag, index + "");

    }
}
