/*
 * Base class for one section on the live discover page: the constructor registers it with the
 * default EventBus, takes the activity and the section's PageContentData, and records the section
 * id. Subclasses implement handleAction and call it through dispatchThrottled, which drops clicks
 * arriving within one second of the previous one using static timestamps shared by every section.
 * reportOperate stamps the refer id on an OperateData and hands it to OperateIntentUtil with the
 * section id as area tag.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.view.View;

import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.util.OperateIntentUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 直播发现栏目的基类
 */

public abstract class LiveDiscoverItem {

    /**
     * Static, so it holds the id of the most recently constructed section, shared by every
     * instance.
     */
    public static String itemId;
    /**
     * 栏目布局
     */
    protected View itemView;
    /**
     * eventbus
     */
    private EventBus eventBus = EventBus.getDefault();
    /**
     * activity
     */
    protected KaolaBaseFragmentActivity activity;
    /**
     * 是否隐藏
     */
    protected boolean hidden;
    /**
     * 数据
     */
    protected PageContentData pageContent;

    /**
     * 记录上次点击时间
     */
    private static long lastClickTime = 0;
    /**
     * 记录此次点击时间
     */
    private static long currentClickTime = 0;
    /**
     * 上次点击时间和此次点击时间间隔
     */
    private static long clickInterval = 0;

    public View getItemView() {
        return itemView;
    }

    /**
     * 构造方法
     *
     * @param activity 页面
     * @param data     数据
     */
    public LiveDiscoverItem(Activity activity, LiveDiscoverViewData data) {
        // Registering here lets onHiddenChanged receive events posted with the "hidden_Flag" tag.
        eventBus.register(this);
        // The activity must be a KaolaBaseFragmentActivity, or this cast throws
        // ClassCastException.
        this.activity = (KaolaBaseFragmentActivity) activity;
        this.hidden = data.isExpanded();
        this.pageContent = data.getPageContent();
        itemId = String.valueOf(pageContent.getId());
    }

    /**
     * 设置点击间隔，解决快速点击bug
     *
     * @param actionType
     * @param arg
     * @param reportRefer
     */
    protected final void dispatchThrottled(final int actionType, final Object arg,
                                           final String reportRefer) {
        // The timestamps are static, so the one-second window spans all sections: with
        // lastClickTime 4500 and a click at 5000, the interval is 500 and the click is dropped.
        // Math.abs keeps the interval positive if the clock moves back.
        currentClickTime = System.currentTimeMillis();
        clickInterval = Math.abs(currentClickTime - lastClickTime);
        if (clickInterval > 1000) {

            handleAction(actionType, arg, reportRefer);
        }
        // Updated even for dropped clicks, so taps repeated faster than one second apart keep
        // being ignored until a full second of quiet passes.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 处理点击事件
     *
     * @param actionType  点击类型
     * @param arg         点击对象
     * @param reportRefer 用于统计参数
     */
    protected abstract void handleAction(final int actionType, final Object arg, String reportRefer);

    /**
     * 滑出当前页面发出的事件
     *
     * @param isHide
     */
    @Subscriber(tag = "hidden_Flag")
    protected void onHiddenChanged(boolean isHide) {
    }

    /**
     * 上报统计
     *
     * @param operateData 数据
     * @param id          来源标识
     */
    protected void reportOperate(OperateData operateData, String id) {
        // A null operateData is ignored and nothing is reported.
        if (operateData != null) {

            // The section id becomes the area tag; String.valueOf turns a null id into the text
            // "null".
            String areaTag = pageContent.getId();

            // 设置来源标识
            operateData.setRefer(id);

            OperateIntentUtil.handleOperateClick(activity, operateData,
                    String.valueOf(areaTag),new BannerEventReporter2());

        }
    }

}
