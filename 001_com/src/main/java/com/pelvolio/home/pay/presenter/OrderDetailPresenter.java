/*
 * Fetches one order's details and turns them into a flat list of OrderDetailItem rows for a
 * RecordListView. loadOrderDetail sends the request. On success, showOrderDetail lays out the rows
 * in a fixed order, using formatOrderDate and formatOrderNumber for two kinds of values, and hands
 * the whole list to the view in one call. Wrong-typed results and request errors both end in
 * onRecordError.
 */
package com.pelvolio.home.pay.presenter;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.OrderDetailBean;
import com.pelvolio.dao.model.OrderDetailData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.modle.OrderDetailItem;
import com.pelvolio.home.pay.view.RecordListView;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderDetailPresenter extends BasePresenter<RecordListView> {
    private UserPropertyAccountDao accountDao;

    /**
     * Cached order_num format string, read from resources the first time formatOrderNumber runs
     * and reused after that.
     */
    String orderNumFormat = null;

    public OrderDetailPresenter() {
        accountDao = new UserPropertyAccountDao(KaolaApplication.appContext, "OrderDetailPresenter");
    }

    public void loadOrderDetail(String orderId) {
        accountDao.requestOrderDetail(orderId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if ((obj != null) && (obj instanceof OrderDetailData)) {
                    showOrderDetail((OrderDetailData) obj);
                } else {
                    if (getView() != null) {
                        getView().onRecordError("");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onRecordError(errorMsg);
                }
            }
        });
    }

    /**
     * Row types used here: 1 is the product header with image, title and anchor name, 2 is a
     * title/value pair, 3 is a row with no data set, and 4 is a title-only row. The base layout
     * always has twelve rows: the header, seven pairs, a type 3 row and three more pairs.
     */
    private void showOrderDetail(OrderDetailData orderDetailData) {
        ArrayList<OrderDetailItem> orderDetailItemArrayList = new ArrayList<>();
        OrderDetailItem orderDetailItem = new OrderDetailItem();
        orderDetailItem.setShowType(1);
        orderDetailItem.setImageTypeTitle(orderDetailData.getProductName());
        orderDetailItem.setImageTypePicUrl(orderDetailData.getImgUrl());
        orderDetailItem.setImageTypeTitlePs(orderDetailData.getAnchorName());
        orderDetailItemArrayList.add(orderDetailItem);

        OrderDetailItem orderDetailItem1 = new OrderDetailItem();
        orderDetailItem1.setShowType(2);
        orderDetailItem1.setTextTypeTitle("订单编号");
        orderDetailItem1.setTextTypeValue(String.valueOf(orderDetailData.getOrderId()));
        orderDetailItemArrayList.add(orderDetailItem1);

        OrderDetailItem orderDetailItem2 = new OrderDetailItem();
        orderDetailItem2.setShowType(2);
        orderDetailItem2.setTextTypeTitle("购买者");
        orderDetailItem2.setTextTypeValue(orderDetailData.getUserName());
        orderDetailItemArrayList.add(orderDetailItem2);

        OrderDetailItem orderDetailItem3 = new OrderDetailItem();
        orderDetailItem3.setShowType(2);
        orderDetailItem3.setTextTypeTitle("订单日期");
        orderDetailItem3.setTextTypeValue(formatOrderDate(orderDetailData.getOrderTime()));
        orderDetailItemArrayList.add(orderDetailItem3);

        OrderDetailItem orderDetailItem4 = new OrderDetailItem();
        orderDetailItem4.setShowType(2);
        orderDetailItem4.setTextTypeTitle("单价");
        // The unit price is followed by the tingbi_str resource text, while the total and the
        // income values below use yuan_str.
        orderDetailItem4.setTextTypeValue(StringUtils.concat(orderDetailData.getUnitPrice(), KaolaApplication.appContext.getString(R.string.tingbi_str)));
        orderDetailItemArrayList.add(orderDetailItem4);

        OrderDetailItem orderDetailItem5 = new OrderDetailItem();
        orderDetailItem5.setShowType(2);
        orderDetailItem5.setTextTypeTitle("计费方式");
        // Pay types 3 and 2 get a text value. Any other type leaves this row's value unset, so the
        // row still appears with only its title.
        if (orderDetailData.getPayType() == 3)
            orderDetailItem5.setTextTypeValue("碎片付费");
        if (orderDetailData.getPayType() == 2)
            orderDetailItem5.setTextTypeValue("专辑付费");
        orderDetailItemArrayList.add(orderDetailItem5);

        OrderDetailItem orderDetailItem6 = new OrderDetailItem();
        orderDetailItem6.setShowType(2);
        orderDetailItem6.setTextTypeTitle("数量");
        orderDetailItem6.setTextTypeValue(String.valueOf(orderDetailData.getNum()));
        orderDetailItemArrayList.add(orderDetailItem6);

        OrderDetailItem orderDetailItem7 = new OrderDetailItem();
        orderDetailItem7.setShowType(2);
        orderDetailItem7.setTextTypeTitle("总收益");
        orderDetailItem7.setTextTypeValue(StringUtils.concat(orderDetailData.getRealTotalPrice(), KaolaApplication.appContext.getString(R.string.yuan_str)));
        orderDetailItemArrayList.add(orderDetailItem7);

        OrderDetailItem orderDetailItem8 = new OrderDetailItem();
        orderDetailItem8.setShowType(3);
        orderDetailItemArrayList.add(orderDetailItem8);

        OrderDetailItem orderDetailItem9 = new OrderDetailItem();
        orderDetailItem9.setShowType(2);
        orderDetailItem9.setTextTypeTitle("渠道成本");
        orderDetailItem9.setTextTypeValue(StringUtils.concat(orderDetailData.getChannelCost(), KaolaApplication.appContext.getString(R.string.yuan_str)));
        orderDetailItemArrayList.add(orderDetailItem9);

        OrderDetailItem orderDetailItem10 = new OrderDetailItem();
        orderDetailItem10.setShowType(2);
        orderDetailItem10.setTextTypeTitle("分成比例");
        orderDetailItem10.setTextTypeValue(StringUtils.concat(orderDetailData.getProportions(), "%"));
        orderDetailItemArrayList.add(orderDetailItem10);

        OrderDetailItem orderDetailItem11 = new OrderDetailItem();
        orderDetailItem11.setShowType(2);
        orderDetailItem11.setTextTypeTitle("主播收益");
        orderDetailItem11.setTextTypeValue(StringUtils.concat(orderDetailData.getIncome(), KaolaApplication.appContext.getString(R.string.yuan_str)));
        orderDetailItemArrayList.add(orderDetailItem11);

        // The purchase section is added only when the item list is non-empty: a type 3 row, a 购买内容
        // heading and one type 4 row per item. Example: two items add four rows, giving sixteen in
        // total.
        if (!ListUtil.isEmpty(orderDetailData.getBuyOrderItemDtoList())) {
            OrderDetailItem orderDetailItem12 = new OrderDetailItem();
            orderDetailItem12.setShowType(3);
            orderDetailItemArrayList.add(orderDetailItem12);

            OrderDetailItem orderDetailItem13 = new OrderDetailItem();
            orderDetailItem13.setShowType(4);
            orderDetailItem13.setTitleTypeValue("购买内容");
            orderDetailItemArrayList.add(orderDetailItem13);

            int size = orderDetailData.getBuyOrderItemDtoList().size();
            for (int i = 0; i < size; i++) {
                OrderDetailBean bean = orderDetailData.getBuyOrderItemDtoList().get(i);
                OrderDetailItem orderDetailItem14 = new OrderDetailItem();
                orderDetailItem14.setShowType(4);
                orderDetailItem14.setTitleTypeValue(formatOrderNumber((int) bean.getAudioNum(), bean.getProductName()));
                orderDetailItemArrayList.add(orderDetailItem14);
            }
        }

        // The rows are built even when no view is attached; they are delivered only if one is.
        if (getView() != null) {
            getView().showRecords(orderDetailItemArrayList);
        }
    }

    /**
     * Formats the count with the cached format string, then joins the product name after it. The
     * string is loaded through getContext(), whereas the other labels use the application context.
     */
    private String formatOrderNumber(int orderNumber, String name) {
        if (StringUtils.isEmpty(orderNumFormat)) {
            orderNumFormat = getContext().getResources().getString(R.string.order_num);
        }

        return StringUtils.concat(String.format(orderNumFormat, orderNumber), name);
    }

    /**
     * Reads the value as milliseconds since the epoch and formats it in the default time zone, so
     * with the zone set to UTC, 0 gives 1970-01-01. A null value throws NullPointerException when
     * it is unboxed for the Date constructor. Each call builds its own SimpleDateFormat, so no
     * formatter is shared between threads.
     */
    private String formatOrderDate(Long data) {
        Date date = new Date(data);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
