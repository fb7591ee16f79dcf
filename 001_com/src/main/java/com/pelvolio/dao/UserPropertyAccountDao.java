/*
 * Wraps the account, payment, withdrawal, order and income calls for a user as inherited
 * addRequest calls. Each method builds either a URL from a RequestApi template filled with its
 * arguments, or a form map sent with method code 1. It pairs that with a TypeReference naming the
 * CommonResponse payload to parse before handing it to addRequest. Results reach the caller only
 * through the JsonResultCallback. The tag given at construction is kept so that cancelAllRequest
 * can drop every queued request filed under it.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.LiveWithdrawInfo;
import com.pelvolio.dao.bean.PayTourWithdrawInfo;
import com.pelvolio.dao.bean.RewardShortBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.AllOrderData;
import com.pelvolio.dao.model.CheckAccountInfoData;
import com.pelvolio.dao.model.ComboListData;
import com.pelvolio.dao.model.DealRecordData;
import com.pelvolio.dao.model.FinanceInfoData;
import com.pelvolio.dao.model.MyIncomeData;
import com.pelvolio.dao.model.OrderDetailData;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.dao.model.PayTypeListData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserGiftRecordData;
import com.pelvolio.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UserPropertyAccountDao extends BaseDao {

    /**
     * Copy of the tag also passed to BaseDao; cancelAllRequest uses it, so it must match the tag
     * the requests were queued with.
     */
    private String tag;
    public UserPropertyAccountDao(Context context, String tag) {
        super(context, tag);
        this.tag = tag;
    }

    public void cancelAllRequest() {
        // Looks up the VolleyManager with the application context, not the context this DAO was
        // built with, and cancels by tag only.
        VolleyManager.getInstance(KaolaApplication.appContext).cancelAllRequest(tag);
    }

    public void getPayTourRankRecord(String type,String liveUid, int pageNumber, int pageSize,JsonResultCallback callback) {
        // Slots are filled in order: type, liveUid, page number, page size. The local is named
        // type2 because the parameter already uses type.
        String url = String.format(RequestApi.REQUEST_USER_REWARD_RANK_LIST, type,liveUid, pageNumber, pageSize);
        TypeReference<CommonResponse<PayTourRecordData>> type2 = new TypeReference<CommonResponse<PayTourRecordData>>() {
        };
        addRequest(url, type2, callback);
    }

    public void getPayTourRecord(String liveUid, int pageNumber, int pageSize, JsonResultCallback callback) {
        // Same list as the rank call but with no type slot: liveUid, then page number and page
        // size.
        String url = String.format(RequestApi.REQUEST_USER_REWARD_LIST, liveUid, pageNumber, pageSize);
        TypeReference<CommonResponse<PayTourRecordData>> type = new TypeReference<CommonResponse<PayTourRecordData>>() {
        };
        addRequest(url, type, callback);
    }

    public void getDealRecord(String type, int pageNumber, int pageSize, JsonResultCallback callback) {
        // type fills the first slot, ahead of the paging values.
        String url = String.format(RequestApi.REQUEST_DEAL_RECORD, type, pageNumber, pageSize);
        TypeReference<CommonResponse<DealRecordData>> type2 = new TypeReference<CommonResponse<DealRecordData>>() {
        };
        addRequest(url, type2, callback);
    }

    public void getGiftRecord(String type, int pageNumber, int pageSize, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_GIFT_RECORD, type, pageNumber, pageSize);
        TypeReference<CommonResponse<UserGiftRecordData>> type2 = new TypeReference<CommonResponse<UserGiftRecordData>>() {
        };
        addRequest(url, type2, callback);
    }

    /**
     * Sends a form POST whose fields depend on the arguments, as traced below.
     */
    public void getPropertyCountByType(String type, long programid, String anchorUid, JsonResultCallback callback) {
        String url = RequestApi.REQUEST_PROPERTY_COUNT;
        Map<String, String> map = new HashMap<>();
        // String.valueOf on a null String yields the text "null", so a null type is sent as that
        // literal word.
        map.put("type", String.valueOf(type));
        // programid is only sent when type is "5"; for any other type it is ignored. For example,
        // type "5" with programid 42 adds programid=42.
        if (StringUtils.equals(type, "5")) {
            map.put("programid", String.valueOf(programid));
        }
        // anchoruid is left out when anchorUid is null or empty, which is how the overload below
        // omits it.
        if (!StringUtils.isEmpty(anchorUid)) {
            map.put("anchoruid", anchorUid);
        }

        TypeReference<CommonResponse<UserPropertyInfo>> typeReference = new TypeReference<CommonResponse<UserPropertyInfo>>() {
        };

        // 1 = POST
        addRequest(1, map, url, typeReference, callback);
    }

    public void getPropertyCountByType(String type, long programid, JsonResultCallback callback) {
        // Passes null for anchorUid, so no anchoruid field is sent.
        getPropertyCountByType(type, programid, null, callback);
    }

    public void getPayType(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_PAY_LIST;
        TypeReference<CommonResponse<PayTypeListData>> typeReference = new TypeReference<CommonResponse<PayTypeListData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void getComboList(JsonResultCallback callback) {
        // The platform slot is filled with an empty string, unlike the overload that passes a
        // platform number.
        String url = String.format(RequestApi.REQUEST_COMBO_LIST, "");
        TypeReference<CommonResponse<ComboListData>> typeReference = new TypeReference<CommonResponse<ComboListData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void getComboList(int platform,JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_COMBO_LIST, platform);
        TypeReference<CommonResponse<ComboListData>> typeReference = new TypeReference<CommonResponse<ComboListData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 获取金叶直播提现信息
     */
    public void getLiveWithdrawInfor(JsonResultCallback callback){
        // An empty map is still passed so the request goes out with method code 1; the server
        // identifies the user without extra fields.
        Map<String, String> map = new HashMap<>();

        TypeReference<CommonResponse<LiveWithdrawInfo>> typeReference = new TypeReference<CommonResponse<LiveWithdrawInfo>>() {
        };

        addRequest(1, map, RequestApi.REQUEST_LIVE_WITHDRAW_INFORMATION, typeReference, callback);
    }

    /**
     * 获取付费陪听提现信息
     */
    public void getPayTourWithdrawInfor(JsonResultCallback callback){
        Map<String, String> map = new HashMap<>();

        TypeReference<CommonResponse<PayTourWithdrawInfo>> typeReference = new TypeReference<CommonResponse<PayTourWithdrawInfo>>() {
        };

        // Same empty-form pattern as the live withdrawal lookup, aimed at the paid-companion
        // endpoint.
        addRequest(1, map, RequestApi.REQUEST_PAY_TOUR_WITHDRAW_INFORMATION, typeReference, callback);
    }

    /**
     * 微信支付接口
     */
    public void getWxInfo(int reward,JsonResultCallback callback) {
        // Only the amount is filled; the second and third template slots get empty strings. The
        // four-argument overload fills them with a combo description and anchor id instead.
        String url = String.format(RequestApi.REQUEST_Wx_Info, reward,"","");
        TypeReference<CommonResponse<WXSignBean>> typeReference = new TypeReference<CommonResponse<WXSignBean>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void getWxInfo(int comboid,String combodesc,int anchoruid,JsonResultCallback callback) {
        // Slots in order: comboid, combodesc, anchoruid. combodesc is inserted as given, with no
        // URL encoding here.
        String url = String.format(RequestApi.REQUEST_Wx_Info,comboid,combodesc,anchoruid);
        TypeReference<CommonResponse<WXSignBean>> typeReference = new TypeReference<CommonResponse<WXSignBean>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 金叶直播提现申请
     *@param goldleafCount 金叶数
     *@param account 账户
     *@param accountname 账户姓名
     * */
    public void postLiveWithdrawApplication(int goldleafCount,String account,String accountname,JsonResultCallback callback){
        Map<String, String> map = new HashMap<>();
        // The count is turned into text; account and accountname are sent as given.
        map.put("goldleafcount",String.valueOf(goldleafCount));
        map.put("account",account);
        map.put("accountname",accountname);
        TypeReference<CommonResponse<String>> typeReference = new TypeReference<CommonResponse<String>>() {
        };
        addRequest(1, map, RequestApi.REQUEST_LIVE_WITHDRAW_APPLICATION, typeReference, callback);
    }

    /**
     * 付费陪听提现申请
     *@param money 提现金额
     *@param account 账户
     *@param accountName 账户姓名
     * */
    public void postPayTourWithdrawApplication(int money, String account, String accountName, JsonResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Differs from the live withdrawal only in sending the amount under "money" and in the
        // endpoint; the account name key is still the lowercase "accountname".
        map.put("money", String.valueOf(money));
        map.put("account", account);
        map.put("accountname", accountName);
        TypeReference<CommonResponse<String>> typeReference = new TypeReference<CommonResponse<String>>() {
        };
        addRequest(1, map, RequestApi.REQUEST_PAY_TOUR_WITHDRAW_APPLICATION, typeReference, callback);
    }

    /**
     * 支付的请求接口code
     */
    public void getPayResult(String code,JsonResultCallback callback) {
        // The second slot is left empty; the overload below fills it with the type number as text.
        String url = String.format(RequestApi.REQUEST_Pay_Result,code,"");
        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void getPayResult(String code,int type,JsonResultCallback callback) {
        // For example, code "abc" and type 2 fill the slots with "abc" and "2".
        String url = String.format(RequestApi.REQUEST_Pay_Result, code, String.valueOf(type));
        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 获取主播简介
     */
    public void getPersonalRewardInfo(String anchorId, JsonResultCallback callback) {
        // anchorId fills the template's only slot.
        String url = String.format(RequestApi.REWARD_SHORT_URL, anchorId);
        TypeReference<CommonResponse<RewardShortBean>> typeReference = new TypeReference<CommonResponse<RewardShortBean>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void getTingBiComboList(JsonResultCallback callback) {
        TypeReference<CommonResponse<ComboListData>> typeReference = new TypeReference<CommonResponse<ComboListData>>() {
        };
        // Uses the constant as the full URL with nothing formatted into it.
        addRequest(RequestApi.REQUEST_TINGBI_COMBO, typeReference, callback);
    }

    /**
     * 更新或保存结款设置信息
     */
    public void updateFinancialInfo(FinanceInfoData financeInfo, JsonResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        // id is only sent when positive, so an id of 0 or less sends no id field, matching the
        // save case in the method description.
        if (financeInfo.getId() > 0) {
            map.put("id", String.valueOf(financeInfo.getId()));
        }
        // The bank fields are put in as returned by the getters, null or not.
        map.put("payee", financeInfo.getPayee());
        map.put("bankAccountCode", financeInfo.getBankAccountCode());
        map.put("bank", financeInfo.getBank());
        map.put("cityOfBank", financeInfo.getCityOfBank());
        map.put("bankName", financeInfo.getBankName());
        // Only taxMode and taxType are turned into text. An unset tax code (tax withheld) is left
        // out: a form body can't carry a null value.
        map.put("taxMode", String.valueOf(financeInfo.getTaxMode()));
        map.put("taxType", String.valueOf(financeInfo.getTaxType()));
        if (financeInfo.getTaxCode() != null) {
            map.put("taxCode", financeInfo.getTaxCode());
        }

        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };

        // All fields go in one form POST and the result is parsed as StatusResultData.
        addRequest(1, map, RequestApi.REQUEST_UPDATE_FINANCE_INFO, typeReference, callback);
    }

    /**
     * 获取历史结款账户信息
     */
    public void requestFinancialInfo(JsonResultCallback callback){
        TypeReference<CommonResponse<FinanceInfoData>> typeReference = new TypeReference<CommonResponse<FinanceInfoData>>() {
        };
        addRequest(RequestApi.REQUEST_FINANCE_INFO, typeReference, callback);
    }

    /**
     * 金钻主播--获取可申请信息
     */
    public void requestCheckAccountInfo(JsonResultCallback callback) {
        TypeReference<CommonResponse<CheckAccountInfoData>> typeReference = new TypeReference<CommonResponse<CheckAccountInfoData>>() {
        };
        addRequest(RequestApi.REQUEST_CHECK_ACCOUNT_INFO, typeReference, callback);
    }

    /**
     * 金钻主播--申请结款
     */
    public void checkAccountApply(JsonResultCallback callback) {
        // Sends an empty form with method code 1; no amount or account is passed by the client.
        Map<String, String> map = new HashMap<>();
        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(1, map, RequestApi.REQUEST_CHECK_ACCOUNT_APPLY, typeReference, callback);
    }

    /**
     * 获取用户订单列表
     */
    public void requestOrderList(int pageNum, int pageSize, JsonResultCallback callback) {
        // Page number fills the first slot and page size the second.
        String url = String.format(RequestApi.REQUEST_ORDER_LIST, pageNum, pageSize);
        TypeReference<CommonResponse<AllOrderData>> typeReference = new TypeReference<CommonResponse<AllOrderData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 获取用户订单详情
     */
    public void requestOrderDetail(String orderId, JsonResultCallback callback) {
        // orderId is formatted into the URL as given.
        String url = String.format(RequestApi.REQUEST_ORDER_DETAIL, orderId);
        TypeReference<CommonResponse<OrderDetailData>> typeReference = new TypeReference<CommonResponse<OrderDetailData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 获取主播收入记录
     */
    public void requestMyIncome(JsonResultCallback callback) {
        TypeReference<CommonResponse<MyIncomeData>> typeReference = new TypeReference<CommonResponse<MyIncomeData>>() {
        };
        addRequest(RequestApi.REQUEST_MY_INCOME, typeReference, callback);
    }

    /**
     * 取消支付宝订单
     */
    public void requestCancelALIPay(String orderId, JsonResultCallback callback) {
        // The Alipay and WeChat cancels differ only in their URL template; both parse the result
        // as StatusResultData.
        String url = String.format(RequestApi.REQUEST_ALIPAY_CANCEL, orderId);
        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 取消微信订单
     */
    public void requestCancelWXPay(String orderId, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_WX_CANCEL, orderId);
        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }
}
