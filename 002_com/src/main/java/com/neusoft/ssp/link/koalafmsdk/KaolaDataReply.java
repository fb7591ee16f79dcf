/*
 * Reply contract that DataKoalaRequest implements; each method queues one serialized reply for the
 * function it names.
 */
package com.neusoft.ssp.link.koalafmsdk;

public interface KaolaDataReply {
    /**
     * Arguments are serialized in declaration order against Func1.playinfo "ssiissi", so their
     * order and types must stay aligned with it.
     */
    void replyPlayinfo(Data data, String programName, String radioName, int timeSecond, int totalTimeSecond, String imageURL, String date, int wwan);

    void replyPlayImage(Data data, int ret, byte[] imageBytes, String imageURL, int timeSecond);

    void replyPlayWithwwan(Data data);

    void replyPlayorpause(Data data, int ret);

    void replyFirstorlast(Data data, int i);

    void replyGetimage(Data data, int ret, String callback, int c, byte[] imageBytes);

    void replyRadiolist(Data data, int ret, Object[] objs);

    void replySelectList(Data data, int ret, Object[] objs);

    void replyDownAlbumList(Data data, int ret, int totalNum, Object[] objs);

    void replyDownProgramList(Data data, int ret, int totalNum, Object[] objs);

    void replyHistoryList(Data data, int ret, Object[] objs);

    void replyError(Data data, int i);

    void replyKaolaExit(Data data, int what);
}
