/*
 * Fetches playlists and per-audio data: PGC playlists, paged album playlists, single audio info,
 * audio ads, ad-close reports and paged special-topic audio. Each method formats its arguments
 * into a RequestApi template, then passes it to addRequest with the payload type to parse and the
 * caller's callback. getAlbumPlaylist is the only method with a branch. It switches to an
 * audio-anchored template on the first page when a navigate ID is given.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.AudioAds;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.dao.model.PGCPlaylistData;
import com.pelvolio.dao.model.StatusResultData;

/**
 * 播放单（列表）
 */

public class PlaylistDao extends BaseDao {

    /**
     * Candidate values for getAlbumPlaylist's sort argument, which is formatted into the URL
     * unchanged.
     */
    public static final int ORDER_BY_ASC = 1; // 升序
    public static final int ORDER_BY_DESC = -1; // 降序

    public PlaylistDao(Context context, String tag) {
        super(context, tag);
    }
    
    /**
     * 获取pgc播放单
     * @param radioId
     * @param clockId
     * @param jsonResultCallback http回调
     */
    public void getPGCPlaylist(long radioId, String clockId, JsonResultCallback jsonResultCallback) {
        // radioId is a long and clockId a String; they fill the template in that order.
        String url = String.format(RequestApi.REQUEST_PGC_PLAYLIST, radioId, clockId);

        addRequest(
                url,
                new TypeReference<CommonResponse<PGCPlaylistData>>() {
                },
                jsonResultCallback);
    }

    /**
     * 获取单个专辑的播放单
     *
     * @param radioId            专辑ID或者品牌ID
     * @param sort               排序方式
     * @param size               每页条数
     * @param page               页数
     * @param jsonResultCallback http回调
     */
    public void getAlbumPlaylist(long radioId, int sort, int size, int page, long navigateId, JsonResultCallback jsonResultCallback) {
        String url;

        // Both conditions must hold. For example, page 0 with navigateId 1234 formats
        // REQUEST_AUDIO_PLAYLIST_V4 with sort, size and navigateId, and leaves out radioId and
        // page. Page 1 with the same navigateId, or page 0 with navigateId 0, falls through to the
        // album template.
        if (page == 0 && navigateId > 0) { // 如果大于0说明是跳转音频来的，只在第一页请求时使用
            url = String.format(RequestApi.REQUEST_AUDIO_PLAYLIST_V4, sort , size,navigateId);
        } else {
            url = String.format(RequestApi.REQUEST_ALBUM_PLAYLIST_V4, radioId, sort, size, page);
        }

        addRequest(
                url,
                new TypeReference<CommonResponse<AlbumPlaylistData>>() {
                },
                jsonResultCallback);
    }

    /**
     * 获取音频的信息
     *
     * @param audioId            音频ID
     * @param jsonResultCallback http回调
     */
    public void getAudioInfo(long audioId, JsonResultCallback jsonResultCallback) {
        String url = String.format(RequestApi.REQUEST_AUDIO_INFO, audioId);

        addRequest(
                url,
                new TypeReference<CommonResponse<AudioInfo>>() {
                },
                jsonResultCallback);
    }
    
    /**
     * 请求音频广告
     *
     * @param id 广告id
     * @param jsonResultCallback
     */
    public void getAudioAd(long id, JsonResultCallback jsonResultCallback) {
        // id selects the ad, and the reply is parsed into AudioAds.
        String url = String.format(RequestApi.REQUEST_AUDIO_AD,id);
        addRequest(url,
                new TypeReference<CommonResponse<AudioAds>>() {},
                jsonResultCallback);
    }

    /**
     * 上报广告关闭
     * @param audioId 音频ID
     * @param adId 广告ID
     * @param jsonResultCallback
     */
    public void reportAudioAdClose(long audioId,String adId, JsonResultCallback jsonResultCallback){
        // audioId is a long while adId is a String; they fill the template in that order, and the
        // reply is parsed as StatusResultData.
        String url = String.format(RequestApi.REQUEST_AUDIO_AD_CLOSE,audioId,adId);
        addRequest(url,new TypeReference<CommonResponse<StatusResultData>>(){},jsonResultCallback);
    }


    /**
     * 请求专题音频
     * @param id 专题最后一个音频ID
     * @param size 页大小
     * @param page 请求的页码
     * @param jsonResultCallback http请求回调
     */
    public void getSpecialPlayList(long id,int size,int page, JsonResultCallback jsonResultCallback) {
        // id, size and page fill the template in that order; the reply is parsed as
        // MyRadioLikeData.
        String url = String.format(RequestApi.REQUEST_SPECIAL_AUDIO, id,size,page);

        addRequest(
                url,
                new TypeReference<CommonResponse<MyRadioLikeData>>() {
                },
                jsonResultCallback);
    }

}
