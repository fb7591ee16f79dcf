/*
 * Holds the endpoint strings the client uses to reach its backend services. Each endpoint is a
 * base URI plus a path, with %s and %d slots left for query values. Eight private base fields
 * start with literal values. The public constants copy or extend those fields once, during class
 * initialization, so a later change made through setBaseUri leaves every constant as it was.
 * toBaseUri covers five of the bases: it swaps the start of a finished URL from the value captured
 * at load time to the field's current value. A URL therefore shows a changed base only after it
 * has gone through toBaseUri.
 */
package com.pelvolio.dao;

/**
 * 请求路径
 */
public class RequestApi {

    /**
     * The statistics and chat-upload endpoints are plain literals, not built from the base fields,
     * so setBaseUri never changes them. Their hosts also match none of the five prefixes toBaseUri
     * checks, so they always come back unchanged. The ones ending in ?%s take a whole query string
     * in that single slot.
     */
    public static final String KAOLA_STATISTICS_BASE_URI = "http://msg.audioapp.example/";
    public static final String KAOLA_STATISTICS_GUL_BASE_URI = "http://m.rec.audioapp.example/";
    public static final String REQUEST_STATISTICS_COMMON = "http://msg.audioapp.example/t.gif?%s";
    public static final String REQUEST_STATISTICS_ERROR = "http://msg.audioapp.example/e.gif";
    public static final String REQUEST_STATISTICS_GUL_CLICK = "http://m.rec.audioapp.example/c.gif?%s";
    public static final String REQUEST_STATISTICS_GUL_DISPLAY = "http://m.rec.audioapp.example/p.gif?%s";
    public static final String REQUEST_STATISTICS_GUL_SUBSCRIBE = "http://m.rec.audioapp.example/s.gif?%s";
    public static final String REQUEST_STATISTICS_GUL_USER_FEEDBACK = "http://m.rec.audioapp.example/n.gif?%s";
    public static final String SEND_CHAT_PIC = "http://chatupload.audioapp.example/upload";

    /**
     * These starting values are the ones the public constants capture below, and the same values
     * toBaseUri looks for at the head of a URL. setBaseUri is the only code here that assigns
     * these fields after initialization.
     */
    private static String generalBaseUri = "https://api.audioapp.example/";
    /**
     * It starts equal to generalBaseUri, so KAOLA_BASE_HTTPS_URI and every URL built on it also
     * start with GENERAL_BASE_URI. toBaseUri has no entry for this field, so it treats such a URL
     * as a general-base URL and moves it onto generalBaseUri.
     */
    private static String generalBaseHttpsUri = "https://api.audioapp.example/";
    private static String passwordBaseUri = "https://passport.audioapp.example/";
    private static String userCenterBaseUri = "https://user.audioapp.example/";
    /**
     * The openfire base is the prefix of the chat-room and online-list URLs further down.
     * toBaseUri pairs it with OPENFIRE_BASE_URI, so those URLs follow openfireOnlinBaseUri once
     * passed through it.
     */
    private static String openfireOnlinBaseUri = "http://chat.audioapp.example/";
    private static String payBaseUri = "https://pay.audioapp.example/";
    /**
     * The recommend and search bases are read at load time by the feedback URLs and
     * KAOLA_SEARCH_BASE. toBaseUri has no entry for either of them, so URLs built on them keep
     * their load-time host.
     */
    private static String recommendBaseUri = "http://api.rec.audioapp.example/";
    private static String searchBaseUri = "http://api.search.audioapp.example/";




    /**
     * These initializers run in textual order during class initialization, after the private
     * fields above already hold their literals, so each constant keeps the starting value for
     * good. They must stay below those fields: in a static initializer, reading a static field by
     * simple name before its declaration is an illegal forward reference. Calling setBaseUri
     * initializes the class first, so even an early call cannot feed new bases into these
     * constants.
     */
    public static final String GENERAL_BASE_URI = generalBaseUri;
    public static final String PASSWORD_BASE_URI = passwordBaseUri;
    public static final String USER_CENTER_BASE_URI = userCenterBaseUri;
    public static final String OPENFIRE_BASE_URI = openfireOnlinBaseUri;
    public static final String PAY_BASE_URI = payBaseUri;
    /**
     * This is the general base followed by api/v4/. Most constants below extend it with a path, so
     * REQUEST_WELCOME_PICTURE, for example, ends in api/v4/splashscreen/list. Because it begins
     * with GENERAL_BASE_URI, toBaseUri replaces only the base part and keeps api/v4/ and the path.
     */
    public static final String KAOLA_GENERAL_BASE = GENERAL_BASE_URI + "api/v4/";
    /**
     * This holds the same value as PAY_BASE_URI. URLs built on either name therefore match the
     * same toBaseUri entry and move together with payBaseUri.
     */
    public static final String KAOLA_PAY_BASE = PAY_BASE_URI;
    /**
     * REQUEST_DEAL_RECORD spells out KAOLA_PAY_BASE plus pay/user/ by hand, while
     * REQUEST_REWARD_LIST extends this constant. Both end up with the same pay/user/ prefix on the
     * pay host.
     */
    public static final String KAOLA_PAY_USER_BASE = PAY_BASE_URI + "pay/user/";
    /**
     * Of the constants shown, only IMPORT_DATA is built on this v4 user-center prefix.
     * REQUEST_INITPUSH uses USER_CENTER_BASE_URI without v4/, and most USER_CENTER_ names sit on
     * PASSWORD_BASE instead.
     */
    public static final String USER_CENTER_BASE = USER_CENTER_BASE_URI + "v4/";
    public static final String PASSWORD_BASE = PASSWORD_BASE_URI + "v4/";
    /**
     * This is built from generalBaseHttpsUri plus api/v4/. Its only user here is
     * REQUEST_PLAY_URL_BY_PLAY_ID, which toBaseUri moves onto generalBaseUri because the two bases
     * start as the same string.
     */
    public static final String KAOLA_BASE_HTTPS_URI = generalBaseHttpsUri + "api/v4/";
    /**
     * This is the search base with no path added. SEARCH_DEFAULT_WORDS_URL hangs
     * resource/searchwords on it, while REQUEST_SEARCH_DEFAULT_WORDS puts the same path on the
     * general v4 prefix.
     */
    public static final String KAOLA_SEARCH_BASE = searchBaseUri;

    /**
     * A constant with no % slot can be requested as it stands. A constant with slots must be
     * formatted first, and the order of the slots in the string fixes the order of the arguments.
     */
    public static final String REQUEST_WELCOME_PICTURE = KAOLA_GENERAL_BASE + "splashscreen/list";
    //启动页面获取推荐直播
    public static final String REQUEST_RECOMMEND_LIVE = KAOLA_GENERAL_BASE + "live/recommendplay";
    //请求导航页数据
    public static final String REQUEST_NAVIGATE_V471_LIST = KAOLA_GENERAL_BASE + "4.7.1/navigate/list";
    //屏蔽用户
    public static final String REQUEST_SHIELD_USER = KAOLA_GENERAL_BASE + "letter/shield";
    //取消屏蔽用户
    public static final String REQUEST_UNSHIELD_USER = KAOLA_GENERAL_BASE + "letter/unshield";
    //获取屏蔽用户列表
    public static final String REQUEST_SHIELD_LIST_USER = KAOLA_GENERAL_BASE + "letter/shieldlist?pagenum=%s&pagesize=%s";
    //首次获取电台数据推荐
    public static final String REQUEST_MY_RADIO_DATA = KAOLA_GENERAL_BASE + "play/myradio?pagesize=%d&pagenum=%d";
    //获取更多电台推荐数据
    public static final String REQUEST_RECOMMEND_RADIO_DATA = KAOLA_GENERAL_BASE + "play/recommendradio";

    public static final String REQUEST_RECOMMEND_LIST = KAOLA_GENERAL_BASE + "resource/list?ids=%s";

    /**
     * If this is filled through String.format, pagesize and pagenum need integer-type arguments; a
     * String there throws IllegalFormatConversionException. The %s slot accepts any object and
     * prints null for a null argument. Too few arguments throws MissingFormatArgumentException,
     * while extra ones are ignored.
     */
    public static final String REQUEST_RANK_LIST_TOP = KAOLA_GENERAL_BASE + "top/list?pagesize=%d&pagenum=%d&support=%s";
    public static final String REQUEST_RANK_LIST = KAOLA_GENERAL_BASE + "rank/list?pagesize=%d&pagenum=%d&type=%s";

    public static final String REQUEST_RANK_LIST_OTHER = KAOLA_GENERAL_BASE + "/top/get?type=%s&id=%s";

    public static final String REQUEST_UPLOAD_FILE = KAOLA_GENERAL_BASE + "upload";

    //成为主播-获取主播类型列表
    public static final String REQUEST_AUCHOR_LIST = KAOLA_GENERAL_BASE + "liveplan/get?pagenum=%d&pagesize=%d&type=%d";
    //获取网易云信说话的账号
    public static final String REQUEST_NIM_ACCOUNT = PASSWORD_BASE + "chat/getaccount";

    public static final String REQUEST_ANCHOR_V_AUTH = PASSWORD_BASE + "anchor/vip/application/result";

    //获取直播间机器人ID/直播间屏蔽权限
    public static final String REQUEST_GET_ROBOT_USER = KAOLA_GENERAL_BASE + "liveplay/chatrobot/list?roomid=%s";
    //判断账号是否被禁止登录
    public static final String REQUEST_IS_FREEZE = PASSWORD_BASE + "user/isfreeze";

    public static final String REQUEST_ADD_LOCK_FOR_LIVE = KAOLA_GENERAL_BASE + "liveplay/lock?programid=%d&locktype=%d";
    //获取私密直播间密码
    public static final String REQUEST_LIVE_PWD = KAOLA_GENERAL_BASE + "liveplay/getpwd?programid=%d";
    //保存/预告主播开播
    public static final String REQUEST_SAVE_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/save?title=%s&starttime=%s&img=%s";
    //保存/预告主播开播 [目前含有投屏]
    public static final String REQUEST_SAVE_LIVE_PLAN = KAOLA_GENERAL_BASE + "liveplan/save?title=%s&starttime=%s&img=%s&support=%s";
    //保存/预告主播开播 [目前不含投屏]
    public static final String REQUEST_SAVE_ANCHOR_TITLE_ONLY = KAOLA_GENERAL_BASE + "liveplan/save?title=%s&img=%s";
    //删除/取消主播直播
    public static final String REQUEST_DELETE_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/cancel?prgramid=%d";
    //结束主播直播
    public static final String REQUEST_END_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/finish?prgramid=%d";
    //开始主播直播
    public static final String REQUEST_Begin_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/begin?prgramid=%d";
    //更新/预告主播开播
    public static final String REQUEST_UPDATE_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/update?prgramid=%d&title=%s&starttime=%s&img=%s";
    //更新/预告主播开播[目前含有投屏]
    public static final String REQUEST_UPDATE_LIVE_PLAN = KAOLA_GENERAL_BASE + "liveplan/update?prgramid=%d&title=%s&starttime=%s&img=%s&support=%s";
    //请求公共收音机数据
    public static final String REQUEST_PUBLIC_RADIO_LIST = KAOLA_GENERAL_BASE + "typeradio/list?ids=%s";
    //获取服务器时间
    public static final String REQUEST_SERVER_TIME = KAOLA_GENERAL_BASE + "/liveplay/get/time";
    /**
     * 获取PGC节目播放列表
     */
    public static final String REQUEST_PGC_PLAYLIST = KAOLA_GENERAL_BASE + "radioplayinfo/list?radioid=%d&clockid=%s";
    /**
     * 获取专辑播放列表
     */
    public static final String REQUEST_ALBUM_PLAYLIST = KAOLA_GENERAL_BASE + "album/audiolist?rid=%d&sorttype=%d&pagesize=%d&pagenum=%d";
    /**
     * The arguments go in the order id, sorttype, pagesize, pagenum, all as %d. The older
     * album/audiolist form above uses rid in the first position but has the same four-number
     * shape.
     */
    public static final String REQUEST_ALBUM_PLAYLIST_V4 = KAOLA_GENERAL_BASE + "audios/list?id=%d&sorttype=%d&pagesize=%d&pagenum=%d";

    /**
     * 通过音频id获取音频列表
     */
    public static final String REQUEST_AUDIO_PLAYLIST_V4 = KAOLA_GENERAL_BASE + "audios/list?sorttype=%d&pagesize=%d&audioid=%d";


    public static final String REQUEST_ALBUM_UPDATE_PLAYLIST = KAOLA_GENERAL_BASE + "album/newaudiolist?rid=%d&pagesize=%d&pagenum=%d";
    /**
     * isnext is a %d slot, so the direction must be passed as a number. Passing a boolean to %d
     * makes String.format throw IllegalFormatConversionException.
     */
    public static final String REQUEST_PRE_OR_NEXT_AUDIO = KAOLA_GENERAL_BASE + "play/next?radioid=%d&currentplayid=%d&isnext=%d";
    public static final String REQUEST_SURVEY = KAOLA_GENERAL_BASE + "user/interest?interesting=%s";
    public static final String REQUEST_CATEGORY_ALL_LIST_BOTTOM = KAOLA_GENERAL_BASE + "category/listofall";

    public static final String REQUEST_CATEGORY_ALL_LIST_OTHER = KAOLA_GENERAL_BASE + "category/get/oldinfo";
    /**
     * category/get/allinfo is reached both through this name and through
     * REQUEST_CATEGORY_ALL_LIST_USER_CLICK. Changing the path in one of them leaves the other
     * pointing at the old path.
     */
    public static final String REQUEST_CATEGORY_ALL_LIST_HOT = KAOLA_GENERAL_BASE + "category/get/allinfo";
    public static final String REQUEST_CATEGORY_ALL_LIST_BROADCAST = KAOLA_GENERAL_BASE + "category/get/broadinfo";
    public static final String REQUEST_CATEGORY_ALL_LIST_USER_CLICK = KAOLA_GENERAL_BASE + "category/get/allinfo";


    public static final String REQUEST_CATEGORY_LIST = KAOLA_GENERAL_BASE + "category/list?fid=%s";
    public static final String REQUEST_CATEGORY_BROADCAST_LIST = KAOLA_GENERAL_BASE + "broadcast/classify?support=%s&type=%s";
    public static final String REQUEST_BROADCAST_DETAIL = KAOLA_GENERAL_BASE + "broadcast/detail?broadcastid=%s";
    /**
     * This has no slot and ends in a question mark, so its parameters are appended as a query
     * string rather than formatted in. REQUEST_BROADCAST_RADIO_DETAIL_LIST, the keyword-search
     * URLs, the buy URLs and the withdraw-cash URLs follow the same pattern.
     */
    public static final String REQUEST_BROADCAST_SEARCH = KAOLA_GENERAL_BASE + "broadcast/search?";
    public static final String REQUEST_AREA_LIST = KAOLA_GENERAL_BASE + "broadcast/arealist";
    public static final String REQUEST_LOCATION = KAOLA_GENERAL_BASE + "broadcast/getarea";
    public static final String REQUEST_SEARCH_DEFAULT_WORDS = KAOLA_GENERAL_BASE + "resource/searchwords";
    /**
     * There are six slots, in the order words, cid, sorttype, pagesize, pagenum, rtype. Formatting
     * inserts the words text as given, so spaces or an ampersand reach the query unchanged unless
     * they are encoded before formatting.
     */
    public static final String REQUEST_CATEGORY_RADIO_LIST = KAOLA_GENERAL_BASE + "resource/search?words=%s&cid=%d&sorttype=%s&pagesize=%d&pagenum=%d&rtype=%s";
    public static final String REQUEST_CATEGORY_AD_RADIO_LIST = KAOLA_GENERAL_BASE + "resource/adsearch?words=%s&cid=%d&sorttype=%s&pagesize=%d&pagenum=%d&rtype=%s";
    /**
     * The order here is words, rtype, pagesize, pagenum, so rtype is second. In the category
     * search above, rtype is last; reusing an argument list between the two shifts every value
     * into the wrong parameter.
     */
    public static final String REQUEST_SEARCH = KAOLA_GENERAL_BASE + "resource/search?words=%s&rtype=%s&pagesize=%d&pagenum=%d";
    public static final String REQUEST_HOTWORDS = KAOLA_GENERAL_BASE + "resource/hotwords";
    public static final String REQUEST_SUGGESTION = KAOLA_GENERAL_BASE + "resource/suggestionall?words=%s&lock=%d";
    public static final String REQUEST_SEARCH_RECOMMEND = KAOLA_GENERAL_BASE + "resource/search-recommend";
    public static final String REQUEST_SEARCH_GUESSULIKE = KAOLA_GENERAL_BASE + "resource/guessulike";
    public static final String REQUEST_AUDIO_INFO = KAOLA_GENERAL_BASE + "audiodetail/get?id=%d";
    public static final String REQUEST_RADIO_INFO = KAOLA_GENERAL_BASE + "albumdetail/get?albumid=%s";
    public static final String REQUEST_SMART_RADIO_DETAIL_INFO = KAOLA_GENERAL_BASE + "radiodetail/get?radioid=%s";
    public static final String REQUEST_RELATED_ALBUM = KAOLA_GENERAL_BASE + "relatedalbum/list?id=%s";
    public static final String REQUEST_VERSION_CHECK = KAOLA_GENERAL_BASE + "upgrade/check";
    /**
     * Here the audio id fills a %s slot, but REQUEST_ISLIKED_AUDIO takes it as %d. A Long works in
     * both, while a String id works only in the %s form.
     */
    public static final String REQUEST_LIKE_AUDIO = KAOLA_GENERAL_BASE + "audio/userlike?audioid=%s&page=%s";
    public static final String REQUEST_UNLIKE_AUDIO = KAOLA_GENERAL_BASE + "audio/userunlike?audioid=%s&page=%s";
    public static final String REQUEST_FOLLOW_RADIO = KAOLA_GENERAL_BASE + "radio/usersubscribe?id=%s";
    public static final String REQUEST_UNFOLLOW_RADIO = KAOLA_GENERAL_BASE + "radio/userunsubscribe?id=%s";
    /**
     * This uses the same userv4/followed path as USER_CENTER_FOLLOW but has only the followedid
     * slot. The USER_CENTER form takes uid first and followedid second.
     */
    public static final String REQUEST_FOLLOW_USER = PASSWORD_BASE + "userv4/followed?followedid=%s";
    public static final String REQUEST_UNFOLLOW_USER = PASSWORD_BASE + "userv4/unfollowed?followedid=%s";
    public static final String REQUEST_RECOMMEND_AUDIO = KAOLA_GENERAL_BASE + "play/recommendaudio";
    public static final String REQUEST_MY_RADIO_UPDATE_REPORT = KAOLA_GENERAL_BASE + "album/updatereport?albumid=%d";
    public static final String REQUEST_MY_RADIO_ONEKEYLISTEN = KAOLA_GENERAL_BASE + "updatedplayinfo/list?pagesize=%d&pagenum=%d";
    public static final String REQUEST_MY_RADIO_SUBSCRIBE_LIST_BYFILTER = KAOLA_GENERAL_BASE + "subscribe/userlist?pagesize=%d&pagenum=%d&type=%s";

    public static final String REQUEST_OTHER_RADIO_SUBSCRIBE_LIST = KAOLA_GENERAL_BASE + "subscribe/other?pagesize=%d&pagenum=%d&othersuid=%s";

    /**
     * 他人专辑列表
     */
    public static final String REQUEST_OTHER_ABLUM_LIST = KAOLA_GENERAL_BASE + "issue/list/other?pagesize=%d&pagenum=%d&othersuid=%s";

    //获取fans中的红点信息
    public static final String REQUEST_FANS_RED_SHOW = PASSWORD_BASE + "userv4/getshowred";
    //"我的电台"我喜欢获取新数据接口
    public static final String REQUEST_MY_RADIO_LIKE_LIST = KAOLA_GENERAL_BASE + "like/userlist?pagesize=%d&pagenum=%d";
    public static final String REQUEST_OTHER_RADIO_LIKE_LIST = KAOLA_GENERAL_BASE + "like/other?pagesize=%d&pagenum=%d&othersuid=%s";
    public static final String REQUEST_SMART_RADIO = KAOLA_GENERAL_BASE + "smartradiodetail/get";
    public static final String REQUEST_VISUAL_AUDIO = KAOLA_GENERAL_BASE + "audios/visual";
    public static final String REQUEST_ISSUBSCRIBE_RADIO = KAOLA_GENERAL_BASE + "radio/userissubscribe?id=%d";
    /**
     * The audio id is %d here, so a String id must be converted to a number first. Otherwise
     * String.format throws IllegalFormatConversionException.
     */
    public static final String REQUEST_ISLIKED_AUDIO = KAOLA_GENERAL_BASE + "audio/userisliked?audioid=%d";
    public static final String REQUEST_SPECIAL_AUDIO = KAOLA_GENERAL_BASE + "topic/play?id=%d&pagesize=%d&pagenum=%d";
    public static final String REQUEST_UPLOAD_ALBUM_AUDIO_CONSUME = KAOLA_GENERAL_BASE + "updatenum/userconsume?id=%d&type=%d&come=%d";
    public static final String REQUEST_CAN_SHOW_MY_FM = KAOLA_GENERAL_BASE + "show/usersubscribe";
    /**
     * Of the constants shown, this is the only one on USER_CENTER_BASE, so its path sits under the
     * user-center host's v4/ prefix. toBaseUri moves it with userCenterBaseUri.
     */
    public static final String IMPORT_DATA = USER_CENTER_BASE + "radio/import";
    public static final String REQUEST_ACTIVE = PASSWORD_BASE + "app/active";
    public static final String REQUEST_IS_OLD = PASSWORD_BASE + "user/isold";
    public static final String REQUEST_LOGIN = PASSWORD_BASE + "user/login";
    public static final String REQUEST_LOGOUT = PASSWORD_BASE + "user/logout";
    /**
     * The number is written into the path, not the query. An id of 42, for example, makes the URL
     * end in api/v4/play/interrupted/42.
     */
    public static final String REQUEST_INTERRUPTED_DATA = KAOLA_GENERAL_BASE + "play/interrupted/%d";
    public static final String REQUEST_INIT_DATA = KAOLA_GENERAL_BASE + "config/list";
    public static final String REQUEST_SWITCH_GET = KAOLA_GENERAL_BASE + "switch/get?switchkeys=%s";
    //浮层接口请求
    public static final String REQUEST_FLOAT_LAYER = KAOLA_GENERAL_BASE + "floatlayer/list?position=%s";
    /**
     * This sits on USER_CENTER_BASE_URI directly, so push/api/getserver follows the user-center
     * host with no v4/ in between. It still matches the user-center entry in toBaseUri.
     */
    public static final String REQUEST_INITPUSH = USER_CENTER_BASE_URI + "push/api/getserver";
    //获取直播列表
    public static final String REQUEST_LIVE_LIST = KAOLA_GENERAL_BASE + "liveprogram/list?pagenum=%d&pagesize=%d&type=%d";

    public static final String REQUEST_ANCHOR_LIST = KAOLA_GENERAL_BASE + "liveplay/anchor/list?pagenum=%d&pagesize=%d";
    //老主播是个人还是频道而获取单条数据
    public static final String REQUEST_OTHER_SINGLE_LIVE = KAOLA_GENERAL_BASE + "liveplay/other/show?othersuid=%s&lock=%d";


    //主播列表接口
    public static final String REQUEST_NEWANCHOR_LIST = KAOLA_GENERAL_BASE + "anchor/search?id=%d&type=%d&sorttype=%d&pagenum=%d&pagesize=%d";
    //老主播点赞数量
    public static final String REQUEST_OTHER_LIKED_NUM = KAOLA_GENERAL_BASE + "liveplay/other/likednum?othersuid=%s";
    //老主播获取单条数据
    public static final String REQUEST_OTHER_LIVE_DATA = KAOLA_GENERAL_BASE + "liveplay/other?othersuid=%s&pagenum=%d&pagesize=%d&lock=%d";
    // 请求心跳参数
    public static final String REQUEST_LIVE_HEART = KAOLA_GENERAL_BASE + "live/heart?programeid=%s";
    //举报主播信息
    public static final String REQUEST_LIVE_IMPEACH_SAVE = KAOLA_GENERAL_BASE + "impeach/save?programname=%s&content=%s&id=%s&type=%d";
    // 预约直播
    public static final String REQUEST_LIVE_SUBSCRIBE = KAOLA_GENERAL_BASE + "live/subscribe?programeid=%s&page=%s";

    public static final String REQUEST_AUDIO_AD = KAOLA_GENERAL_BASE + "ad/getnew?id=%s";
    public static final String REQUEST_AUDIO_AD_CLOSE = KAOLA_GENERAL_BASE + "ad/report?audioid=%s&adid=%s";

    // 取消预约直播
    public static final String REQUEST_LIVE_UNSUBSCRIBE = KAOLA_GENERAL_BASE + "live/unsubscribe?programeid=%s&page=%s";
    //请求直播间详情
    public static final String REQUEST_LIVE_DETAIL = KAOLA_GENERAL_BASE + "liveprogramdetail/get?programid=%d";

    //获取更新新数据
    public static final String REQUEST_GET_UPDATE_NUM = KAOLA_GENERAL_BASE + "updatenum/userget";
    //获取user最新的新消息和新红点
    public static final String REQUEST_GET_USER_NEW_MSG = KAOLA_GENERAL_BASE + "user/showred";
    //获取消息中心的红点
    public static final String REQUEST_GET_MSG_CENTER_RED_POINT = KAOLA_GENERAL_BASE + "message/showred";

    //获取点赞数量
    public static final String REQUEST_GET_LIKE_NUM = KAOLA_GENERAL_BASE + "likednum/userget";
    //获取推荐频道内容，瀑布流
    public static final String REQUEST_PAGE_CONTENT = KAOLA_GENERAL_BASE + "pagecontent/list?pageid=%d&likeCountDependOnServer=%d";

    /**
     * REQUEST_SWITCH_MORE_501 uses the same user/like path but inserts firstLoadFlag as a third %d
     * before page. Moving from this form to that one needs one extra argument in that position.
     */
    public static final String REQUEST_SWITCH_MORE = KAOLA_GENERAL_BASE + "user/like?pagesize=%d&pagenum=%d&page=%d";

    public static final String REQUEST_SWITCH_MORE_501 = KAOLA_GENERAL_BASE + "user/like?pagesize=%d&pagenum=%d&firstLoadFlag=%d&page=%d";
    //分类频道内容
    public static final String REQUEST_CATEGORYALL_CONTENT = KAOLA_GENERAL_BASE + "labelinfo/list?id=%d";
    //分类频道接口更多查询
    public static final String REQUEST_CATEGORY_CONTENT_MORE = KAOLA_GENERAL_BASE + "labelinfo/more?labelid=%d";
    //查询电台直播间是否在直播
    public static final String REQUEST_BROADCAST_DISPLAY = KAOLA_GENERAL_BASE + "broadcast/display?broadcastids=%s";
    //获取直播电台节目列表
    public static final String REQUEST_BROADCAST_RADIO_DETAIL_LIST = KAOLA_GENERAL_BASE + "broadcast/list?";
    //获取节目单列表和播放信息
    public static final String REQUEST_RADIO_PROGRAMME_LIST = KAOLA_GENERAL_BASE + "broadcast/programlist?broadcastid=%s&date=%s";

    //获取节目详情
    public static final String REQUEST_BROADCAST_RADIO_PROGRAM = KAOLA_GENERAL_BASE + "broadcast/programdetail?programid=%s";
    //获取当前节目信息
    public static final String REQUEST_BROADCAST_RADIO_LIVE_PROGRAM = KAOLA_GENERAL_BASE + "broadcast/currentprogram?broadcastid=%s";
    //预约直播
    public static final String REQUEST_BROADCAST_SUBSCRIBE_RADIO = KAOLA_GENERAL_BASE + "broadcast/programsubscribe?id=%s";
    //取消预约直播
    public static final String REQUEST_BROADCAST_CANCEL_SUBSCRIBE_RADIO = KAOLA_GENERAL_BASE + "broadcast/unprogramsubscribe?id=%s";
    //回听接口
    public static final String REQUEST_RADIO_PROGRAMME_DATE = KAOLA_GENERAL_BASE + "broadcast/date";

    public static final String REQUEST_GET_CATEGORY = KAOLA_GENERAL_BASE + "category/get?id=%d";

    //开始直播接口
    public static final String REQUEST_LIVE_BEGIN = KAOLA_GENERAL_BASE + "liveplan/begin?prgramid=%d";
    //直播结束
    public static final String REQUEST_LIVE_FINISH = KAOLA_GENERAL_BASE + "liveplan/finish?prgramid=%d";

    /**
     * 我的频道获取用户已选频道
     */
    public static final String REQUEST_OPTIONAL_CHANNEL_USER = KAOLA_GENERAL_BASE + "labelinfo/getusertags";
    /**
     * 恢复默认
     */
    public static final String REQUEST_OPTIONAL_CHANNEL_DEFAULT = KAOLA_GENERAL_BASE + "labelinfo/recovertags";
    /**
     * 保存标签頻道
     */
    public static final String REQUEST_OPTIONAL_CHANNEL_SAVE = KAOLA_GENERAL_BASE + "labelinfo/saveusertags?usertagids=%s";
    /**
     * 点击举报-》提交按钮
     */
    public static final String POST_REPORT_LIVE = KAOLA_GENERAL_BASE + "impeach/save";
    public static final String POST_COMMENT_REPORT_LIVE = KAOLA_GENERAL_BASE + "comment/report";

    /**
     * 获取用户个人信息
     */
    public static final String USER_CENTER_GET_USER_INFO = PASSWORD_BASE + "userv4/get";
    /**
     * This holds exactly the same string as USER_CENTER_GET_USER_INFO, so both names reach the
     * same endpoint.
     */
    public static final String USER_CENTER_GET_USER_INFO_GET = PASSWORD_BASE + "userv4/get";

    /**
     * 获取其他用户信息
     */
    public static final String USER_CENTER_GET_OTHER_USER_INFO_GET = PASSWORD_BASE + "userv4/others/get?othersuid=%s";

    /**
     * 获取验证码接口
     */
    public static final String USER_CENTER_GET_VCODE = PASSWORD_BASE + "vcode/get?mobile=%s";

    /**
     * 校验验证码接口
     */
    public static final String USER_CENTER_VERIFY_VCODE = PASSWORD_BASE + "vcode/verify?mobile=%s&vcode=%s";

    /**
     * The phone number fills a %s slot as given, so any leading plus sign or spaces end up in the
     * query unless they are encoded first.
     */
    public static final String USER_CENTER_VERIFY_PHONE_NUMBER = PASSWORD_BASE + "user/exists?mobile=%s";

    public static final String USER_CENTER_VERIFY_NICK_NAME = PASSWORD_BASE + "userv4/nick/exists?nick=%s";

    /**
     * 获取关注粉丝Uid空获取自己的，有值获取他人的
     */
    public static final String USER_CENTER_GET_FOLLOW_FANS = PASSWORD_BASE + "userv4/batch/list?uid=%s&othersuid=%s&type=%s&pagesize=%d&pagenum=%d";

    public static final String REQUEST_GET_SHOP_URL = KAOLA_GENERAL_BASE + "navigate/shopurl";

    /**
     * The arguments go uid first, then followedid. Swapping them still formats without error,
     * because both are %s slots, but it sends the two ids in each other's places.
     */
    public static final String USER_CENTER_FOLLOW = PASSWORD_BASE + "userv4/followed?uid=%s&followedid=%s";
    public static final String USER_CENTER_CANCEL_FOLLOW = PASSWORD_BASE + "userv4/unfollowed?uid=%s&followedid=%s";
    public static final String USER_CENTER_HIDE_RED = PASSWORD_BASE + "userv4/hidered";

    //获取新增粉丝数量
    public static final String USER_CENTER_FANS_NUMBER = PASSWORD_BASE + "userv4/fanscount";

    //获取关注主播最新开播数量
    public static final String USER_CENTER_FOLLOWERS_NUMBER = PASSWORD_BASE + "userv4/followedcount";

    //注册接口
    public static final String USER_CENTER_REGISTER = PASSWORD_BASE + "userv4/register";
    //登录接口
    public static final String USER_CENTER_LOGIN = PASSWORD_BASE + "userv4/login";
    //手机号登录接口
    public static final String USER_CENTER_LOGIN_V2 = PASSWORD_BASE + "userv4/login_v2";
    //获取登录返回信息中fanstotal、access_token、uid
    public static final String USER_CENTER_LOGIN_GET_INFO = PASSWORD_BASE + "userv4/login/info";
    //修改密码
    public static final String USER_CENTER_UPDATE_PASSWORD = PASSWORD_BASE + "userv4/updatepwd";
    //修改用户信息
    public static final String USER_CENTER_UPDATE_USER_INFO = PASSWORD_BASE + "userv4/update";
    //解绑手机
    public static final String USER_CENTER_UNBIND = PASSWORD_BASE + "userv4/unbind";
    //绑定手机号
    public static final String USER_CENTER_BIND = PASSWORD_BASE + "userv4/bind";
    //微博首次绑定-添加绑定手机号
    public static final String USER_CENTER_WEIBO_FIRST_BIND = PASSWORD_BASE + "userv4/weiboBindMobile";
    //微博首次绑定 或 变更绑定手机号（微信、微博）
    public static final String USER_CENTER_BIND_V2 = PASSWORD_BASE + "userv4/bindAndLogin";
    //重新绑定手机号
    public static final String USER_CENTER_CHANGE_BIND = PASSWORD_BASE + "userv4/changebind";

    //获取国家地区列表
    public static final String USER_CENTER_GET_AREA = PASSWORD_BASE + "userv4/allarea";

    //删除用户和对应关注信息
    public static final String USER_CENTER_DELETE_USER_ACCOUNT = PASSWORD_BASE + "userv4/delete/user?uid=%s";

    //直播间聊天 账号禁言
    public static final String CHAT_ROOM_BAN_USER = OPENFIRE_BASE_URI + "plugins/online/status/v4?m=opUser&opmethod=banu&liveId=%s&userId=%s";
    //直播间聊天 账号解除禁言
    public static final String CHAT_ROOM_UNBAN_USER = OPENFIRE_BASE_URI + "plugins/online/status/v4?m=opUser&opmethod=ubanu&liveId=%s&userId=%s";
    //直播间聊天 检查账号是否在黑名单
    public static final String CHAT_ROOM_IS_USER_IN_BLACK_LIST = OPENFIRE_BASE_URI + "plugins/online/status/v4?m=opUser&opmethod=inOutList&liveId=%s&userId=%s";
    //直播间聊天 获取黑名单列表
    public static final String CHAT_ROOM_GET_BLACK_LIST = OPENFIRE_BASE_URI + "plugins/online/status/v4?m=opUser&opmethod=outList&liveId=%s";
    //直播间聊天 获取在线用户信息
    public static final String CHAT_ROOM_GET_ONLINE_USER_INFO = OPENFIRE_BASE_URI + "plugins/online/status/v4?m=queryP&othersuid=%s&count=1&liveid=%s&roomid=%s";
    //直播间聊天 list获取在线用户信息
    public static final String CHAT_ROOM_GET_LIST_ONLINE_USER_INFO = OPENFIRE_BASE_URI + "plugins/online/status/v4?u=admin&m=queryO&udid=%s&count=100&liveid=%s&roomid=%s";
    /**
     * 直播列表收听人数接口
     */
    public static final String REQUEST_LIVE_NUM = KAOLA_GENERAL_BASE + "live/listennum?id=%s";

    //获取评论数
    public static final String REQUEST_GET_COMMENT_NUM = KAOLA_GENERAL_BASE + "comment/num?resourceid=%d&resourcetype=%d";
    //发送评论
    public static final String SEND_COMMENT = KAOLA_GENERAL_BASE + "comment/send";
    //获取最新评论列表
    public static final String GET_NEW_COMMENT = KAOLA_GENERAL_BASE + "comment/new?resourcetype=%d&resourceid=%d&pagesize=%d&pagenum=%d";
    //删除评论
    public static final String POST_DEL_COMMENT = KAOLA_GENERAL_BASE + "comment/del";
    //点赞评论
    public static final String POST_PRAISE_COMMENT = KAOLA_GENERAL_BASE + "comment/praise";

    //获取精彩评论
    public static final String GET_HOT_COMMENT = KAOLA_GENERAL_BASE + "comment/hot?resourcetype=%d&resourceid=%d";

    //直播下发点赞后的请求
    public static final String REQUEST_FAVOR = KAOLA_GENERAL_BASE + "live/liked?programid=%s&addnum=%d";
    //广播电台点赞后的请求
    public static final String REQUEST_BROADCAST_RADIO_FAVOR = KAOLA_GENERAL_BASE + "broadcast/liked?id=%s&addnum=%d";


    //获取点赞数量
    public static final String REQUEST_ALL_FAVOR = KAOLA_GENERAL_BASE + "live/liked/num?programid=%d";

    /**
     * The broadcast id is a %d slot here, while the broadcast like report above takes it as %s
     * together with a %d addnum.
     */
    public static final String REQUEST_BROADCAST_ALL_FAVOR = KAOLA_GENERAL_BASE + "broadcast/likednum?id=%d";

    /**
     * 作为主播获取当前直播间还是预告直播的接口
     */
    public static final String REQUEST_LIVE_PLAY_LIST = KAOLA_GENERAL_BASE + "liveplay/list?type=%d&pagenum=%d&pagesize=%d&lock=%d";
    // 计划直播间计数（开播了多少场直播）
    public static final String REQUEST_LIVE_PLAN_COUNT = KAOLA_GENERAL_BASE + "liveplay/issue/count";
    public static final String REQUEST_INTEGRAL_URL = KAOLA_GENERAL_BASE + "task/report";

    // 我的直播正在直播接口
    public static final String REQUEST_LIVE_MY_LIVING = KAOLA_GENERAL_BASE + "liveplay/my/now";
    // 我的直播预约直播接口
    public static final String REQUEST_LIVE_MY_BOOKING_LIST = KAOLA_GENERAL_BASE + "liveplay/my/notice";

    // 我的直播回放列表接口
    public static final String REQUEST_LIVE_MY_PAST_LIST = KAOLA_GENERAL_BASE + "liveplay/my/playback?pagenum=%d&pagesize=%d";

    /**
     * 直播间在线列表的请求接口
     */
    public static final String REQUEST_OPENFIRE_ONLINE_LIST = OPENFIRE_BASE_URI + "plugins/online/status/v4?m=queryO&count=%d&roomid=%s";
    /**
     * Compared with CHAT_ROOM_GET_ONLINE_USER_INFO, this form carries only othersuid, with no
     * count, liveid or roomid. Both sit on OPENFIRE_BASE_URI and move with openfireOnlinBaseUri
     * through toBaseUri.
     */
    public static final String REQUEST_ONLINE_USER_INFOR = OPENFIRE_BASE_URI + "plugins/online/status/v4?m=queryP&othersuid=%s";

    /**
     * 关键词各个类型搜索
     */
    public static final String REQUEST_KEYWORDS_SEARCH_ALL = KAOLA_GENERAL_BASE + "resource/searchall?";
    /**
     * 关键词单个类型搜索
     */
    public static final String REQUEST_KEYWORDS_SEARCH_TYPE = KAOLA_GENERAL_BASE + "resource/searchtype?";

    //判断用户是否存在与已授权列表中的密码
    public static final String REQUEST_CHECK_USER_AUTH = KAOLA_GENERAL_BASE + "liveplay/checkuserauth?programid=%s";
    //判断用户是否存在与未授权列表中的密码
    public static final String REQUEST_USER_AUTH = KAOLA_GENERAL_BASE + "liveplay/userauth?programid=%s&password=%s";

    // 获取主页未读评论和通知
    public static final String REQUEST_UNREAD_COMMENT_AND_NOTIFICATION = KAOLA_GENERAL_BASE + "message/unreadnum";

    /**
     * 历史私信
     */
    public static final String REQUEST_LETTER_HISTORY = KAOLA_GENERAL_BASE + "letter/pre/dialog?starttime=%d&pagesize=%d";
    /**
     * 增量私信
     */
    public static final String REQUEST_LETTER_DELTA_HISTORY = KAOLA_GENERAL_BASE + "letter/after/dialog?starttime=%s";

    public static final String DELETE_DIALOG_FROM_HISTORY_CHAT_LIST = KAOLA_GENERAL_BASE + "letter/dialog/delete?touid=%s";

    public static final String REPORT_LETTER_CONSUME = KAOLA_GENERAL_BASE + "letter/consume";

    /**
     * starttime is a %s slot here and in REQUEST_LETTER_DELTA_HISTORY, but a %d slot in
     * REQUEST_LETTER_HISTORY. A numeric timestamp fits all three, while a String fits only the %s
     * forms.
     */
    public static final String REQUEST_LETTER_CHAT_HISTORY = KAOLA_GENERAL_BASE + "letter/pre/messages?from=%s&starttime=%s&pagesize=%d";

    public static final String REQUEST_LETTER_CHAT_NEW = KAOLA_GENERAL_BASE + "letter/after/messages?from=%s&starttime=%s";

    /**
     * This and REPORT_LETTER_CONSUME have no slots, so whatever they send has to go outside the
     * formatted URL.
     */
    public static final String POST_SEND_LETTER = KAOLA_GENERAL_BASE + "letter/send";
    /**
     * 获取用户消息通知列表
     */
    public static final String REQUEST_NOTIFICATION = KAOLA_GENERAL_BASE + "notice/list?pagenum=%s&pagesize=%s";
    /**
     * 发现更多直播接口
     */
    public static final String REQUEST_LIVE_DISCOVER_MORE = KAOLA_GENERAL_BASE + "liveprogram/classify?type=%s&pagesize=%d&pagenum=%d";
    /**
     * 获取评论通知,收到的评论
     */
    public static final String REQUEST_GET_COMMENT_RECEIVELIST = KAOLA_GENERAL_BASE + "comment/receivelist?pagenum=%s&pagesize=%s";

    /**
     * 获取评论通知，我发出的评论
     */
    public static final String REQUEST_GET_COMMENT_SENDLIST = KAOLA_GENERAL_BASE + "comment/sendlist?pagenum=%s&pagesize=%s";

    /**
     * 删除打开的通知
     */
    public static final String REPORT_NOTIFICATION = KAOLA_GENERAL_BASE + "notice/report";
    /**
     * 判断用户存不存在
     */
    public static final String REQUEST_CHECK_USER = KAOLA_GENERAL_BASE + "letter/checkuser?touid=%s";
    /**
     * 获取首页导航的开关
     */
    public static final String REQUEST_GET_SWITCHS = KAOLA_GENERAL_BASE + "switch/list";
    /**
     * 设置首页导航的开关
     */
    public static final String REQUEST_SET_SWITCHS = KAOLA_GENERAL_BASE + "switch/set";
    /**
     * 获取httpDNS解析ip
     */
    public static final String REQUEST_HTTP_DNS = KAOLA_GENERAL_BASE + "dns/get?request=%d";
    /**
     * 现金充值记录
     */
    public static final String REQUEST_DEAL_RECORD = KAOLA_PAY_BASE + "pay/user/trade/list?type=%s&pagenum=%d&pagesize=%d";
    /**
     * 打赏主播消费记录
     */
    public static final String REQUEST_GIFT_RECORD = KAOLA_PAY_BASE + "pay/user/gift/list?type=%s&pagenum=%d&pagesize=%d";
    /**
     * 打赏游览获取记录
     */
    public static final String REQUEST_PAY_TOUR_RECORD = KAOLA_PAY_BASE + "pay/user/paytour/list?type=%s&pagenum=%d&pagesize=%d";
    /**
     * 用户资产数量
     */
    public static final String REQUEST_PROPERTY_COUNT = KAOLA_PAY_BASE + "pay/user/accountinfo/get";
    /**
     * 用户充值预设的充值列表
     */
    public static final String REQUEST_PAY_LIST = PAY_BASE_URI + "pay/type/list";
    /**
     * 直播的充值套餐
     */
    public static final String REQUEST_COMBO_LIST = PAY_BASE_URI + "pay/user/recharge/list?reward=%s";
    /**
     * 提额信息
     */
    public static final String REQUEST_LIVE_WITHDRAW_INFORMATION = PAY_BASE_URI + "pay/user/withdrawal/cash";
    /**
     * 提额信息
     */
    public static final String REQUEST_PAY_TOUR_WITHDRAW_INFORMATION = PAY_BASE_URI + "pay/user/reward/cash";
    /**
     * 太阳提额
     */
    public static final String REQUEST_LIVE_WITHDRAW_APPLICATION = PAY_BASE_URI + "pay/user/cash/apply";
    /**
     * 打赏游览提额
     */
    public static final String REQUEST_PAY_TOUR_WITHDRAW_APPLICATION = PAY_BASE_URI + "pay/user/reward/apply";
    /**
     * 阿里签名字符串
     */
    public static final String REQUEST_Ali_Sign = PAY_BASE_URI + "pay/alipay/sign?planid=%d&custom=%s&anchorid=%s";
    /**
     * 获取微信支付相关
     */
    public static final String REQUEST_Wx_Info = PAY_BASE_URI + "pay/wx/getorderinfo?planid=%d&custom=%s&anchorid=%s";
    /**
     * 获取支付状态
     */
    public static final String REQUEST_Pay_Result = PAY_BASE_URI + "pay/user/pay/result?outtradeno=%s&reward=%s";
    /**
     * 获取主播或直播id查询打赏记录
     */
    public static final String REQUEST_REWARD_LIST = KAOLA_PAY_USER_BASE + "reward/list?programid=%s&anchorid=%s&pagenum=%d&pagesize=%d";
    /**
     * 获取主播id打赏主播
     */
    public static final String REQUEST_REWARD_ANCHOR = KAOLA_PAY_USER_BASE + "reward/anchor";
    /**
     * 太阳礼物列表
     */
    public static final String REQUEST_GIFT_LIST = PAY_BASE_URI + "pay/gift/list?pagenum=%d&pagesize=%d";
    /**
     * 获取用户打赏记录
     */
    public static final String REQUEST_USER_REWARD_LIST = KAOLA_PAY_USER_BASE + "reward/typelist?type=%s&pagenum=%d&pagesize=%d";
    //用户全部打赏记录的跳转接口
    public static final String REQUEST_USER_REWARD_RANK_LIST = KAOLA_PAY_USER_BASE + "reward/top?anchorid=%s&type=%s&pagenum=%s&pagesize=%s";

    public static final String REWARD_SHORT_URL = GENERAL_BASE_URI + "api/v4/user/other/reward?&othersuid=%s";

    public static final String REWARD_STATUS_URL = GENERAL_BASE_URI + "api/v4/anchor/status?&uid=%s";

    public static final String REWARD_ALBUM_IS_REWARD_URL = GENERAL_BASE_URI + "api/v4/album/isreward?albumid=%s";
    public static final String ALBUM_RELAATED_URL = GENERAL_BASE_URI + "api/v4/related/album?id=%s";

    /**
     * These history and reward URLs spell out GENERAL_BASE_URI plus api/v4/ by hand, which gives
     * the same prefix as KAOLA_GENERAL_BASE. toBaseUri handles them exactly like the constants
     * built on that name.
     */
    public static final String REQUEST_UPLOAD_LISTEN_HISTORY = GENERAL_BASE_URI + "api/v4/history/save";

    public static final String REQUEST_DOWNLOAD_HISTORY_LIST = GENERAL_BASE_URI + "api/v4/history/list";

    public static final String REQUEST_CLEAR_HISTORY_LIST = GENERAL_BASE_URI + "api/v4/history/clear";
    //查询用户车机绑定状态
    public static final String REQUEST_QUERY_USER_BOUND_STATE = GENERAL_BASE_URI + "api/v4/user/bind_view?car_uuid=%s&car_openid=%s&car_appid=%s";

    /**
     * 获取登录验证码
     */
    public static final String GET_LOGIN_CODE_URL = PASSWORD_BASE + "vcode/getLoginCode?phone=%s";
    /**
     * 根据手机号与验证码登录
     */
    public static final String LOGIN_BY_CODE_URL = PASSWORD_BASE + "userv4/loginByCode";
    /**
     * 实名认证
     */
    public static final String USER_NAME_AUTHENTICATION = PASSWORD_BASE + "userv4/realnameAuthentication?uid=%s";
    /**
     * 猜你喜欢反馈
     */
    public static final String REQUEST_GUESS_LIKE_REASON_URL = recommendBaseUri + "recomm/feedback?audioid=%s&albumid=%s";
    /**
     * This is built on recommendBaseUri as it stood at load time. toBaseUri has no recommend
     * entry, so the URL keeps that host. It adds uid as a third %s after audioid and albumid.
     */
    public static final String REQUEST_GUESS_LIKE_REASON_2_URL = recommendBaseUri + "recomm/feedback?audioid=%s&albumid=%s&uid=%s";


    //获取资历称号列表
    public static final String REQUEST_SENIORITY_TITLE_INOF = GENERAL_BASE_URI + "api/v4/rank/category/list";


    public static final String REQUEST_USER_IS_FORBIDDEN = KAOLA_GENERAL_BASE + "userInfo/forbidden/";

    /**
     * 获取音频分享数配置相关
     */
    public static final String REQUEST_AUDIO_SHARE_NUMBER = KAOLA_GENERAL_BASE + "audio/shareNumber/%s?contentType=%s";

    /**
     * 更新音频分享数配置相关
     */
    public static final String UPDATE_AUDIO_SHARE_NUMBER = KAOLA_GENERAL_BASE + "audio/shareNumber";

    /**
     * This carries the same resource/searchwords path as REQUEST_SEARCH_DEFAULT_WORDS but on the
     * search base. Because toBaseUri does not cover that base, it keeps its load-time host.
     */
    public static final String SEARCH_DEFAULT_WORDS_URL = KAOLA_SEARCH_BASE + "resource/searchwords";
    /**
     * 获取用户购买信息，购买数量
     */
    public static final String REQUEST_USER_BUY_INFO = KAOLA_GENERAL_BASE + "user/buy/itemInfo?albumId=%s&type=%s&audioIds=%s";


    /**
     * The buy URLs end in a question mark on the pay/user/ prefix, so their parameters are
     * appended afterwards. As URLs on the pay base, they move with payBaseUri through toBaseUri.
     */
    public static final String REQUEST_USER_BUY_ALBUM = KAOLA_PAY_USER_BASE + "buy/album?";

    public static final String REQUEST_USER_BUY_AUDIO = KAOLA_PAY_USER_BASE + "buy/audioList?";

    /**
     * 获取听币套餐信息
     */
    public static final String REQUEST_TINGBI_COMBO = KAOLA_PAY_USER_BASE + "recharge/tingbi/list?";

    public static final String REQUEST_USER_BUY_ALBUM_SHARE = KAOLA_GENERAL_BASE + "user/album/share?albumId=%s";

    /**
     * 获取用户账户余额信息
     */
    public static final String REQUEST_USER_BALANCE = KAOLA_PAY_USER_BASE + "balance";
    /**
     * 根据urlPlayId获取播放地址
     */
    public static final String REQUEST_PLAY_URL_BY_PLAY_ID = KAOLA_BASE_HTTPS_URI + "album/playurl?urlPlayId=%s";
    /**
     * This has no slot and sits on the general v4 prefix.
     */
    public static final String REQUEST_CONFIG_SWITCH = KAOLA_GENERAL_BASE + "config/switchs";
    /**
     * 我的消费订单列表
     */
    public static final String REQUEST_ALREADY_BOUGHT = KAOLA_GENERAL_BASE + "user/alreadyBought?pageNum=%d&pageSize=%d";
    /**
     * 听币收益 财务信息保存
     */
    public static final String REQUEST_UPDATE_FINANCE_INFO = KAOLA_GENERAL_BASE + "withdrawCash/financialInfo?";

    /**
     * 听币收益 查询用户财务信息
     */
    public static final String REQUEST_FINANCE_INFO = KAOLA_GENERAL_BASE + "withdrawCash/financialInfo?";

    /***
     * 校验账户信息
     */
    public static final String REQUEST_CHECK_ACCOUNT_INFO = KAOLA_GENERAL_BASE + "withdrawCash/checkAccountInfo?";

    /**
     * 提额申请
     */
    public static final String REQUEST_CHECK_ACCOUNT_APPLY = KAOLA_GENERAL_BASE + "withdrawCash/checkAccountApply?";

    /**
     * 我的听币订单列表
     */
    public static final String REQUEST_ORDER_LIST = KAOLA_GENERAL_BASE + "report/orderList?pageNum=%d&pageSize=%d";
    /**
     * 订单详情
     */
    public static final String REQUEST_ORDER_DETAIL = KAOLA_GENERAL_BASE + "report/orderDetail?orderId=%s";
    /**
     * 我的收益
     */
    public static final String REQUEST_MY_INCOME = KAOLA_GENERAL_BASE + "report/myIncome?";
    /**
     * 支付宝 取消支付
     */
    public static final String REQUEST_ALIPAY_CANCEL = PAY_BASE_URI + "pay/alipay/cancel?orderId=%s";
    /***
     * 微信 取消支付
     */
    public static final String REQUEST_WX_CANCEL = PAY_BASE_URI + "pay/wx/cancel?orderId=%s";
    /**
     * 专辑 用户购买信息
     */
    public static final String REQUEST_USER_ALBUM_BUY_INFO = KAOLA_GENERAL_BASE + "user/album/buyinfo?albumId=%s&audioId=%s&type=%s";

    /**
     * The eighth parameter, not the second, goes into generalBaseHttpsUri. No argument is checked,
     * so whatever is passed, null included, becomes the new base. Calling this method initializes
     * the class first, so the public constants already hold the starting literals and keep them.
     * Only toBaseUri reads the new general, password, user-center, openfire and pay values.
     */
    public static void setBaseUri(String generalUri, String passwordUri, String userCenterUri,
                                  String openfireOnlinUri, String payUri, String recommendUri, String searchUri, String baseHttpsUri) {
        generalBaseUri = generalUri;
        passwordBaseUri = passwordUri;
        userCenterBaseUri = userCenterUri;
        openfireOnlinBaseUri = openfireOnlinUri;
        payBaseUri = payUri;
        recommendBaseUri = recommendUri;

        // searchUri is the seventh argument, after recommendUri.
        searchBaseUri = searchUri;
        generalBaseHttpsUri = baseHttpsUri;

    }

    /**
     * The URLs above are built once, on the base URIs as they stood when this class was loaded; a
     * URL built on one of those is moved onto the base URI that setBaseUri has set since.
     */
    public static String toBaseUri(String url) {
        // The two arrays are paired by index: entry i of loaded is replaced by entry i of set.
        // Adding another base means adding it to both arrays at the same position.
        String[] loaded = {GENERAL_BASE_URI, PASSWORD_BASE_URI, USER_CENTER_BASE_URI, OPENFIRE_BASE_URI, PAY_BASE_URI};
        String[] set = {generalBaseUri, passwordBaseUri, userCenterBaseUri, openfireOnlinBaseUri, payBaseUri};
        // A null url skips the loop and comes back as null. The five starting prefixes differ in
        // host, so none is a prefix of another and at most one of them can match.
        for (int i = 0; url != null && i < loaded.length; i++) {
            if (url.startsWith(loaded[i])) {
                // REQUEST_LOGIN, for example, starts with PASSWORD_BASE_URI. The substring drops
                // that prefix and leaves v4/user/login, which is appended to passwordBaseUri. If
                // setBaseUri never ran, set[i] equals loaded[i] and the result equals the input.
                return set[i] + url.substring(loaded[i].length());
            }
        }
        // A URL on none of the five captured bases comes back unchanged. This covers the
        // statistics literals, the recommend feedback URLs, the search-base URLs, an empty string
        // and a URL already moved to a new base.
        return url;
    }

}
