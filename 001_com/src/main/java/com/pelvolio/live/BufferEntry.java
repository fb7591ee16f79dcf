/*
 * Pairs a byte array with an end-of-stream flag, and is handed from the buffer managers to whoever
 * asks for the next buffer.
 */
package com.pelvolio.live;

/**
 * 缓冲的文件
 */
public class BufferEntry {

    private byte[] mBuffer;

    private boolean mIsEndStream;

    public byte[] getBuffer() {
        return mBuffer;
    }

    public void setBuffer(byte[] mBuffer) {
        this.mBuffer = mBuffer;
    }

    public boolean isEndStream() {
        return mIsEndStream;
    }

    public void setIsEndStream(boolean mIsEndStream) {
        this.mIsEndStream = mIsEndStream;
    }

    public void setmIsEndStream(boolean mIsEndStream) {
        this.mIsEndStream = mIsEndStream;
    }

    /**
     * The buffer may be null: KaolaLiveBufferManager builds an entry with a null buffer and a true
     * flag to mark the end of the stream.
     */
    public BufferEntry(byte[] buffer, boolean isEndStream) {
        this.mBuffer = buffer;
        this.mIsEndStream = isEndStream;
    }
}
