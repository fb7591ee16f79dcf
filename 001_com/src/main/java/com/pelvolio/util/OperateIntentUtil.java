/*
 * Routes a click on an operation slot, banner, push notification or message to a screen or
 * playback action, chosen by a numeric jump-type string. Notifications and messages are first
 * turned into an OperateInfo by fromNotification or fromMessage and then handled by
 * handleInfoClick. Server operation data goes to handleOperateClick, which also requests its
 * report URLs. Both handlers need a network and a non-null input, fill a BannerReportData, open
 * the target, and in most branches pass the report data to the optional callback after navigation.
 * Types 15 and 17 go to helpers that parse the value, and unrecognised types open an update page
 * in the in-app web view.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.bean.MessageBean;
import com.pelvolio.dao.bean.NotificationBean;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.DetailFragment;
import com.pelvolio.home.HandPickFragment;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.RankDetailFragment;
import com.pelvolio.home.SearchFragment;
import com.pelvolio.home.StairRankFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.live.discover.LiveAnchorCallback;
import com.pelvolio.home.live.livinglist.OngoingLiveListFragment;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.home.seniority.fragment.SeniorityFragment5x;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlaybackManager;

/**
 * 运营位跳转
 */

public class OperateIntentUtil {

    /**
     * Holder for the fields handleInfoClick reads: jumpType selects the branch, rValue is the
     * target, content becomes dataReport and the rank name, title becomes superName, and
     * resourceId becomes the report's resource id.
     */
    public static class OperateInfo {

        public String rValue;
        public String jumpType;
        public String content;
        public String title;
        /**
         * Neither factory method sets this, so it stays null unless a caller assigns it.
         */
        public String resourceId;
    }

    /**
     * Report payload handed to reportBanner. handleInfoClick fills only the resource id, type,
     * area tag, refer, resource value, dataReport and superName, so the ad fields, pageCode, extra
     * and remarks stay null. handleOperateClick fills everything except extra, and sets remarks
     * only in some cases.
     */
    public static class BannerReportData {

        public String resourceId;
        public String resourceType;
        public String areaTag;
        public String refer;
        public String resourceValue;
        public String adType;
        public String adUserId;
        public String adId;
        public String pageCode;
        /**
         * No code here assigns extra, so both handlers leave it null.
         */
        public String extra;
        /**
         * Set by handleOperateClick to superName when adType is neither 1 nor 2, and otherwise
         * left null.
         */
        public String remarks;
        public String dataReport;
        public String superName;
    }

    /**
     * 判断跳转类型是否为默认跳转类型 即点击跳转到高版本界面
     */
    public static boolean isDefaultType(int rType) {
        // Returns true for -1 and for no other number; for example, 0 gives false.
        return rType == -1;
    }

    /**
     * 通过推送通知条封装成一个OperateInfo对象
     */
    public static OperateInfo fromNotification(NotificationBean notificationBean) {

        OperateInfo operateData = new OperateInfo();
        // Both values are converted to text because handleInfoClick compares jumpType against
        // strings such as "0" or "17".
        operateData.jumpType = String.valueOf(notificationBean.getJumptype());
        operateData.rValue = String.valueOf(notificationBean.getRvalue());
        operateData.content = notificationBean.getContent();
        operateData.title = notificationBean.getTitle();
        return operateData;
    }

    /**
     * 通过消息体封装成一个OperateInfo对象
     */
    public static OperateInfo fromMessage(MessageBean data) {
        OperateInfo operateData = new OperateInfo();
        operateData.jumpType = String.valueOf(data.getRtype());
        operateData.rValue = data.getRvalue();
        // A null or empty title gives empty content. Otherwise content is the title with its HTML
        // markup turned into plain text by Html.fromHtml, while title keeps the raw string.
        if (TextUtils.isEmpty(data.getTitle())) {
            operateData.content = "";
        } else {
            operateData.content = String.valueOf(Html.fromHtml(data.getTitle()));
        }
        operateData.title = data.getTitle();
        return operateData;
    }

    /**
     * 处理Banner信息Click
     */
    public static void handleInfoClick(Activity mActivity, OperateInfo operateData, String areaTag, LiveAnchorCallback iBannerDataReport, String refer) {
        // The network check runs first, so with no network even a null operateData just returns.
        if (!NetworkUtils.isNetworkAvailable(mActivity, true)) {
            return;
        }

        if (operateData == null) {
            return;
        }

        String type = operateData.jumpType;
        String value = operateData.rValue;
        // content serves both as the report's dataReport and as the rank name passed to openRank
        // for type 15.
        String rName = operateData.content;
        String superName = operateData.title;
        String rIdString = operateData.resourceId;

        BannerReportData bannerData = new BannerReportData();
        bannerData.resourceId = rIdString;
        bannerData.resourceType = type;
        bannerData.areaTag = areaTag;
        bannerData.refer = refer;
        bannerData.resourceValue = operateData.rValue;
        bannerData.dataReport = rName;
        bannerData.superName = superName;
        // Types are compared as exact strings, so "07" or " 7" match no branch and fall through to
        // the update page at the end.
        if (StringUtils.isEqual(type, "0")) {
            // 专辑类型
            if (StringUtils.isNotEmpty(value)) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_RADIO_ID", value);
                bundle.putString("KEY_RESOURCE_TYPE", type);
                ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(DetailFragment.class, bundle);
                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            }
        } else if (StringUtils.isEqual(type, "1")) {
            // 声音
            if (StringUtils.isNotEmpty(value)) {
                // The live player is told to leave before the audio loads. value must be a decimal
                // id such as "12345": Long.parseLong throws on anything else, and the exception
                // leaves this method before the report is sent.
                LivePlayerManager.getInstance(mActivity).leave();
                openAudioPlayer(mActivity, Long.parseLong(value), false);
                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            }
        } else if (StringUtils.isEqual(type, "2")) {
            // 二级页
            if (value != null) {
                Bundle bundle = new Bundle();
                bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", value);
                ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(SpecialFragment.class, bundle);
                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            }
        } else if (StringUtils.isEqual(type, "3")) {
            // 直播
            if (StringUtils.isNotEmpty(value)) {
                // The id is passed to playRadioById as text, without parsing.
                PlaybackManager.getInstance(mActivity).playRadioById(mActivity, value);
                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            }
        } else if (StringUtils.isEqual(type, "4")) {
            // 跳转到内置网页
            openUrl(mActivity, value);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "5")) {
            // 跳转到一个正在进行的直播
            if (StringUtils.isNotEmpty(value)) {
                // join runs even when the activity is not a HomeActivity. In that case nothing is
                // played, but the report is still sent.
                LivePlayerManager.getInstance(mActivity).join();
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).playLiveProgram(value, false);
                }
                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            }
        } else if (StringUtils.isEqual(type, "6")) {
            // 跳转到外置网页
            try {
                Intent newIntent = new Intent();
                newIntent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(value);
                newIntent.setData(content_url);
                mActivity.startActivity(newIntent);

                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogConfig.log(OperateIntentUtil.class, "没有找到启动浏览器");
            }
        } else if (StringUtils.isEqual(type, "7")) {
            // 跳转到排行榜
            Bundle bundle = new Bundle();
            // The rank page receives the caller's areaTag, not the value.
            bundle.putString("KEY_AREATAG", areaTag);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(StairRankFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "8")) {
            // 跳转到听广播
            try {
                // Any exception from opening the broadcast list is swallowed so that the report
                // below still runs.
                PageNavigator.openBroadcastList(mActivity, 1, null, -1);
            } catch (Exception e) {
            }
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "9")) {
            // 跳转到正在直播列表
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(OngoingLiveListFragment.class, null);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "10")) {
            // 跳转到特色首页
            Bundle bundle = new Bundle();
            // Same target page as type 2, but with no null check, so a null value goes into the
            // bundle as it is.
            bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", value);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(SpecialFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "11")) {
            // 跳转电台
            if (StringUtils.isNotEmpty(value)) {
                Bundle bundle = new Bundle();
                // This opens the broadcast player page directly, whereas handleOperateClick starts
                // radio playback for type 11.
                bundle.putString("broadcast_id_flag", value);
                ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(BroadcastRadioPlayerFragment.class, bundle);

                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            }
        } else if (StringUtils.isEqual(type, "13")) {
            // 跳转到一个主播的个人中心
            if (StringUtils.isNotEmpty(value)) {
                Bundle bundle = new Bundle();
                bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, value);
                ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(PersonalHomeFragment.class, bundle);
                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            }
        } else if (StringUtils.isEqual(type, "14")) {
            // 搜索页面
            Bundle bundle = new Bundle();
            // 默认是content，替换value
            bundle.putString("KEY_CONTENT", value);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragmentWithAnims(SearchFragment.class, bundle,
                    FragmentNavigator.AnimConfig.noAnims);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "15")) {
            // 跳转至老司机
            openRank(mActivity, value, areaTag, rName, iBannerDataReport, bannerData);
        } else if (StringUtils.isEqual(type, "16")) {
            // 跳转到小编选页面
            Bundle bundle = new Bundle();
            // value must be a decimal integer, since Integer.valueOf throws on null or non-numeric
            // text. The same string is also stored as the area tag, where handleOperateClick uses
            // the resource id.
            bundle.putInt("id", Integer.valueOf(value));
            bundle.putString("KEY_AREATAG", value);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(HandPickFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "17")) {
            // 跳转至小编选自频道
            // resourceId, passed as the area tag, is null for notification and message sources.
            openHandPickChannel(mActivity, value, rIdString, iBannerDataReport, bannerData);
        } else if (StringUtils.isEqual(type, "18")) {
            // 广告跳转
            if (!StringUtils.isEmpty(value)) {
                // An empty value skips AdHelper, but the report is still sent.
                AdHelper.openUrl(mActivity, value);
            }

            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else {
            // Any other type, including "12", which no branch handles, opens the update page and
            // sends no report.
            openUrl(mActivity, "http://m.radio.example/update.html");
        }

    }

    //处理运营位数据Click
    public static void handleOperateClick(Activity mActivity, OperateData operateData, String areaTag, LiveAnchorCallback iBannerDataReport) {

        // As in handleInfoClick, a missing network returns before the null check and before any
        // report URL is requested.
        if (!NetworkUtils.isNetworkAvailable(mActivity, true)) {
            return;
        }
        if (operateData == null) {
            return;
        }

        //运营位数据上报
        //先查看当前Banner是否有数据上报，如果Url不为空，则上传数据
        String[] reportUrl = operateData.getReportUrl();
        // Each non-empty report URL gets its own BaseDao request before the type is examined.
        // These requests therefore go out even for unknown types or when a branch later throws.
        if (reportUrl != null && reportUrl.length != 0) {
            for (String url : reportUrl) {
                if (!StringUtils.isEmpty(url)) {
                    new BaseDao(mActivity, "OperateIntentUtil").addRequest(url);
                }
            }
        }

        String type = operateData.getRtype();
        String value = operateData.getRvalue();
        String rName = operateData.getRname();
        // The long rid is the target for types 0, 1, 3, 5 and 11. Types 2, 4, 6, 10 and 13 to 18
        // read rvalue instead, and types 16 and 17 also use rid as text for the area tag.
        long rId = operateData.getRid();
        String rIdString = String.valueOf(rId);
        int adType = operateData.getAdType();
        String adTypeString = String.valueOf(adType);


        BannerReportData bannerData = new BannerReportData();
        bannerData.resourceId = rIdString;
        bannerData.resourceType = type;
        bannerData.areaTag = areaTag;
        bannerData.refer = operateData.getRefer();
        bannerData.resourceValue = operateData.getRvalue();
        bannerData.adType = adTypeString;
        bannerData.adUserId = operateData.getAdUserId();
        bannerData.adId = operateData.getAdId();
        bannerData.pageCode = operateData.getPageCode();
        bannerData.dataReport = operateData.getDataReport();
        bannerData.superName = operateData.getSuperName();
        // adType was produced from an int by String.valueOf, so this parse cannot fail. For adType
        // 0, remarks becomes superName; for 1 or 2 it stays null.
        int mondelIdInt = Integer.parseInt(bannerData.adType);
        if ((mondelIdInt != 1) && (mondelIdInt != 2)) {
            String remarks = bannerData.superName;
            bannerData.remarks = remarks;
        }

        // Unlike handleInfoClick, the album opens through PayControlUtil with the pay type and
        // rid, and nothing checks the value before reporting.
        if (StringUtils.isEqual(type, "0")) {
            // 专辑类型
            Bundle bundle = new Bundle();
            bundle.putString("KEY_RADIO_ID", String.valueOf(rId));
            bundle.putString("KEY_RESOURCE_TYPE", type);
            PayControlUtil.getInstance().openAlbumPage(mActivity, bundle, operateData.getPayType(), String.valueOf(rId), 0);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "1")) {
            // 声音

            LivePlayerManager.getInstance(mActivity).leave();
            // For a paid album, the album page opens with the album id and a null bundle.
            // Otherwise a cover click plays within the album and any other click plays the item by
            // rid.
            if (PayControlUtil.getInstance().isPayType(operateData.getPayType())) { //付费专辑没有声音id 需要跳转altumid
                PayControlUtil.getInstance().openAlbumPage(mActivity, null, operateData.getPayType(), String.valueOf(operateData.getAlbumId()), 0);
            } else {
                if (operateData.isCoverClick) { // 封面点击 顺序播 不是专辑点击 不能顺序
                    //运营位点击
                    PlaybackHelper.playAudioInAlbum(mActivity, operateData.getRid(), operateData.getAlbumId(), operateData.getRtype());
                } else {
                    PlaybackHelper.playByType(rId, operateData.getRtype());
                }
            }

            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "2")) {
            // 二级页

            Bundle bundle = new Bundle();
            bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", operateData.getRvalue());
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(SpecialFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }

        } else if (StringUtils.isEqual(type, "3")) {
            // 直播

            PlaybackHelper.playByType(rId, operateData.getRtype());
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "4")) {
            // 跳转到内置网页
            openUrl(mActivity, operateData.getRvalue());
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "5")) {
            // 跳转到一个正在进行的直播
            LivePlayerManager.getInstance(mActivity).join();
            // The live program is played with rid as text, so rid 42 becomes "42". Other
            // activities get only the join call and the report.
            if (mActivity instanceof HomeActivity) {
                ((HomeActivity) mActivity).playLiveProgram(String.valueOf(rId), false);
            }
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }

        } else if (StringUtils.isEqual(type, "6")) {
            // 跳转到外置网页
            try {
                Intent newIntent = new Intent();
                newIntent.setAction(Intent.ACTION_VIEW);
                // As in handleInfoClick, a failure to parse the URI or start the intent is logged
                // and the report is skipped.
                Uri content_url = Uri.parse(operateData.getRvalue());
                newIntent.setData(content_url);
                mActivity.startActivity(newIntent);

                if (iBannerDataReport != null) {
                    iBannerDataReport.reportBanner(mActivity, bannerData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogConfig.log(OperateIntentUtil.class, "没有找到启动浏览器");
            }
        } else if (StringUtils.isEqual(type, "7")) {
            // 跳转到排行榜
            Bundle bundle = new Bundle();
            bundle.putString("KEY_AREATAG", areaTag);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(StairRankFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }

        } else if (StringUtils.isEqual(type, "8")) {
            // 跳转到听广播

            PageNavigator.openBroadcastList(mActivity, 1, null, -1);
            // Here the broadcast-list call is not wrapped in a try, so an exception from it leaves
            // this method and skips the report.
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "9")) {
            // 跳转到正在直播列表
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(OngoingLiveListFragment.class, null);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }


        } else if (StringUtils.isEqual(type, "10")) {
            // 跳转到特色首页
            Bundle bundle = new Bundle();
            bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", operateData.getRvalue());
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(SpecialFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }

        } else if (StringUtils.isEqual(type, "11")) {
            // 跳转电台

            String area = operateData.getArea();
            // Type 11 starts radio playback by rid with the operation's area, while
            // handleInfoClick opens the broadcast player page instead.
            PlaybackHelper.playRadio(rId, null, null, area, null);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }


        } else if (StringUtils.isEqual(type, "13")) {
            // 跳转到一个主播的个人中心
            Bundle bundle = new Bundle();
            // There is no empty check here, so a null or empty value still opens the personal page
            // and sends the report.
            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, value);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(PersonalHomeFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "14")) {
            // 搜索页面
            Bundle bundle = new Bundle();
            // 默认是content，替换value
            bundle.putString("KEY_CONTENT", value);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragmentWithAnims(SearchFragment.class, bundle,
                    FragmentNavigator.AnimConfig.noAnims);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "15")) {
            // 跳转至老司机
            openRank(mActivity, operateData.getRvalue(), areaTag, rName, iBannerDataReport, bannerData);
        } else if (StringUtils.isEqual(type, "16")) {
            // 跳转到小编选页面
            Bundle bundle = new Bundle();
            // value must be a decimal integer or Integer.valueOf throws. The area tag is rid as
            // text, for example "42".
            bundle.putInt("id", Integer.valueOf(value));
            bundle.putString("KEY_AREATAG", rIdString);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(HandPickFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else if (StringUtils.isEqual(type, "17")) {
            // 跳转至小编选自频道
            openHandPickChannel(mActivity, operateData.getRvalue(), rIdString, iBannerDataReport, bannerData);
        } else if (StringUtils.isEqual(type, "18")) {
            //广告跳转
            if (!StringUtils.isEmpty(value)) {
                AdHelper.openUrl(mActivity, value);
            }
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } else {

            // As in handleInfoClick, unknown types open the update page without a callback report,
            // although the report URLs above have already been requested.
            openUrl(mActivity, "http://m.radio.example/update.html");
        }

    }


    /**
     * 跳转至老司机. rValue has the form "rankId_rankType". "123_1" opens the seniority page, and
     * "123_2" opens the rank detail page with TYPE "2" and ID "123". Fewer than two parts does
     * nothing and reports nothing, and a null value throws.
     */
    private static void openRank(Activity mActivity, String rValue, String areaTag, String rName,
            LiveAnchorCallback iBannerDataReport, BannerReportData bannerData) {
        // The "_" separator has no special regex meaning, so "123_1" splits into "123" and "1".
        // Extra parts, as in "123_1_x", are ignored.
        String[] parts = rValue.split("_");
        if (parts.length > 1) {
            String rankId = parts[0];
            String rankType = parts[1];
            Bundle bundle = new Bundle();
            // Any rank type other than "1" goes to the detail page; for example, "9_3" opens it
            // with TYPE "3" and ID "9".
            if (rankType.equals("1")) {
                // String.valueOf turns a null areaTag into the text "null" rather than leaving it
                // null.
                bundle.putString("KEY_AREA_TAG", String.valueOf(areaTag));
                bundle.putString("NAME", rName);
                // 跳转到老司机
                ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(SeniorityFragment5x.class, bundle);
            } else {
                bundle.putString("TYPE", rankType);
                bundle.putString("NAME", rName);
                bundle.putString("ID", rankId);
                bundle.putBoolean("have_tile_flag", true);
                ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(RankDetailFragment.class, bundle);
            }
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        }
    }

    /**
     * Type "17": rValue has the form "secondId_firstId", so "5_12" opens channel 12 with
     * KEY_SECOND_ID "5" and rIdString as KEY_AREATAG. Any parse failure, such as a missing
     * underscore or a non-numeric firstId, falls back to the update page and sends no report.
     */
    private static void openHandPickChannel(Activity mActivity, String rValue, String rIdString,
            LiveAnchorCallback iBannerDataReport, BannerReportData bannerData) {
        try {
            String[] strs = rValue.split("_");
            String secondId = strs[0];
            String firstId = strs[1];

            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(firstId));
            bundle.putString("KEY_AREATAG", rIdString);
            bundle.putString("KEY_SECOND_ID", secondId);
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(HandPickFragment.class, bundle);
            if (iBannerDataReport != null) {
                iBannerDataReport.reportBanner(mActivity, bannerData);
            }
        } catch (Exception ex) {
            // The fallback also runs when addFragment or reportBanner throws, because both sit
            // inside the same try.
            openUrl(mActivity, "http://m.radio.example/update.html");
        }
    }

    /**
     * 打开声音的播放界面
     */
    public static void openAudioPlayer(final Activity mActivity, long audioId, boolean isDiscoverPage) {
        // The playlist for audioId loads through the playlist manager's callback. Playback and the
        // player toggle are posted to the main looper so they run on the UI thread, whatever
        // thread delivers the result.
        RadioPlaylistManager.getInstance(mActivity).loadAudioPlaylist(audioId, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                // A result of any other type, including null, counts as a failure and shows the
                // error toast.
                if (result instanceof AudioInfo) {
                    final AudioInfo audioInfo = (AudioInfo) result;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackManager.getInstance(mActivity).playRadioBean(PlaybackManager.RadioBean.fromAudioInfo(audioInfo));
                            // onTitleRightClick is called only when the album player is not
                            // already showing, so it is not invoked while the player is visible.
                            if (!((KaolaBaseFragmentActivity) mActivity).isAlbumPlayerShowing()) {
                                ((KaolaBaseFragmentActivity) mActivity).onTitleRightClick();
                            }
                        }
                    });
                } else {
                    showPlayerInfoError(mActivity);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A load error shows the same toast as an unexpected result type.
                showPlayerInfoError(mActivity);
            }
        });
    }

    /**
     * Shows the player-info failure string as a short toast.
     */
    private static void showPlayerInfoError(Context context) {
        ToastUtil2.showToastRes(context, R.string.get_player_info_failed_str, Toast.LENGTH_SHORT);
    }

    /**
     * A null or empty URL does nothing. Otherwise the page opens in SpecialFragment with arguments
     * built by newArguments, and the activity must extend the base fragment activity or the cast
     * throws.
     */
    public static void openUrl(Activity mActivity, String url) {
        if (url != null && url.length() > 0) {
            // 跳转到内置网页
            Bundle bundle = SpecialFragment.newArguments(url, false, null, "");
            ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragment(SpecialFragment.class, bundle);
        }
    }


}
