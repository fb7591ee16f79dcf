/*
 * Holds the endpoint address templates and paging defaults that RequestManager fills in with
 * String.format to build each request address. Most templates extend the general base, which
 * itself extends BASE_URI; the behaviour and error statistics templates use their own separate
 * host, while the recycle report goes through the general base. Placeholders must be filled in
 * template order, which differs between endpoints: REQUEST_ALBUM_DETAIL takes page number before
 * page size, REQUEST_ALBUM_LIST takes page size before page number. A %d slot needs an integer
 * argument, and passing a String there makes String.format throw IllegalFormatConversionException.
 * REQUEST_PROGRAM_PLAYLIST uses %s for its paging values, so those are passed as strings.
 */
package com.pelvolio.net;

/**
 * 接口地址集合
 */

public class RequestApi {

    /**
     * 基础地址
     */
    public static final String BASE_URI = "http://v3.pelvolio.com/";

    // ***************** 常规接口 ****************** //
    public static final String KAOLA_GENERAL_BASE = BASE_URI + "api/";

    // ***************** 统计上传相关接口 ****************** //
    public static final String KAOLA_STATISTICS_BASE = "http://v2.pelvolio.com/";

    /**
     * 获取启动页信息的接口
     */
    public static final String REQUEST_WELCOME_PICTURE = KAOLA_GENERAL_BASE + "wp";
    /**
     * 获取信息展示的接口,因为此接口返回的信息只有一个id参数,所以取名为公共接口标识
     */
    public static final String REQUEST_COMMON_DATA_URL = KAOLA_GENERAL_BASE + "info?id=%s";
    /**
     * 获取首页信息的接口
     */
    public static final String REQUEST_HOME_PAGE = KAOLA_GENERAL_BASE + "hp";

    /**
     * 获取热门提问
     */
    public static final String REQUEST_QUESTION = KAOLA_GENERAL_BASE + "qt";


    /**
     * 获取第二启动页信息的接口
     */
    public static final String REQUEST_SECOND_START = KAOLA_GENERAL_BASE + "ss";

    /**
     * 获取初始化确定推荐，下载的用户数据
     */
    public static final String REQUEST_INIT_DATA = KAOLA_GENERAL_BASE + "init";

    /**
     * 限量推荐
     */
    public static final String REQUEST_RECOMMEND = KAOLA_GENERAL_BASE + "rc";

    /**
     * 获取分类信息
     */
    public static final String REQUEST_CATEGORY = KAOLA_GENERAL_BASE + "category?cid=%s";

    /**
     * 获取专辑详情
     */
    public static final String REQUEST_ALBUM_DETAIL = KAOLA_GENERAL_BASE + "album/%s?pageNum=%d&pageSize=%d";

    /**
     * 获取专辑下的节目列表
     */
    public static final String REQUEST_ALBUM_LIST = KAOLA_GENERAL_BASE + "subList?cid=%s&pageSize=%d&pageNum=%d&sort=%d";

    /**
     * 获取用户当前专辑下的已读节目集合
     */
    public static final String REQUEST_PROGRAM_PLAYLIST = KAOLA_GENERAL_BASE + "audioList/%s?pageSize=%s&pageNum=%s&audioId=%s";

    /**
     * 获取全部分类信息
     */
    public static final String REQUEST_ALL = KAOLA_GENERAL_BASE + "all";

    /**
     * 获取头部信息
     */
    public static final String REQUEST_TOP = KAOLA_GENERAL_BASE + "top";


    /**
     * 节目详情
     */
    public static final String REQUEST_PROGRAM_DETAIL = KAOLA_GENERAL_BASE + "audio/%s";
    /**
     * 获取节目元信息
     */
    public static final String REQUEST_PLAY = KAOLA_GENERAL_BASE + "play/%s";

    /**
     * 获取大v分类信息
     */
    public static final String REQUEST_BIG_V = KAOLA_GENERAL_BASE + "bigv";

    /**
     * 获取audioClock
     */
    public static final String REQUEST_USER_PLAYLIST = KAOLA_GENERAL_BASE + "userPlaylist?radioId=%s&timestamp=%s&opt=%s";
    /**
     * 电台类别
     */
    public static final String REQUEST_ALL_RADIO = KAOLA_GENERAL_BASE + "ar";
    /**
     * 电台详情
     */
    public static final String REQUEST_RADIO_DETAIL = KAOLA_GENERAL_BASE + "radio/%s";
    /**
     * 电台内容详情
     */
    public static final String REQUEST_RADIO_PLAYLIST = KAOLA_GENERAL_BASE + "playlist/%s?clockId=%s&type=%s";

    /**
     * 获取传统主推荐导航信息的接口
     */
    public static final String REQUEST_MAIN_NAVIGATION_BAR = KAOLA_GENERAL_BASE + "nb";

    /**
     * 获取传统子推荐导航信息的接口
     */
    public static final String REQUEST_SECOND_NAVIGATION_BAR = KAOLA_GENERAL_BASE + "snb";

    /**
     * 获取传统主电台精品推荐导航信息的接口
     */
    public static final String REQUEST_GUESS_NOT = KAOLA_GENERAL_BASE + "gn";


    /**
     * 获取版本更新信息的接口
     */
    public static final String REQUEST_VERSION_CHECK = KAOLA_GENERAL_BASE + "vc";

    /**
     * 获取直播列表
     */
    public static final String REQUEST_LIVE_LIST = KAOLA_GENERAL_BASE + "liveList";

    /**
     * 获取电台顶部分类数据
     */
    public static final String REQUEST_RADIO_CATEGORY_TOP_DATA = KAOLA_GENERAL_BASE + "feature/%s";

    /**
     * 获取中断点播放列表
     */
    public static final String REQUEST_INTERRUPTE_PLAYLIST = KAOLA_GENERAL_BASE + "play/interrupted/%s";

    /**
     * 获取电台更多数据
     */
    public static final String REQUEST_RADIO_MORE = KAOLA_GENERAL_BASE + "infomore?typeId=%d&pageNum=%d&pageSize=%d";
    /**
     * 获取活动信息
     */
    public static final String REQUEST_ACTIVITY_INFO = KAOLA_GENERAL_BASE + "floatlayer";

    /**
     * 默认页码
     */
    public static final int DEFAULT_PAGE_NUM = 1;

    /**
     * 默认页面大小
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    // ****************** 统计上传接口 ******************* //
    /**
     * 统计上传相关 --- 具体的行为日志
     */
    public static final String REQUEST_STATISTICS_COMMON = KAOLA_STATISTICS_BASE + "KAOLA_STATISTICS/dr?%s";

    /**
     * 统计上传相关 --- 错误日志
     */
    public static final String REQUEST_STATISTICS_ERROR = KAOLA_STATISTICS_BASE + "KAOLA_STATISTICS/ed";

    /**
     * 统计上传相关 --- 回收通道
     */
    public static final String REQUEST_RECYCLE_REPORT = KAOLA_GENERAL_BASE + "report";

    /**
     * Value for the opt slot of REQUEST_USER_PLAYLIST when asking the server to check an existing
     * timestamp; it is a String so it drops straight into the %s placeholder.
     */
    public static final String OPT_VALIDATE = "1";

    /**
     * Value for the same opt slot when pulling newer entries instead of validating; only these two
     * values are defined here.
     */
    public static final String OPT_LOAD_MORE = "2";

    /**
     * String flag for a %s type slot, such as the one in REQUEST_RADIO_PLAYLIST that
     * getRadioPlaylist fills; kept as a String for the same reason as the opt values.
     */
    public static final String TYPE_OFFLINE = "0";

    /**
     * Counterpart of TYPE_OFFLINE for the same type slot.
     */
    public static final String TYPE_ONLINE = "1";

}
