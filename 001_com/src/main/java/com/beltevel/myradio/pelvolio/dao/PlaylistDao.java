/*
 * Fetches playlist data for playback: PGC streaming radio lists, paged album audio lists, the
 * previous or next audio, single-audio detail, interruption data, the newest album audios and
 * topic playlists. Each method formats a URL and passes it to the inherited addRequest along with
 * a fastjson TypeReference naming the CommonResponse payload and the callback. The public
 * constants hold the numbers callers pass as the sort order and the previous/next flag.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.AlbumPlaylistData;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.InterruptedData;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioSubscribeUpdateData;
import com.beltevel.myradio.pelvolio.dao.model.PGCPlaylistData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *描述: 获取播放列表
 */
public class PlaylistDao extends BaseDao {
    /**
     * Sent unchanged as the sorttype query value, so ascending goes out as 1 and descending as -1.
     */
    public static final int ORDER_BY_ASC = 1;   //升序
    public static final int ORDER_BY_DESC = -1; //降序
    /**
     * getPreOrNextAudio sends its type argument unchanged as isnext, alongside the radio id and
     * the current audio as currentplayid; these two constants hold 0 and 1.
     */
    public static final int PRE_AUDIO = 0;
    public static final int NEXT_AUDIO = 1;
    private Logger logger = LoggerFactory.getLogger(PlaylistDao.class);

    public PlaylistDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取PGC流媒体电台播放列表
     * @param radioId   PGC电台ID
     * @param clockId   通过获取电台详情接口获得的子资源栏目ID
     * @param callback
     */
    public void getPGCPlaylist(long radioId, String clockId, JsonResultCallback callback) {
        // clockId is a string inserted through %s; radioId 12 with clockId "7" gives
        // radioid=12&clockid=7.
        String url = String.format("http://api.radioapp.example/api/v4/radioplayinfo/list?radioid=%d&clockid=%s", radioId, clockId);
        addRequest(url, new TypeReference<CommonResponse<PGCPlaylistData>>() {
        }, callback);
    }

    /**
     * 该方法已废弃，更新为{@link #getAlbumPlaylist(long, int, int, int, long, JsonResultCallback)}
     * 获取专辑音频列表
     * @param radioId   专辑ID
     * @param sortType  排序规则 {@link #ORDER_BY_ASC} or {@link #ORDER_BY_DESC}
     * @param pageSize  页容量
     * @param pageNum   当前页码
     * @param callback
     */
    @Deprecated
    public void getAlbumPlaylist(long radioId, int sortType, int pageSize, int pageNum, JsonResultCallback callback) {
        // Always builds the id-based form, so it has no way to position on a given audio.
        String url = String.format("http://api.radioapp.example/api/v4/audios/list?id=%d&sorttype=%d&pagesize=%d&pagenum=%d",
                radioId, sortType, pageSize, pageNum);
        addRequest(url, new TypeReference<CommonResponse<AlbumPlaylistData>>() {
        }, callback);
    }

    /**
     * 获取专辑音频列表
     * @param radioId   专辑ID
     * @param sortType  排序规则 {@link #ORDER_BY_ASC} or {@link #ORDER_BY_DESC}
     * @param pageSize  页容量
     * @param pageNum   当前页码
     * @param audioId   音频ID，首页请求时用于定位所在页
     * @param callback
     */
    public void getAlbumPlaylist(long radioId, int sortType, int pageSize, int pageNum, long audioId, JsonResultCallback callback) {
        String url;
        // The audio-position form applies only to the first request (pageNum 0) with a positive
        // audio id, and it omits both id and pagenum: sortType 1, pageSize 20 and audioId 88 give
        // sorttype=1&pagesize=20&audioid=88.
        if (pageNum == 0 && audioId > 0) {
            url = String.format("http://api.radioapp.example/api/v4/audios/list?sorttype=%d&pagesize=%d&audioid=%d",
                    sortType, pageSize, audioId);
        } else {
            // Any later page, and pageNum 0 with an audioId of 0 or below, uses the album id and
            // an explicit page number instead.
            url = String.format("http://api.radioapp.example/api/v4/audios/list?id=%d&sorttype=%d&pagesize=%d&pagenum=%d",
                    radioId, sortType, pageSize, pageNum);
        }

        addRequest(url, new TypeReference<CommonResponse<AlbumPlaylistData>>() {
        }, callback);
    }

    public void getPreOrNextAudio(long radioId, long curAudioId, int type, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/play/next?radioid=%d&currentplayid=%d&isnext=%d",
                radioId, curAudioId, type);
        addRequest(url, new TypeReference<CommonResponse<AudioInfo>>() {
        }, callback);
    }

    public void getAudioInfo(long audioId, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/audiodetail/get?id=%d", audioId);
        addRequest(url, new TypeReference<CommonResponse<AudioInfo>>() {
        }, callback);
    }

    public void getInterruptedData(long radioId, JsonResultCallback callback) {
        // The radio id goes into the path rather than the query, so radioId 7 gives
        // play/interrupted/7.
        String url = String.format("http://api.radioapp.example/api/v4/play/interrupted/%d", radioId);
        addRequest(url, new TypeReference<CommonResponse<InterruptedData>>() {
        }, callback);
    }

    /**
     * 获取专辑最新更新的音频
     * @param radioId   专辑ID
     * @param pageSize  页容量
     * @param pageNum   当前页码
     * @param callback
     */
    public void getAlbumUpdatePlaylist(long radioId, int pageSize, int pageNum, JsonResultCallback callback) {
        // The album id goes out under the key rid here, while the album list calls above send it
        // as id.
        String url = String.format("http://api.radioapp.example/api/v4/album/newaudiolist?rid=%d&pagesize=%d&pagenum=%d",
                radioId, pageSize, pageNum);
        addRequest(url, new TypeReference<CommonResponse<AlbumPlaylistData>>() {
        }, callback);
    }

    //专题开始播放
    public void getSpecialPlayList(long id, int pageSize, int pageNum, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/topic/play?id=%d&pagesize=%d&pagenum=%d",
                id, pageSize, pageNum);
        // The topic playlist parses into MyRadioSubscribeUpdateData rather than AlbumPlaylistData.
        addRequest(url, new TypeReference<CommonResponse<MyRadioSubscribeUpdateData>>() {
        }, callback);
    }
}
