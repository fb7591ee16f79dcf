/*
 * Connects the request side of the link to the reply side. Request handlers such as play or
 * getimage read Data.requestParams by position, cast each slot to the type named by its Func
 * letter string, and forward the values to the KoalaDataNotify listener. A null listener, null
 * params or a failed cast is only logged. Reply methods from KaolaDataReply turn their arguments
 * into one serialized string through DataParser and add it to the DataResponse queue, which the
 * reply thread drains. Both setters should be called before requests arrive, because each handler
 * reads the fields at call time.
 */
package com.neusoft.ssp.link.koalafmsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.neusoft.ssp.link.koalafmsdk.exception.SspDataException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataKoalaRequest implements KaolaDataReply {

    /**
     * Listener for decoded requests; while it is null every request handler logs and drops the
     * request.
     */
    private KoalaDataNotify koalaDataNotify;
    private KaolaExitCallback mKaolaExitCallback;
    /**
     * Queue that every reply string goes to; if null, both responseData overloads log and send
     * nothing.
     */
    private DataResponse dataResponse;
    /**
     * Together with height, the bound passed to resizeImage for both image replies, so images are
     * decoded at no more than about 480 per side.
     */
    private int width = 480;
    private int height = 480;

    public DataKoalaRequest(DataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    public void setKaolaExitCallback(KaolaExitCallback mKaolaExitCallback) {
        this.mKaolaExitCallback = mKaolaExitCallback;
    }

    public void setKoalaDataNotify(KoalaDataNotify koalaDataNotify) {
        this.koalaDataNotify = koalaDataNotify;
    }

    /**
     * Forwards a wake-up with no arguments, since Func.kaolawakeup decodes none.
     */
    void koalawakeup() {
        if (koalaDataNotify != null) {
            LogUtil.e("notifyKaolaWakeup");
            koalaDataNotify.notifyKaolaWakeup();
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    /**
     * Slots follow Func.play "sii": folder id string, program id int, time int. For example,
     * {"f1", 7, 1500} becomes notifyPlay(data, "f1", 7, 1500). A shorter array, a null int slot or
     * a non-Integer value throws, is caught, and the request is dropped with no reply.
     */
    void play(Data data) {
        if (data != null && data.requestParams != null) {
            String folderId;
            int programId;
            int timeMilli;
            try {
                // Casting null to String succeeds, so a null folder id reaches the listener
                // unchanged.
                folderId = (String) data.requestParams[0];
                programId = (int) data.requestParams[1];
                timeMilli = (int) data.requestParams[2];
            } catch (Exception e) {
                LogUtil.e("data convert params exception!", new SspDataException());
                return;
            }
            if (koalaDataNotify != null) {
                LogUtil.e("notifyPlay");
                koalaDataNotify.notifyPlay(data, folderId, programId, timeMilli);
            } else {
                LogUtil.e("koalaDataNotify is null");
            }
        } else {
            LogUtil.e("data.requestParams is null");
        }
    }

    /**
     * Slots follow Func.playdownload "ss": path first, then folder id.
     */
    void playDownload(Data data) {
        if (data != null && data.requestParams != null) {
            String path;
            String folderId;
            try {
                path = (String) data.requestParams[0];
                folderId = (String) data.requestParams[1];
            } catch (Exception e) {
                LogUtil.e("data convert params exception!", new SspDataException());
                return;
            }
            if (koalaDataNotify != null) {
                LogUtil.e("notifyPlayDownload");
                koalaDataNotify.notifyPlayDownload(data, path, folderId);
            } else {
                LogUtil.e("koalaDataNotify is null");
            }
        } else {
            LogUtil.e("data.requestParams is null");
        }
    }

    /**
     * One int slot, per Func.playwithwwan "i"; it is handed on without a range check.
     */
    void playwithwwan(Data data) {
        if (data != null && data.requestParams != null) {
            int wwan;
            try {
                wwan = (int) data.requestParams[0];
            } catch (Exception e) {
                LogUtil.e("data convert params exception!", new SspDataException());
                return;
            }

            if (koalaDataNotify != null) {
                LogUtil.e("notifyPlayWithwwan");
                koalaDataNotify.notifyPlayWithwwan(data, wwan);
            } else {
                LogUtil.e("koalaDataNotify is null");
            }
        } else {
            LogUtil.e("data.requestParams is null");
        }
    }

    /**
     * One int state slot, per Func.playorpause "i"; its values are only interpreted by the
     * listener.
     */
    void playorpause(Data data) {
        if (data != null && data.requestParams != null) {
            int state;
            try {
                state = (int) data.requestParams[0];
            } catch (Exception e) {
                LogUtil.e("data convert params exception!", new SspDataException());
                return;
            }
            if (koalaDataNotify != null) {
                LogUtil.e("notifyPlayorpause");
                koalaDataNotify.notifyPlayorpause(data, state);
            } else {
                LogUtil.e("koalaDataNotify is null");
            }
        } else {
            LogUtil.e("data.requestParams is null");
        }
    }

    /**
     * There is no data or params check, because Func.next decodes no arguments; the same holds for
     * pre, radiolist, selectlist and historylist.
     */
    void next(Data data) {
        if (koalaDataNotify != null) {
            LogUtil.e("notifyNext");
            koalaDataNotify.notifyNext(data);
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    void pre(Data data) {
        if (koalaDataNotify != null) {
            LogUtil.e("notifyPre");
            koalaDataNotify.notifyPre(data);
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    /**
     * Slots follow Func.getimage "sis": program id string, source int, image URL string. The URL
     * may be null, but the id may not.
     */
    void getimage(Data data) {
        if (data != null && data.requestParams != null) {
            String programId;
            int source;
            String imageUrl;
            try {
                programId = (String) data.requestParams[0];
                source = (int) data.requestParams[1];
                imageUrl = (String) data.requestParams[2];
            } catch (Exception e) {
                LogUtil.e("data convert params exception!", new SspDataException());
                return;
            }

            // A null or empty program id is only logged. No notify is sent and no reply is queued.
            if (TextUtils.isEmpty(programId)) {
                LogUtil.e("params id exception!", new SspDataException("id is null"));
            } else {
                if (koalaDataNotify != null) {
                    LogUtil.e("notifyGetImage");
                    koalaDataNotify.notifyGetImage(data, programId, source, imageUrl);
                } else {
                    LogUtil.e("koalaDataNotify is null");
                }
            }
        } else {
            LogUtil.e("data.requestParams is null");
        }


    }

    void radiolist(Data data) {
        if (koalaDataNotify != null) {
            LogUtil.e("notifyRadioList");
            koalaDataNotify.notifyRadioList(data);
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    void selectlist(Data data) {
        if (koalaDataNotify != null) {
            LogUtil.e("notifySelectList");
            koalaDataNotify.notifySelectList(data);
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    /**
     * Start and count come from Func.downalbumlist "ii" and are passed on without bounds checks.
     */
    void downalbumlist(Data data) {
        if (data != null && data.requestParams != null) {
            int start;
            int count;
            try {
                start = (int) data.requestParams[0];
                count = (int) data.requestParams[1];
            } catch (Exception e) {
                LogUtil.e("data convert params exception!", new SspDataException());
                return;
            }
            if (koalaDataNotify != null) {
                LogUtil.e("notifyDownAlbumList");
                koalaDataNotify.notifyDownAlbumList(data, start, count);
            } else {
                LogUtil.e("koalaDataNotify is null");
            }
        } else {
            LogUtil.e("data.requestParams is null");
        }
    }

    /**
     * Slots follow Func.downprogramlist "sii": folder id, then start and count of the page.
     */
    void downprogramlist(Data data) {

        if (data != null && data.requestParams != null) {
            String folderId;
            int start;
            int count;
            try {
                folderId = (String) data.requestParams[0];
                start = (int) data.requestParams[1];
                count = (int) data.requestParams[2];
            } catch (Exception e) {
                LogUtil.e("data convert params exception!", new SspDataException());
                return;
            }
            if (koalaDataNotify != null) {
                LogUtil.e("notifyDownProgramList");
                koalaDataNotify.notifyDownProgramList(data, folderId, start, count);
            } else {
                LogUtil.e("koalaDataNotify is null");
            }
        } else {
            LogUtil.e("data.requestParams is null");
        }
    }

    void historylist(Data data) {
        if (koalaDataNotify != null) {
            LogUtil.e("notifyHistoryList");
            koalaDataNotify.notifyHistoryList(data);
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    /**
     * Sends Func1.error with the fixed code 1, filling its single "i" slot.
     */
    public void replyError() {
        responseData(Func1.error, 1);
    }

    /**
     * Always passes 0 as the second argument of notifyKaolaExit, whatever the request carried.
     */
    void kaolaexit(Data data) {
        if (koalaDataNotify != null) {
            LogUtil.e("koalaDataNotify notifyKaolaExit");
            koalaDataNotify.notifyKaolaExit(data, 0);
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    /**
     * Takes no Data; it signals the listener directly with notifyExitShade.
     */
    void kaolaConnectFail() {
        if (koalaDataNotify != null) {
            LogUtil.e("koalaDataNotify notifyExitShade");
            koalaDataNotify.notifyExitShade();
        } else {
            LogUtil.e("koalaDataNotify is null");
        }
    }

    /**
     * Used by the list replies, whose header and items are already stored in data. If DataParser
     * returns null, null is still queued, and DataReplayThread skips it when polled.
     */
    void responseData(Data data) {
        if (dataResponse != null) {
            String callbackStr = DataParser.parseResponseData(data);
            dataResponse.add(callbackStr);
        } else {
            LogUtil.e("dataResponse is null!");
        }
    }

    /**
     * The objs must match func's type string in count, order and type, because DataParser
     * serializes them against it. KaolaExitCallback fires only for kaolaexit, and only after that
     * reply is queued, so the exit message is ahead of any shutdown work.
     */
    void responseData(Func1 func, Object... objs) {
        LogUtil.e(func.name());
        if (dataResponse != null) {
            String callbackStr = DataParser.parseResponseData(func, objs);
            dataResponse.add(callbackStr);
            if (func == Func1.kaolaexit && mKaolaExitCallback != null)
                mKaolaExitCallback.onExit();
        } else {
            LogUtil.e("dataResponse is null!");
        }
    }

    @Override
    public void replyPlayinfo(Data data, String albumName,
                              String programName, int folderId, int programId, String fileName, String lastFileName, int timeMilli) {
        LogUtil.e("replyPlayinfo");
        // Seven values in the order of Func1.playinfo "ssiissi": two strings, two ints, two
        // strings, one int.
        responseData(Func1.playinfo, albumName, programName, folderId, programId, fileName, lastFileName, timeMilli);
    }

    @Override
    public void replyPlayImage(Data data, int folderId, byte[] programImage, String fileName, int timeMilli) {
        LogUtil.e("replyPlayImage");
        // Null or empty bytes give a null Bitmap and then a null string in the "issi" image slot.
        Bitmap programBitmap = resizeImage(programImage, width, height);
        String programImageStr = getImageStr(programBitmap);
        responseData(Func1.playimage, folderId, programImageStr, fileName, timeMilli);
    }

    @Override
    public void replyPlayWithwwan(Data data) {
        LogUtil.e("replyPlayWithwwan");
        // Func1.playwithwwan has no type string, so the reply carries no values.
        responseData(Func1.playwithwwan);
    }

    @Override
    public void replyPlayorpause(Data data, int state) {
        LogUtil.e("replyPlayorpause");
        responseData(Func1.playorpause, state);
    }

    @Override
    public void replyFirstorlast(Data data, int flag) {
        LogUtil.e("replyFirstorlast");
        responseData(Func1.firstorlast, flag);
    }

    @Override
    public void replyGetimage(Data data, int getType, String fileName, int folderId, byte[] currentIcon) {
        LogUtil.e("replyGetimage");
        Bitmap updateCurIconBitmap = resizeImage(currentIcon, width, height);
        String currentIconStr = getImageStr(updateCurIconBitmap);
        responseData(Func1.getimage, getType, fileName, folderId, currentIconStr);
    }

    @Override
    public void replyRadiolist(Data data, int totalNum, Object[] objs) {
        LogUtil.e("replyRadiolist");
        // The second header value is the item count, which is 0 when objs is null, so an empty
        // list still serializes.
        data.setHeaderEnd(objs, totalNum, objs == null ? 0 : objs.length);
        responseData(data);
    }

    @Override
    public void replySelectList(Data data, int tag, Object[] objs) {
        LogUtil.e("replySelectList");
        // Passes tag where the other list replies pass a total.
        data.setHeaderEnd(objs, tag, objs == null ? 0 : objs.length);
        responseData(data);
    }

    @Override
    public void replyDownAlbumList(Data data, int totalNum, int id, Object[] objs) {
        LogUtil.e("replyDownAlbumList");
        // Three header ints, total, id and count, line up with the three i's of
        // Func1.downalbumlist "iiiv".
        data.setHeaderEnd(objs, totalNum, id, objs == null ? 0 : objs.length);
        responseData(data);
    }

    @Override
    public void replyDownProgramList(Data data, int programtotalNum, int programid, Object[] objs) {
        LogUtil.e("replyDownProgramList");
        data.setHeaderEnd(objs, programtotalNum, programid, objs == null ? 0 : objs.length);
        responseData(data);
    }

    @Override
    public void replyHistoryList(Data data, int totalNum, Object[] objs) {
        LogUtil.e("replyHistoryList");
        data.setHeaderEnd(objs, totalNum, objs == null ? 0 : objs.length);
        responseData(data);
    }

    @Override
    public void replyError(Data data, int i) {
        LogUtil.e("replyError i:" + i);
        // The code i fills Func1.error's single "i" slot.
        responseData(Func1.error, i);
    }

    @Override
    public void replyKaolaExit(Data data, int i) {
        LogUtil.e("replyKaolaExit");
        // Func1.kaolaexit has no type string, so i is not carried in the serialized reply.
        responseData(Func1.kaolaexit, i);
    }

    /**
     * Decodes in two passes. The first pass reads only the size, and the second decodes with a
     * power-of-two sample size so the full image never sits in memory. Null or empty bytes return
     * null. Undecodable bytes leave the sizes at -1, so the loop is skipped and the second decode
     * returns null.
     */
    private Bitmap resizeImage(byte[] image, int width, int height) {
        if (image == null || image.length == 0) return null;
        //获得图片的宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        /*
        * 设置inJustDecodeBounds = true 后，
        * decode并不分配空间
        * 但计算出了图片的长款 outWidth  Height and type MiniType
        * */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        int height1 = options.outHeight;
        int with = options.outWidth;

        int inSampleSize = 1;
        // 设置采样率
        while (height1 / inSampleSize > width || with / inSampleSize > height) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    /**
     * Compresses to PNG in memory and Base64-encodes it with DEFAULT flags, which insert line
     * breaks. It returns null for a null bitmap or an IOException.
     */
    private String getImageStr(Bitmap bitmap) {
        String currentIconStr = null;
        if (bitmap != null) {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, bStream);
            byte[] bytes;
            try {
                bStream.flush();
                bytes = bStream.toByteArray();
                bStream.close();
                currentIconStr = Base64.encodeToString(bytes, Base64.DEFAULT);
                if (currentIconStr != null) {
                    bytes = currentIconStr.getBytes();
                }
            } catch (IOException e) {
            }
        }
        return currentIconStr;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. It does not close input, so the caller
     * keeps ownership of the stream.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }
}
