/*
 * Holds the HTTP endpoint addresses the client calls, as string constants grouped by feature: live
 * shows, chat-room bans, categories, search, personal lists, playback, statistics, user center and
 * passport. Most are templates with printf-style placeholders that DAO classes such as SearchDao,
 * StatisticsDao and SurveyDao fill in with String.format before queuing a request. Argument order
 * and type must match each template. A %d slot accepts only integral numbers, so passing a String
 * there throws IllegalFormatConversionException. A %s slot inserts the value as text with no URL
 * encoding, so encoding is left to the caller.
 */
package com.beltevel.myradio.pelvolio.dao;

public class RequestApi {

    /**
     * Host root for the general API; no other constant here is built from it, so changing it does
     * not move KAOLA_GENERAL_BASE or any endpoint below.
     */
    public static final String GENERAL_BASE_URI = "http://api.audioapp.example/";

    /**
     * 当前应用的数据.
     */
    public static final String KAOLA_GENERAL_BASE = "http://api.audioapp.example/api/v4/";
    /**
     * Each endpoint built on KAOLA_GENERAL_BASE is a constant expression, so the compiler inlines
     * the full string into every class that reads it; editing the base means those callers must be
     * recompiled too.
     */
    public static final String REQUEST_INIT_DATA = KAOLA_GENERAL_BASE + "config/list";
    public static final String REQUEST_WELCOME_PICTURE = KAOLA_GENERAL_BASE + "splashscreen/list";
    public static final String REQUEST_VERSION_CHECK = KAOLA_GENERAL_BASE + "upgrade/check";
    /**
     * Formatting with page id 3 yields the path pagecontent/list?pageid=3 under
     * KAOLA_GENERAL_BASE.
     */
    public static final String REQUEST_PAGE_CONTENT = KAOLA_GENERAL_BASE + "pagecontent/list?pageid=%d";

    /**
     * 直播相关接口.
     */
    public static final String REQUEST_LIVE_LIST = KAOLA_GENERAL_BASE + "liveprogram/list?pagenum=%d&pagesize=%d&type=%d";
    /**
     * REQUEST_LIVE_LIST above takes pagenum before pagesize, and both are %d, so swapping the
     * arguments still formats but asks for the wrong page; this detail template has the same path
     * as REQUEST_LIVE_DETAIL further down.
     */
    public static final String REQUEST_LIVE_DETAIL_INFO = KAOLA_GENERAL_BASE + "liveprogramdetail/get?programid=%d";
    /**
     * The listen-count, heart, subscribe and unsubscribe templates take the id as %s, so any
     * object's text form is accepted, unlike the %d ids of the live-plan templates below.
     */
    public static final String REQUEST_LIVE_NUM = KAOLA_GENERAL_BASE + "live/listennum?id=%s";
    public static final String REQUEST_LIVE_HEART = KAOLA_GENERAL_BASE + "live/heart?programeid=%s";
    public static final String REQUEST_LIVE_SUBSCRIBE = KAOLA_GENERAL_BASE + "live/subscribe?programeid=%s";
    public static final String REQUEST_LIVE_UNSUBSCRIBE = KAOLA_GENERAL_BASE + "live/unsubscribe?programeid=%s";
    public static final String REQUEST_RECOMMEND_LIVE = KAOLA_GENERAL_BASE + "live/recommendplay";
    /**
     * Title, start time and image are inserted as raw text, so a title containing spaces or an
     * ampersand must be URL-encoded first or it will split the query.
     */
    public static final String REQUEST_SAVE_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/save?title=%s&starttime=%s&img=%s";
    /**
     * Same pagenum, pagesize, type argument order as REQUEST_LIVE_LIST.
     */
    public static final String REQUEST_AUCHOR_LIST = KAOLA_GENERAL_BASE + "liveplan/get?pagenum=%d&pagesize=%d&type=%d";
    public static final String REQUEST_DELETE_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/cancel?prgramid=%d";
    public static final String REQUEST_UPDATE_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/update?prgramid=%d&title=%s&starttime=%s&img=%s";
    public static final String REQUEST_LIVE_BEGIN = KAOLA_GENERAL_BASE + "liveplan/begin?prgramid=%d";
    public static final String REQUEST_LIVE_FINISH = KAOLA_GENERAL_BASE + "liveplan/finish?prgramid=%d";
    /**
     * Formats to the same path as REQUEST_LIVE_BEGIN, and REQUEST_END_ANCHOR to the same path as
     * REQUEST_LIVE_FINISH, so either name of each pair reaches one endpoint.
     */
    public static final String REQUEST_Begin_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/begin?prgramid=%d";
    public static final String REQUEST_END_ANCHOR = KAOLA_GENERAL_BASE + "liveplan/finish?prgramid=%d";

    /**
     * 直播举报
     */
    public static final String REQUEST_LIVE_DETAIL = KAOLA_GENERAL_BASE + "liveprogramdetail/get?programid=%d";
    /**
     * Carries the report fields in the query string, with the type as %d; POST_REPORT_LIVE names
     * the same path with no placeholders, so any fields sent with it must travel outside the URL.
     */
    public static final String REQUEST_LIVE_IMPEACH_SAVE = KAOLA_GENERAL_BASE + "impeach/save?programname=%s&content=%s&id=%s&type=%d";
    public static final String POST_REPORT_LIVE = KAOLA_GENERAL_BASE + "impeach/save";


    /**
     * 黑名单接口.
     */
    public static final String BLACK_LIST_OUTLIST_URL = KAOLA_GENERAL_BASE + "chatroom/outList?liveId=%s&ownerId=%s";
    /**
     * Every ban-list template takes liveId and ownerId as %s, and the three per-user ones add
     * userId; for example banUser with live 7, owner 8 and user 9 becomes
     * chatroom/banUser?liveId=7&ownerId=8&userId=9.
     */
    public static final String BLACK_LIST_INOUTLIST_URL = KAOLA_GENERAL_BASE + "chatroom/inOutList?liveId=%s&ownerId=%s&userId=%s";
    public static final String BLACK_LIST_UNBANUSER_URL = KAOLA_GENERAL_BASE + "chatroom/unbanUser?liveId=%s&ownerId=%s&userId=%s";
    public static final String BLACK_LIST_BANUSER_URL = KAOLA_GENERAL_BASE + "chatroom/banUser?liveId=%s&ownerId=%s&userId=%s";


    /**
     * Chat picture uploads go to a separate host rather than under KAOLA_GENERAL_BASE.
     */
    public static final String SEND_CHAT_PIC = "http://chatupload.audioapp.example/upload";
    /**
     * 推送接口.
     * */
    public static final String REQUEST_INITPUSH = "http://user.audioapp.example/push/api/getserver";


    /**
     * 分类列表.
     */
    public static final String REQUEST_CATEGORY_LIST = KAOLA_GENERAL_BASE + "category/list?fid=%s";
    /**
     * 分类信息
     */
    public static final String REQUEST_GET_CATEGORY = KAOLA_GENERAL_BASE + "category/get?id=%d";
    /**
     * 浮层数据.
     */
    public static final String REQUEST_FLOAT_LAYER = KAOLA_GENERAL_BASE + "floatlayer/list?position=%s";


    /**
     * 热词搜索相关接口.
     */
    public static final String REQUEST_HOTWORDS = KAOLA_GENERAL_BASE + "resource/hotwords";
    /**
     * The suggestion limit is %d and SearchDao fixes it at 20; REQUEST_SEARCH below expects words,
     * rtype, pagesize, pagenum in that order, where rtype is a comma list such as
     * SearchDao.RESOURCE_TYPE_RADIO.
     */
    public static final String REQUEST_SUGGESTION = KAOLA_GENERAL_BASE + "resource/suggestion?words=%s&limit=%d";
    public static final String REQUEST_SEARCH = KAOLA_GENERAL_BASE + "resource/search?words=%s&rtype=%s&pagesize=%d&pagenum=%d";
    public static final String REQUEST_SEARCH_RECOMMEND = KAOLA_GENERAL_BASE + "resource/search-recommend";


    /**
     * 省台、市台数据.
     */
    public static final String REQUEST_PUBLIC_RADIO_LIST = KAOLA_GENERAL_BASE + "typeradio/list?ids=%s";



    /**
     * 我的页面数据.
     */
    public static final String REQUEST_MY_RADIO_LIKE_LIST = KAOLA_GENERAL_BASE + "like/list?pagesize=%d&pagenum=%d";
    /**
     * Both personal lists take pagesize before pagenum, the reverse of the live-list templates.
     */
    public static final String REQUEST_MY_RADIO_SUBSCRIBE_LIST = KAOLA_GENERAL_BASE + "subscribe/list?pagesize=%d&pagenum=%d";

    /**
     * 专辑更新上报.
     */
    public static final String REQUEST_MY_RADIO_UPDATE_REPORT = KAOLA_GENERAL_BASE + "album/updatereport?albumid=%d";


    /**
     * The like and update counters take no parameters; the consume template reports an id, type
     * and come value, all three as %d.
     */
    public static final String REQUEST_GET_LIKE_NUM = KAOLA_GENERAL_BASE + "likednum/get";
    public static final String REQUEST_GET_UPDATE_NUM = KAOLA_GENERAL_BASE + "updatenum/get";
    public static final String REQUEST_UPLOAD_ALBUM_AUDIO_CONSUME = KAOLA_GENERAL_BASE + "updatenum/consume?id=%d&type=%d&come=%d";

    /**
     * 智能电台接口.
     */
    public static final String REQUEST_RECOMMEND_AUDIO = KAOLA_GENERAL_BASE + "play/recommendaudio";
    public static final String REQUEST_RECOMMEND_RADIO_DATA = KAOLA_GENERAL_BASE + "play/recommendradio";
    public static final String REQUEST_SMART_RADIO_DETAIL_INFO = KAOLA_GENERAL_BASE + "radiodetail/get?radioid=%s";
    /**
     * Mixes slot types: radioid must be integral while clockid is inserted as text, whereas the
     * detail template above takes radioid as %s.
     */
    public static final String REQUEST_PGC_PLAYLIST = KAOLA_GENERAL_BASE + "radioplayinfo/list?radioid=%d&clockid=%s";
    public static final String REQUEST_SMART_RADIO = KAOLA_GENERAL_BASE + "smartradiodetail/get";
    public static final String REQUEST_VISUAL_AUDIO = KAOLA_GENERAL_BASE + "audios/visual";
    /**
     * Unlike REQUEST_ALBUM_PLAYLIST_V4, this audios/list variant keys on an audio id and has no
     * page number; arguments go sorttype, pagesize, audioid.
     */
    public static final String REQUEST_AUDIO_PLAYLIST_V4 = KAOLA_GENERAL_BASE + "audios/list?sorttype=%d&pagesize=%d&audioid=%d";
    public static final String REQUEST_MY_RADIO_DATA = KAOLA_GENERAL_BASE + "play/myradio?pagesize=%d&pagenum=%d";
    /**
     * The two literals are joined at compile time into one template taking pagesize then pagenum.
     */
    public static final String REQUEST_MY_RADIO_ONEKEYLISTEN = KAOLA_GENERAL_BASE + "updatedplayinfo/list" +
            "?pagesize=%d&pagenum=%d";

    /**
     * 我的问题 文件上传
     */
    public static final String REQUEST_UPLOAD_FILE = KAOLA_GENERAL_BASE + "upload";


    /**
     * Like and unlike take the audio id as %s but the is-liked check takes it as %d, so a String
     * id works for the first two and throws IllegalFormatConversionException for the third.
     */
    public static final String REQUEST_LIKE_AUDIO = KAOLA_GENERAL_BASE + "audio/like?audioid=%s";
    public static final String REQUEST_UNLIKE_AUDIO = KAOLA_GENERAL_BASE + "audio/unlike?audioid=%s";
    public static final String REQUEST_ISLIKED_AUDIO = KAOLA_GENERAL_BASE + "audio/isliked?audioid=%d";


    /**
     * The radio follow templates mirror the audio ones: subscribe and unsubscribe take %s, the
     * check takes %d.
     */
    public static final String REQUEST_FOLLOW_RADIO = KAOLA_GENERAL_BASE + "radio/subscribe?id=%s";
    public static final String REQUEST_UNFOLLOW_RADIO = KAOLA_GENERAL_BASE + "radio/unsubscribe?id=%s";
    public static final String REQUEST_ISSUBSCRIBE_RADIO = KAOLA_GENERAL_BASE + "radio/issubscribe?id=%d";

    /**
     * 专辑节目列表.
     */
    public static final String REQUEST_ALBUM_PLAYLIST_V4 = KAOLA_GENERAL_BASE + "audios/list?id=%d&sorttype=%d&pagesize=%d&pagenum=%d";

    /**
     * 榜单与专辑、节目单支持。
     */
    public static final String REQUEST_RANK_LIST = KAOLA_GENERAL_BASE + "rank/list?pagesize=%d&pagenum=%d&type=%s";
    /**
     * album/audiolist takes rid, sorttype, pagesize, pagenum; the newaudiolist variant below drops
     * the sort type.
     */
    public static final String REQUEST_ALBUM_PLAYLIST = KAOLA_GENERAL_BASE + "album/audiolist?rid=%d&sorttype=%d&pagesize=%d&pagenum=%d";
    public static final String REQUEST_ALBUM_UPDATE_PLAYLIST = KAOLA_GENERAL_BASE + "album/newaudiolist?rid=%d&pagesize=%d&pagenum=%d";

    /**
     * The whole query string is the single %s, so the caller supplies already-joined key=value
     * pairs, and StatisticsDao substitutes an empty string for null. The error endpoint below has
     * no placeholder and gets its fields as a POST body. Both are literals not built from
     * KAOLA_STATISTICS_BASE_URI, so changing that base leaves them unchanged.
     */
    public static final String REQUEST_STATISTICS_COMMON = "http://msg.audioapp.example/t.gif?%s";
    public static final String REQUEST_STATISTICS_ERROR = "http://msg.audioapp.example/e.gif";
    public static final String KAOLA_STATISTICS_BASE_URI = "http://msg.audioapp.example/";



    /**
     * 用户中心基本地址.
     */
    public static final String USER_CENTER_BASE_URI = "http://user.audioapp.example/";
    /**
     * The user-center endpoints below are built on this v4 prefix, so changing
     * USER_CENTER_BASE_URI moves all of them. REQUEST_INITPUSH and IMPORT_DATA share the host but
     * are written out in full and do not follow the change.
     */
    public static final String USER_CENTER_BASE = USER_CENTER_BASE_URI + "v4/";


    /**
     * 用户中心登录.
     */
    public static final String USER_CENTER_LOGIN = USER_CENTER_BASE + "userv4/login";

    /**
     * 查询用户相关信息.
     */
    public static final String USER_CENTER_GET_USER_INFO = USER_CENTER_BASE + "userv4/get";

    /**
     * 查询用户相关信息.
     */
    public static final String USER_CENTER_GET_USER_INFO_GET = USER_CENTER_BASE + "userv4/get?uid=%s";

    /**
     * 检测手机号是否存在.
     */
    public static final String USER_CENTER_VERIFY_PHONE_NUMBER = USER_CENTER_BASE + "user/exists?mobile=%s";

    /**
     * 获得验证码.
     */
    public static final String USER_CENTER_GET_VCODE = USER_CENTER_BASE + "vcode/get?mobile=%s";

    /**
     * 校验验证码.
     */
    public static final String USER_CENTER_VERIFY_VCODE = USER_CENTER_BASE + "vcode/verify?mobile=%s&vcode=%s";

    /**
     * 注册.
     */
    public static final String USER_CENTER_REGISTER = USER_CENTER_BASE + "userv4/register";


    /**
     * 检测昵称是否存在.
     */
    public static final String USER_CENTER_VERIFY_NICK_NAME = USER_CENTER_BASE + "userv4/nick/exists?nick=%s";


    /**
     * 更新昵称.
     * */
    public static final String USER_CENTER_UPDATE_NICK_NAME = USER_CENTER_BASE + "nick/update";

    /**
     * 更新用户头像.
     */
    public static final String USER_CENTER_UPDATE_HEAD_PIC = USER_CENTER_BASE + "userv4/avatar/update";


    /**
     * 更新用户密码.
     */
    public static final String USER_CENTER_UPDATE_PASSWORD = USER_CENTER_BASE + "userv4/updatepwd";


    /**
     * 通行证基本地址.
     */
    public static final String PASSWORD_BASE_URI = "http://passport.audioapp.example/";
    /**
     * REQUEST_LOGIN, REQUEST_LOGOUT, REQUEST_ACTIVE and the old-user and freeze checks are all
     * built on this passport prefix.
     */
    public static final String PASSWORD_BASE = PASSWORD_BASE_URI + "v4/";

    /**
     * 用户登录.
     */
    public static final String REQUEST_LOGIN = PASSWORD_BASE + "user/login";
    /**
     * 用户注销.
     */
    public static final String REQUEST_LOGOUT = PASSWORD_BASE + "user/logout";

    public static final String REQUEST_ACTIVE = PASSWORD_BASE + "app/active";

    /**
     * 数据导入.
     */
    public static final String IMPORT_DATA = "http://user.audioapp.example/v4/radio/import";
    //查看用户是否是老用户
    public static final String REQUEST_IS_OLD = PASSWORD_BASE + "user/isold";
    //查看用户是否冻结
    public static final String REQUEST_IS_FREEZE = PASSWORD_BASE + "user/isfreeze?uid=%s";

    /**
     * The id here is a path segment rather than a query parameter, so 42 gives
     * play/interrupted/42.
     */
    public static final String REQUEST_INTERRUPTED_DATA = KAOLA_GENERAL_BASE + "play/interrupted/%d";
    public static final String REQUEST_RECOMMEND_LIST = KAOLA_GENERAL_BASE + "resource/list?ids=%s";
    public static final String REQUEST_RADIO_INFO = KAOLA_GENERAL_BASE + "albumdetail/get?albumid=%s";
    public static final String REQUEST_AUDIO_INFO = KAOLA_GENERAL_BASE + "audiodetail/get?id=%d";

    /**
     * Takes six arguments in the order words, cid, sorttype, pagesize, pagenum, rtype; cid is %d,
     * and SearchDao passes a long, which %d accepts.
     */
    public static final String REQUEST_CATEGORY_RADIO_LIST = KAOLA_GENERAL_BASE + "resource/search?words=%s&cid=%d&sorttype=%s&pagesize=%d&pagenum=%d&rtype=%s";
    public static final String REQUEST_SPECIAL_AUDIO = KAOLA_GENERAL_BASE + "topic/play?id=%d&pagesize=%d&pagenum=%d";
    /**
     * isnext is %d, so the direction must be passed as a number; a Boolean here throws
     * IllegalFormatConversionException.
     */
    public static final String REQUEST_PRE_OR_NEXT_AUDIO = KAOLA_GENERAL_BASE + "play/next?radioid=%d&currentplayid=%d&isnext=%d";

    /**
     * SurveyDao URL-encodes the interest data before it fills this slot.
     */
    public static final String REQUEST_SURVEY = KAOLA_GENERAL_BASE + "user/interest?interesting=%s";
}
