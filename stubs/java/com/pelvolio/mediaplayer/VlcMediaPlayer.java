// Stand-in for the app's player engine VlcMediaPlayer (a wrapper over a customised native ijkplayer),
// not served: plays through IjkMediaPlayer, which hands on to android.media.MediaPlayer, and reports
// to the listeners PlayerService sets.
package com.pelvolio.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelvolio.util.dns.DnsManager;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VlcMediaPlayer {

    public interface PlaybackListener {
    }

    public interface EmptyStartListener {
        void onStart(String url);
    }

    public interface ProgressListener {
        void onBufferingUpdate(String url, int position, int duration, boolean preDownloadComplete);
    }

    public interface ErrorListener {
        void onFailure();

        void onError(String url, String dns, int what, int extra);
    }

    public interface PrepareListener {
        void onPrepared(String url);
    }

    public interface PositionListener {
        void onPosition(String url, float duration, int position);
    }

    public interface PausedListener {
        void onPaused(String url);
    }

    public interface SeekListener {
        void onSeekComplete(String url, int currentPosition);
    }

    public interface DummyListener {
    }

    public interface PlaybackPositionListener {
        void onPositionUpdate(String url, long length, long position);
    }

    public interface DownloadProgressListener {
        void onDownloadProgress(long downloadSize, long totalSize);
    }

    public interface BufferListener {
        void onLoadFromLocal(boolean bLocal);
    }

    public interface StreamUrlListener {
        void onBufferingStart(String url);

        void onBufferingEnd(String url);
    }

    public interface PlayStartListener {
        void onPlayStart(String url);
    }

    public interface DnsListener {
        void onDnsResolved(String dns);

        void onDnsUnavailable();
    }

    private static final VlcMediaPlayer INSTANCE = new VlcMediaPlayer();
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IjkMediaPlayer player;
    private String url;
    private boolean prepared;
    private boolean living;
    private int startPosition;
    private int bufferPercent;
    private float ratio = 1.0f;

    private EmptyStartListener startListener;
    private ProgressListener progressListener;
    private ErrorListener errorListener;
    private PrepareListener prepareListener;
    private PositionListener positionListener;
    private PausedListener pausedListener;
    private SeekListener seekListener;
    private DownloadProgressListener downloadProgressListener;
    private BufferListener bufferListener;
    private StreamUrlListener streamUrlListener;
    private PlayStartListener playStartListener;
    private DnsListener dnsListener;

    public static VlcMediaPlayer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (player != null) {
            return;
        }
        player = new IjkMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        DnsManager.getInstance().setPlayer(player);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startPosition > 0 && !living) {
                    mp.seekTo(startPosition);
                }
                startPlayback();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (positionListener != null) {
                    positionListener.onPosition(url, mp.getDuration(), mp.getCurrentPosition());
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                prepared = false;
                if (errorListener != null) {
                    errorListener.onError(url, player.getDnsAddress(url), what, extra);
                }
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (dnsListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    dnsListener.onDnsResolved(player.getDnsAddress(url));
                } else if (dnsListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    dnsListener.onDnsUnavailable();
                }
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (downloadProgressListener != null && prepared) {
                    long total = mp.getDuration();
                    downloadProgressListener.onDownloadProgress(total * percent / 100, total);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (streamUrlListener != null) {
                    streamUrlListener.onBufferingEnd(url);
                }
                if (seekListener != null && mp.isPlaying()) {
                    seekListener.onSeekComplete(url, mp.getCurrentPosition());
                }
            }
        });
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /**
     * 从 startPos 毫秒处播放 url（直播从头播放）
     */
    public void play(String url, long audioId, int startPos, long albumId, int duration, int flag, boolean living) {
        if (player == null) {
            return;
        }
        this.url = url;
        this.living = living;
        this.startPosition = startPos;
        handler.removeCallbacks(progressTask);
        prepared = false;
        bufferPercent = 0;
        boolean local = url != null && (url.startsWith("/") || url.startsWith("file:"));
        if (bufferListener != null) {
            bufferListener.onLoadFromLocal(local);
        }
        if (playStartListener != null) {
            playStartListener.onPlayStart(url);
        }
        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onFailure();
            }
        }
    }

    public void start(String url, long audioId, long albumId) {
        if (player == null) {
            return;
        }
        if (!prepared || url == null || !url.equals(this.url)) {
            play(url, audioId, startPosition, albumId, 0, 0, living);
            return;
        }
        startPlayback();
    }

    public void pause(String url, long audioId, long albumId) {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            startPosition = player.getCurrentPosition();
        }
        handler.removeCallbacks(progressTask);
        if (pausedListener != null) {
            pausedListener.onPaused(url);
        }
    }

    public void stop(String url, long audioId, long albumId) {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.reset();
        }
        prepared = false;
        if (pausedListener != null) {
            pausedListener.onPaused(url);
        }
    }

    public void reset(String url, long audioId) {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.reset();
        }
        prepared = false;
        this.url = url;
        if (prepareListener != null) {
            prepareListener.onPrepared(url);
        }
    }

    public void seekTo(int position) {
        startPosition = position;
        if (streamUrlListener != null) {
            streamUrlListener.onBufferingStart(url);
        }
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        applyRatio();
    }

    private void applyRatio() {
        if (player != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean playing = player.isPlaying();
                PlaybackParams params = player.getPlaybackParams().setSpeed(ratio);
                player.setPlaybackParams(params);
                if (!playing) {
                    player.pause();
                }
            } catch (RuntimeException e) {
                // speed not supported by this stream
            }
        }
    }

    private void startPlayback() {
        player.start();
        applyRatio();
        if (startListener != null) {
            startListener.onStart(url);
        }
        if (seekListener != null) {
            seekListener.onSeekComplete(url, player.getCurrentPosition());
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                if (progressListener != null) {
                    progressListener.onBufferingUpdate(url, player.getCurrentPosition(), player.getDuration(),
                            bufferPercent >= 100);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public void setPlaybackListener(PlaybackListener listener) {
    }

    public void setStartListener(EmptyStartListener listener) {
        startListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setPrepareListener(PrepareListener listener) {
        prepareListener = listener;
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setPausedListener(PausedListener listener) {
        pausedListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setDummyListener(DummyListener listener) {
    }

    public void setPlaybackPositionListener(PlaybackPositionListener listener) {
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
    }

    public void setBufferListener(BufferListener listener) {
        bufferListener = listener;
    }

    public void setStreamUrlListener(StreamUrlListener listener) {
        streamUrlListener = listener;
    }

    public void setPlayStartListener(PlayStartListener listener) {
        playStartListener = listener;
    }

    public void setDnsListener(DnsListener listener) {
        dnsListener = listener;
    }
}
