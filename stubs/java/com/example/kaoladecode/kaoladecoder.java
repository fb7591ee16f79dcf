// Stand-in for the native live-audio decoder (com.example.kaoladecode), not served: a vendor .so with a
// Java shim. Decodes a downloaded audio file to 16-bit PCM with Android's MediaExtractor and MediaCodec.
package com.example.kaoladecode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class kaoladecoder {

    public DecodeInfo decode(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            int track = -1;
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("no audio track in " + path);
            }
            extractor.selectTrack(track);
            DecodeInfo info = new DecodeInfo();
            info.sample_rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            info.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            info.bits_of_sample = 16;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer input = codec.getInputBuffers()[in];
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(bufferInfo, 10000);
                if (out >= 0) {
                    ByteBuffer output = codec.getOutputBuffers()[out];
                    byte[] chunk = new byte[bufferInfo.size];
                    output.position(bufferInfo.offset);
                    output.get(chunk);
                    pcm.write(chunk);
                    codec.releaseOutputBuffer(out, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    info.sample_rate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    info.channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
            info.buffer = pcm.toByteArray();
            return info;
        } finally {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            extractor.release();
        }
    }
}
