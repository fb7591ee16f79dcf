/*
 * Decodes downloaded files on a dedicated looper thread, so that getNextBuffer never waits on
 * decoding. insertFileSeq posts each entry to BufferThread, whose handler queues it and schedules
 * a decode. A decode takes the newest pending file through parseBuffer and stores the result in a
 * one-slot ready list. getNextBuffer empties that slot from any thread under the ready list's
 * lock, which lets the next decode proceed. clear discards pending work, makes the looper quit and
 * drops the shared instance, so getInstance then builds a new manager and thread.
 */
package com.pelvolio.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.kaoladecode.DecodeInfo;
import com.example.kaoladecode.kaoladecoder;
import com.pelvolio.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存管理
 */
public class KaolaLiveBufferManager2 extends AbsBufferManager {
    private static final String TAG = KaolaLiveBufferManager.class.getSimpleName();

    private static final Logger logger = LoggerFactory.getLogger(KaolaLiveBufferManager2.class);

    /**
     * Pending files. It is changed on BufferThread and by clear, which locks it.
     */
    private List<DownloadedFileEntry> mDownloadedFileEntryList = new LinkedList<DownloadedFileEntry>();
    /**
     * Ready buffers, shared with callers of getNextBuffer under this list's lock. It never holds
     * more than one entry, because a decode adds only when it is empty.
     */
    private List<BufferEntry> mBufferEntryList = new LinkedList<BufferEntry>();
    private kaoladecoder mKaoladecoder;

    private BufferThread mBufferThread;

    public static KaolaLiveBufferManager2 sBufferManger;

    public static KaolaLiveBufferManager2 getInstance() {
        if (sBufferManger == null) {
            sBufferManger = new KaolaLiveBufferManager2();
        }

        return sBufferManger;
    }

    public KaolaLiveBufferManager2() {
        mKaoladecoder = new kaoladecoder();

        mBufferThread = new BufferThread();
        // The thread's handler is assigned only once run() has begun, so the manager waits for it
        // before insertFileSeq or clear can send to it.
        mBufferThread.start();
        // The handler is checked under the lock that run() notifies on. This way a notify sent
        // before wait starts is not missed, and a spurious wakeup just waits again; an interrupt
        // is printed and the wait resumes.
        synchronized (mBufferThread) {
            while (mBufferThread.mBufferThreadHandler == null) {
                try {
                    mBufferThread.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void insertFileSeq(DownloadedFileEntry entry) {
        logger.info("insertFile: {}", entry.getUrl());

        // Entries are handled in arrival order on BufferThread, never on the caller's thread.
        Message msg = new Message();
        msg.what = BufferThread.MSG_WHAT_INSERT_FILE;
        msg.obj = entry;

        mBufferThread.mBufferThreadHandler.sendMessage(msg);
    }

    @Override
    public BufferEntry getNextBuffer() {
        BufferEntry bufferEntry = null;
        if (mBufferThread != null) {
            // Returns at once, giving null until a decoded buffer is ready.
            bufferEntry = mBufferThread.getBufferEntry();
        }

        return bufferEntry;
    }

    @Override
    public void clear() {
        synchronized (mDownloadedFileEntryList) {
            mDownloadedFileEntryList.clear();
        }

        if (mBufferThread != null) {
            if (mBufferThread.mBufferThreadHandler != null) {
                // Removing the queued decode and insert messages means inserts not yet handled are
                // dropped along with the pending list.
                if (mBufferThread.mBufferThreadHandler.hasMessages(BufferThread.MSG_WHAT_DECODE_BUFFER)) {
                    mBufferThread.mBufferThreadHandler.removeMessages(BufferThread.MSG_WHAT_DECODE_BUFFER);
                }

                if (mBufferThread.mBufferThreadHandler.hasMessages(BufferThread.MSG_WHAT_INSERT_FILE)) {
                    mBufferThread.mBufferThreadHandler
                            .removeMessages(BufferThread.MSG_WHAT_INSERT_FILE);
                }

                // Sent after the removals, so quitting is the next thing the thread does once its
                // current message finishes.
                mBufferThread.mBufferThreadHandler
                        .sendEmptyMessage(BufferThread.MSG_WHAT_RELEASE);
            }
        }
        
        
        // The next getInstance call builds a new manager with its own thread.
        sBufferManger = null;
    }

    /**
     * Unlike KaolaLiveBufferManager, end-of-stream entries are also passed to the decoder, and the
     * flag is copied into the result. The file is handed to FileUtils.deleteFile only after a
     * successful decode.
     */
    private BufferEntry parseBuffer(DownloadedFileEntry entry) throws Exception {
        if (mKaoladecoder == null) {
            return null;
        } else {

            long t = System.currentTimeMillis();
            DecodeInfo decodeInfo = mKaoladecoder.decode(entry.getUrl());

            logger.info("decode spent time: {}", System.currentTimeMillis() - t);

            BufferEntry bufferEntry = new BufferEntry(decodeInfo.buffer, entry.isEndOfStream());

            FileUtils.deleteFile(new File(entry.getUrl()));

            logger.info("deleted file: {}", entry.getUrl());

            return bufferEntry;
        }
    }

    class BufferThread extends Thread {

        private static final int MSG_WHAT_INSERT_FILE = 0;
        private static final int MSG_WHAT_DECODE_BUFFER = 1;
        private static final int MSG_WHAT_RELEASE = 2;

        /**
         * Assigned inside run() on this thread and null until then, which is why the constructor
         * waits for it.
         */
        public Handler mBufferThreadHandler;

        public BufferEntry getBufferEntry() {
            BufferEntry bufferEntry = null;
            synchronized (mBufferEntryList) {
                if (mBufferEntryList.size() > 0) {
                    logger.info("BufferEntry left: {}", mBufferEntryList.size());
                    // With at most one entry, this takes the only ready buffer.
                    bufferEntry = mBufferEntryList.remove(mBufferEntryList.size() - 1);
                }
            }

            return bufferEntry;
        }

        @Override
        public void run() {
            // Prepares this thread's looper first, so the handler created next binds to this
            // thread rather than the caller's.
            Looper.prepare();

            mBufferThreadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_WHAT_INSERT_FILE: {
                            logger.info("handle msg: MSG_WHAT_INSERT_FILE");
                            DownloadedFileEntry entry = (DownloadedFileEntry) msg.obj;
                            // Duplicates by equals are ignored.
                            if (!mDownloadedFileEntryList.contains(entry)) {
                                mDownloadedFileEntryList.add(entry);
                            }

                            // Keeps at most one decode message queued, so only one decode chain
                            // runs at a time.
                            if (!hasMessages(MSG_WHAT_DECODE_BUFFER)) {
                                sendEmptyMessage(MSG_WHAT_DECODE_BUFFER);
                            }
                        }

                        break;

                        case MSG_WHAT_DECODE_BUFFER: {
                            // Decodes only when a file is waiting and the ready slot is empty.
                            // Otherwise it re-posts itself every 200 ms, even with nothing
                            // pending, until release. For example, with two files pending and the
                            // slot full, it keeps retrying until getNextBuffer empties the slot.
                            if (mDownloadedFileEntryList.size() > 0
                                    && mBufferEntryList.size() < 1) {
                                logger.info("handle msg: MSG_WHAT_DECODE_BUFFER");
                                try {
                                    // Takes the newest pending file first.
                                    DownloadedFileEntry entry = mDownloadedFileEntryList
                                            .remove(mDownloadedFileEntryList.size() - 1);

                                    // If this throws, the entry is already removed and is skipped.
                                    // If the decoder is null, a null is stored as the ready
                                    // buffer.
                                    BufferEntry bufferEntry = parseBuffer(entry);

                                    synchronized (mBufferEntryList) {
                                        mBufferEntryList.add(bufferEntry);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Files still waiting are decoded once the player takes this buffer.
                                if (mDownloadedFileEntryList.size() > 0 && !hasMessages(MSG_WHAT_DECODE_BUFFER)) {
                                    sendEmptyMessageDelayed(MSG_WHAT_DECODE_BUFFER, 200);
                                }
                            } else if (!hasMessages(MSG_WHAT_DECODE_BUFFER)) {
                                // 暂时无法解码，稍后重试
                                sendEmptyMessageDelayed(MSG_WHAT_DECODE_BUFFER, 200);
                            }
                        }

                        break;

                        case MSG_WHAT_RELEASE: {
                            // Drops any decode retry before the loop ends, so no further decode
                            // runs on this thread.
                            removeMessages(MSG_WHAT_DECODE_BUFFER);
                            getLooper().quit();
                        }

                        break;

                        default:
                            break;
                    }
                }
            };
            // Wakes the constructor's wait loop now that the handler is set.
            synchronized (this) {
                notifyAll();
            }

            // Blocks handling messages until release makes the looper quit.
            Looper.loop();
        }
    }
}
