/*
 * Callbacks that deliver the loaded rank titles, or a load failure as a code and a message, to the
 * screen; SeniorityFragment5x implements both.
 */
package com.pelvolio.home.seniority.view;

import com.pelvolio.dao.model.SeniorityTitleData;
import com.pelvolio.home.base.fragment.BaseView;

public interface SeniorityView extends BaseView {

    /**
     * 显示所有的榜单
     */
    void showTitles(SeniorityTitleData data);

    void showError(int errorCode, String errorMessage);

}
