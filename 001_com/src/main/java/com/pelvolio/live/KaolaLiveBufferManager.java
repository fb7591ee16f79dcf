/*
 * Holds downloaded file entries and decodes one on demand, on the calling thread. insertFileSeq
 * adds entries, skipping any the list already contains by equals. getNextBuffer removes the most
 * recently added entry and decodes it through parseBuffer. It returns the resulting BufferEntry,
 * or null when the list is empty or decoding throws. Every list change holds the list's own lock.
 */
package com.pelvolio.live;

import com.example.kaoladecode.DecodeInfo;
import com.example.kaoladecode.kaoladecoder;
import com.pelvolio.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件缓存管理
 */
public class KaolaLiveBufferManager extends AbsBufferManager {

    private static final Logger logger = LoggerFactory.getLogger(KaolaLiveBufferManager.class);

    private static final String TAG = KaolaLiveBufferManager.class.getSimpleName();

    /**
     * isNeedToDownloadNext is true only while the list is below this size, that is, when it is
     * empty.
     */
    private static final int SERVER_EXIST_FILE_SIZE = 1;

    private List<DownloadedFileEntry> mDownloadedFileEntryList = new LinkedList<DownloadedFileEntry>();
    private kaoladecoder mKaoladecoder;

    public static KaolaLiveBufferManager sBufferManger;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static KaolaLiveBufferManager getInstance() {
        if (sBufferManger == null) {
            sBufferManger = new KaolaLiveBufferManager();
        }

        return sBufferManger;
    }

    public KaolaLiveBufferManager() {
        mKaoladecoder = new kaoladecoder();
    }

    @Override
    public void insertFileSeq(DownloadedFileEntry entry) {
        synchronized (mDownloadedFileEntryList) {
            logger.info("insertFile: {}", entry.getUrl());
            // Inserting an entry that equals one already queued does nothing, so a file is not
            // decoded twice.
            if (!mDownloadedFileEntryList.contains(entry)) {
                mDownloadedFileEntryList.add(entry);

                logger.info("insertFile: {} succeed!", entry.getUrl());
            }
        }
    }

    @Override
    public BufferEntry getNextBuffer() {
        synchronized (mDownloadedFileEntryList) {
            if (mDownloadedFileEntryList.size() > 0) {

                try {
                    // Removes the last element, the newest insert: if A and then B are inserted, B
                    // is returned first.
                    DownloadedFileEntry entry = mDownloadedFileEntryList
                            .remove(mDownloadedFileEntryList.size() - 1);

                    return parseBuffer(entry);
                } catch (Exception e) {
                    // By this point the entry has already been removed, so a failed decode drops
                    // it and the caller gets null.
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    public boolean isNeedToDownloadNext() {

        return mDownloadedFileEntryList.size() < SERVER_EXIST_FILE_SIZE;
    }

    private BufferEntry parseBuffer(DownloadedFileEntry entry) throws Exception {
        if (mKaoladecoder == null) {
            return null;
        } else {
            // End-of-stream entries skip the decoder and file deletion, and yield a null buffer
            // with the flag set.
            if (entry.isEndOfStream()) {
                return new BufferEntry(null, entry.isEndOfStream());
            }

            long t = System.currentTimeMillis();
            DecodeInfo decodeInfo = mKaoladecoder.decode(entry.getUrl());

            logger.info("decode spent time: {}", System.currentTimeMillis() - t);

            logger.info("decode info: sampleRate: {} channels: {} bitsOfSample: {}",
                    decodeInfo.sample_rate, decodeInfo.channels,
                    decodeInfo.bits_of_sample);

            // The end flag is false here, because true entries returned above.
            BufferEntry bufferEntry = new BufferEntry(decodeInfo.buffer, entry.isEndOfStream());

            // Runs only after decoding succeeded, so a file whose decode throws is left on disk.
            FileUtils.deleteFile(new File(entry.getUrl()));

            logger.info("deleted file: {}", entry.getUrl());

            return bufferEntry;
        }
    }

    @Override
    public void clear() {


        synchronized (mDownloadedFileEntryList) {
            mDownloadedFileEntryList.clear();
        }
    }

}
