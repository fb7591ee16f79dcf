/*
 * Loads the lists the head unit asks for and hands each one to the KaolaView together with the
 * request's Data. Categories, radios and selections come asynchronously from AlbumDao callbacks,
 * and an error is answered with an empty list. History, downloaded albums and an album's
 * downloaded audios are read synchronously from PlayerFacade cursors. Each cursor is closed before
 * the view is called. The two download lists are paged in memory over the whole cursor.
 */
package com.beltevel.myradio.neu;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.auto.pelvolio.PlayerFacade;
import com.beltevel.myradio.neu.bean.DownloadAlbum;
import com.pelvolio.sdk.core.dao.AlbumDao;
import com.pelvolio.sdk.core.modle.AudioInfo;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;
import com.pelvolio.sdk.core.modle.CtgData;
import com.pelvolio.sdk.core.modle.HistoryItem;
import com.pelvolio.sdk.core.modle.SelectionAlbumData;
import com.pelvolio.sdk.core.response.CommonListResponse;
import com.pelvolio.sdk.vehicle.JsonResultCallback;
import com.neusoft.ssp.link.koalafmsdk.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NeuDataLoader {
    private static final String logTag = NeuDataLoader.class.getSimpleName();

    /**
     * Receives every result. It is also the Context source when it is one.
     */
    private KaolaView kaolaView;
    /**
     * Set only when the view is a Context, as NeuService is. It is passed to
     * PlayerFacade.getInstance for the cursor queries.
     */
    private Context context;

    public NeuDataLoader(KaolaView kaolaView) {
        this.kaolaView = kaolaView;
        if (kaolaView instanceof Context) {
            this.context = (Context) kaolaView;
        }
    }

    public void loadCategoryList(final Data data) {
        Log.d(logTag, "getCategoryList");
        // A fresh AlbumDao per request, tagged with the log tag. Nothing is shared between
        // concurrent requests.
        AlbumDao dao = new AlbumDao(logTag);
        dao.getPgcCtgList(new JsonResultCallback<CommonListResponse<CtgData>>() {
            @Override
            public void onResult(Object obj) {
                // The raw result is checked to be an ArrayList before the unchecked cast.
                if (obj instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<CtgData> ctgDatas = (ArrayList<CtgData>) obj;
                    kaolaView.onCategoryList(data,ctgDatas);
                }
            }

            @Override
            public void onError(int error) {
                // On error the view still gets a call, with an immutable empty list, so the
                // request is answered.
                kaolaView.onCategoryList(data, Collections.<CtgData>emptyList());
            }
        });
    }

    /**
     * Loads the radios of one category id. NeuService.onCategoryList calls it with the first
     * category's cid.
     */
    public void getRadioList(final Data data, int id) {
        Log.d(logTag, "getRadioList");
        AlbumDao dao = new AlbumDao(logTag);
        dao.getCtgPGCList(id, new JsonResultCallback<CommonListResponse<CommonRadioPGC>>() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<CommonRadioPGC> radioList = (ArrayList<CommonRadioPGC>) obj;
                    kaolaView.onRadioList(data, radioList);
                }
            }

            @Override
            public void onError(int error) {
                kaolaView.onRadioList(data, Collections.<CommonRadioPGC>emptyList());
            }
        });
    }

    /**
     * Chains two requests: it fetches the categories, then loads the radios of the first category
     * through getRadioList(data, id). A category error is answered with an empty radio list.
     */
    public void getRadioList(final Data data) {
        AlbumDao dao = new AlbumDao(logTag);
        dao.getPgcCtgList(new JsonResultCallback<CommonListResponse<CtgData>>() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<CtgData> ctgDatas = (ArrayList<CtgData>) obj;
                    if (!ctgDatas.isEmpty()) {
                        getRadioList(data, ctgDatas.get(0).getCid());
                    }
                }
            }

            @Override
            public void onError(int error) {
                kaolaView.onRadioList(data, Collections.<CommonRadioPGC>emptyList());
            }
        });
    }

    public void getSelectionList(final Data data) {
        AlbumDao dao = new AlbumDao(logTag);
        dao.getSelectionList(new JsonResultCallback<CommonListResponse<SelectionAlbumData>>() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<SelectionAlbumData> selectionList = (ArrayList<SelectionAlbumData>) obj;
                    kaolaView.onSelectionList(data, selectionList);
                }
            }

            @Override
            public void onError(int i) {
                kaolaView.onSelectionList(data, Collections.<SelectionAlbumData>emptyList());
            }
        });
    }

    public void getHistoryList(Data data) {
        // A synchronous query. The whole history is read row by row in cursor order, with no
        // paging.
        Cursor cursor = PlayerFacade.getInstance(context).getHistoryList();
        List<HistoryItem> historyItemList = new ArrayList<HistoryItem>();

        while (cursor.moveToNext()) {
            HistoryItem historyItem = new HistoryItem();
            historyItem.setAudioId(cursor.getString(cursor.getColumnIndex("audioId")));
            historyItem.setAudioTitle(cursor.getString(cursor.getColumnIndex("audioTitle")));
            historyItem.setRadioId(cursor.getString(cursor.getColumnIndex("radioId")));
            historyItem.setRadioTitle(cursor.getString(cursor.getColumnIndex("radioTitle")));
            historyItem.setPicUrl(cursor.getString(cursor.getColumnIndex("image")));
            // The stored timeStamp column is read as a long, and the image column becomes the
            // picture URL.
            historyItem.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
            historyItem.setType(cursor.getString(cursor.getColumnIndex("type")));
            historyItemList.add(historyItem);
        }
        Log.d(logTag, "getHistoryList:" + cursor.getCount());
        // Closed before the callback, so the view only ever sees the copied HistoryItem list.
        cursor.close();
        kaolaView.onHistoryList(data, historyItemList);
    }

    /**
     * Pages are numbered from 1. For example, page=2, count=10 and 25 rows give start=10, so rows
     * 10..19 are delivered, and hasMore=(25>20)=true. Page 3 gives rows 20..24 and
     * hasMore=(25>30)=false. Page 4 gives start=30, which is not below 25, so an empty list is
     * sent.
     */
    public void getDownloadAlbumList(Data data,int page,int count) {
        Cursor cursor = PlayerFacade.getInstance(context).getDownloadAlbumList();
        List<DownloadAlbum> radioAlbumList = new ArrayList<DownloadAlbum>();
        // Non-positive arguments fall back to the first page and a page size of 10.
        if(page<=0) page=1;
        if(count<=0) count =10;
        int start = (page-1)*count;
        int total = cursor.getCount();
        // hasMore compares the total against the end of the requested page, not against the number
        // of rows actually read.
        boolean hasMore = total>page*count;
        if(total>start) {
            // The cursor starts before the first row at -1. Moving by start puts it on row
            // start-1, so the next moveToNext lands exactly on row start.
            cursor.move(start);
            int i = 0;
            while (cursor.moveToNext()) {
                // Reads at most count rows. The check runs after moveToNext, so the loop also
                // stops early when the cursor runs out.
                if (i++ >= count) break;
                DownloadAlbum radioAlbum = new DownloadAlbum();
                radioAlbum.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId")));
                radioAlbum.setAlbumName(cursor.getString(cursor.getColumnIndex("albumTitle")));
                radioAlbum.setImageUrl(cursor.getString(cursor.getColumnIndex("image")));
                radioAlbum.setOfflineCount(cursor.getInt(cursor.getColumnIndex("offline_count")));
                radioAlbum.setAlbumType(cursor.getInt(cursor.getColumnIndex("album_type")));
                radioAlbumList.add(radioAlbum);
            }
        }
        Log.d(logTag, "getDownloadAlbumList:" + cursor.getCount());
        cursor.close();
        kaolaView.onDownloadAlbumList(data, radioAlbumList, hasMore);
    }


    /**
     * Pages an album's downloaded audios with the same rules as getDownloadAlbumList. The albumId
     * string is parsed for the query and handed back unchanged in onAudioList.
     */
    public void loadAlbumAudios(Data data,String albumId,int page,int count) {
        Cursor cursor = PlayerFacade.getInstance(context).getDownloadAlbum(parseId(albumId));
        List<AudioInfo> audios = new ArrayList<AudioInfo>();
        if(page<=0) page=1;
        if(count<=0) count =10;
        int start = (page-1)*count;
        int total = cursor.getCount();
        boolean hasMore = total>page*count;
        if(total>start) {
            cursor.move(start);
            int i = 0;
            while (cursor.moveToNext()) {
                if (i++ >= count) break;
                AudioInfo audio = new AudioInfo();
                // Column names match the keys PlayList.parseAudio reads from player info JSON, so
                // both build equivalent AudioInfo objects.
                audio.setAudioId(cursor.getLong(cursor.getColumnIndex("id")));
                audio.setAudioName(cursor.getString(cursor.getColumnIndex("title")));
                audio.setAlbumId(cursor.getLong(cursor.getColumnIndex("albumId")));
                audio.setAlbumName(cursor.getString(cursor.getColumnIndex("albumTitle")));
                audio.setAudioPic(cursor.getString(cursor.getColumnIndex("coverUrl")));
                audio.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));

                audios.add(audio);
            }
        }
        Log.d(logTag, "getDownloadItemList:" + cursor.getCount());
        cursor.close();
        kaolaView.onAudioList(data, albumId, audios, hasMore);
    }

    /**
     * Package-private so NeuService can reuse it. A non-numeric or null id gives 0 instead of
     * throwing, since Long.valueOf reports both as NumberFormatException.
     */
    long parseId(String albumId) {
        long id = 0;
        try {
            id = Long.valueOf(albumId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }
}
