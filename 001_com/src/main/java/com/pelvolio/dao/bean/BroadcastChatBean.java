/*
 * Serializable snapshot of a chat room's state, with getters and setters plus convertLiveData to
 * copy it into a LiveData. The conversion reads only its argument, never this, so any instance can
 * convert any bean. Each value passes across unchanged.
 */
package com.pelvolio.dao.bean;

import com.pelvolio.dao.model.LiveData;

import java.io.Serializable;

/**
 * The state of a broadcast radio's chat room, as the room poller gets it.
 */
public class BroadcastChatBean implements Serializable {
    private long roomId;
    private long programId;
    private String programName;
    private String programPic;
    private int status;
    private String liveUrl;
    private long startTime;
    private long finshTime;
    /**
     * A single String, not a list, copied to LiveData as it is.
     */
    private String comperes;
    private long onLineNum;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramPic() {
        return programPic;
    }

    public void setProgramPic(String programPic) {
        this.programPic = programPic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinshTime() {
        return finshTime;
    }

    public void setFinshTime(long finshTime) {
        this.finshTime = finshTime;
    }

    public String getComperes() {
        return comperes;
    }

    public void setComperes(String comperes) {
        this.comperes = comperes;
    }

    public long getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(long onLineNum) {
        this.onLineNum = onLineNum;
    }

    /**
     * The room's state as the LiveData the chat screen shows.
     */
    public LiveData convertLiveData(BroadcastChatBean bean) {
        // A null argument gives null, so callers must check the result before using it.
        if (bean == null) {
            return null;
        }
        // Fields are copied one by one from bean. A field added to this class must also be copied
        // below, or the LiveData keeps its default for it.
        LiveData liveData = new LiveData();
        liveData.setRoomId(bean.roomId);
        liveData.setProgramId(bean.programId);
        liveData.setProgramName(bean.programName);
        liveData.setProgramPic(bean.programPic);
        liveData.setStatus(bean.status);
        liveData.setLiveUrl(bean.liveUrl);
        liveData.setStartTime(bean.startTime);
        liveData.setFinshTime(bean.finshTime);
        liveData.setComperes(bean.comperes);
        liveData.setOnLineNum(bean.onLineNum);
        // Returns a new LiveData on each call. Only primitives and immutable Strings are copied,
        // so later changes to bean don't reach it.
        return liveData;
    }
}
