/*
 * A view callback reporting a chosen lock plan item, its lock flag and its selection.
 */
package com.pelvolio.home.live;

import com.pelvolio.dao.model.LivePlanAddLockItem;
import com.pelvolio.home.base.fragment.BaseView;

public interface PlanLockListener extends BaseView {
    void onPlanLockSelected(LivePlanAddLockItem info, boolean lock, int selected);
}
